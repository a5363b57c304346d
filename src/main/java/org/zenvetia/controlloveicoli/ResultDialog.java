/*
 * Dialog without a title bar that fills dialog_layout from a DialogContent. Each text view and
 * each vehicle detail row is shown only when its value is non-null and non-empty, and is hidden
 * with GONE otherwise. A network error that sets only a subtitle and text therefore collapses to
 * those two views. Both ways out in this class, the close button and Back, call the
 * ResultDialogListener before the dialog goes away.
 */
package org.zenvetia.controlloveicoli;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ResultDialog extends Dialog {
	/**
	 * Used in onCreate to read resources for the subtext size.
	 */
	Context context;
    DialogContent content;
    ResultDialogListener listener;
    /**
     * Copies of content.subtext and content.subtitle made in onCreate; they are null before the
     * dialog is first created.
     */
    String subtext;
    String subtitle;
    

    public ResultDialog(Context context, ResultDialogListener listener, DialogContent content) {
        super(context);
        this.content = content;
        this.listener = listener;
        this.context = context;
    }

    /**
     * The listener runs before super.onBackPressed cancels the dialog; touches outside are ignored
     * because onCreate turns off cancel on outside touch.
     */
    @Override
    public final void onBackPressed() {
    	
		if (listener != null) {
			listener.onDismissed();
		}
		super.onBackPressed();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.dialog_layout);
        // A transparent window background leaves only what the layout itself draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        TextView t = (TextView) findViewById(R.id.dialog_title);
        // Hidden views also get empty text so no earlier value remains.
        if (content.title == null || "".equals(content.title)) {
        	t.setText("");
        	t.setVisibility(View.GONE);
		} else {
			t.setText(content.title);
			if (content.titleColor != null) {
				// Color.parseColor throws IllegalArgumentException on a string it cannot parse,
				// such as one missing its leading #.
				t.setTextColor(Color.parseColor(content.titleColor));
			}
			t.setVisibility(View.VISIBLE);
		}
        t = (TextView) findViewById(R.id.dialog_subtitle);
        subtitle = content.subtitle;        
        if (subtitle != null && !subtitle.equals("")) {
        	t.setText(subtitle);
        	t.setVisibility(View.VISIBLE);
        	if (content.subtitleColor != null) {
        		t.setTextColor(Color.parseColor(content.subtitleColor));
        	}
        } else {
        	t.setText("");
        	t.setVisibility(View.GONE);
        }
        t = (TextView) findViewById(R.id.dialog_text);
        if (content.text != null && !content.text.equals("")) {
            t.setText(content.text);
            t.setVisibility(View.VISIBLE);
            if (content.textColor != null) {
            	t.setTextColor(Color.parseColor(content.textColor));
            }
        } else {
        	t.setText("");
        	t.setVisibility(View.GONE);
        }
        t = (TextView) findViewById(R.id.dialog_subtext);
        subtext = content.subtext;
        if (subtext != null && !subtext.equals("")) {
        	t.setText(subtext);
        	t.setVisibility(View.VISIBLE);
        	if (content.subtextColor != null) {
        		t.setTextColor(Color.parseColor(content.subtextColor));
        		// Only a coloured subtext is resized. getDimension returns pixels, so dividing by
        		// density gives the value in dp, which is passed on as sp; for example 36 px at
        		// density 3.0 becomes 12.
        		float pixels = context.getResources().getDimension(R.dimen.dialog_history_result_warning_text_size);
            	float metrics = context.getResources().getDisplayMetrics().density;
            	t.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixels / metrics);
        	}        	
        } else {
        	t.setText("");
        	t.setVisibility(View.GONE);
        }
        // The whole row layout is hidden or shown, not just its value view.
        LinearLayout marcaLayout = (LinearLayout) findViewById(R.id.marca_layout);
        LinearLayout modelloLayout = (LinearLayout) findViewById(R.id.modello_layout);
        LinearLayout immatricolazioneLayout = (LinearLayout) findViewById(R.id.immatricolazione_layout);
        LinearLayout cilindrataLayout = (LinearLayout) findViewById(R.id.cilindrata_layout);
        if (content.marca == null || "".equals(content.marca)) {			
			marcaLayout.setVisibility(View.GONE);
		} else {
        	t = (TextView) findViewById(R.id.dialog_marca_value);
        	t.setText(content.marca);
			marcaLayout.setVisibility(View.VISIBLE);			
		}
        if (content.modello == null || "".equals(content.modello)) {			
			modelloLayout.setVisibility(View.GONE);
		} else {
        	t = (TextView) findViewById(R.id.dialog_modello_value);
        	t.setText(content.modello);
			modelloLayout.setVisibility(View.VISIBLE);			
		}
        if (content.immatricolazione == null || "".equals(content.immatricolazione)) {			
			immatricolazioneLayout.setVisibility(View.GONE);
		} else {
        	t = (TextView) findViewById(R.id.dialog_immatricolazione_value);
        	t.setText(content.immatricolazione);
			immatricolazioneLayout.setVisibility(View.VISIBLE);			
		}
        // Hidden only when both parts are empty; displacement "1200" with fuel "Benzina" shows
        // "1200 Benzina", fuel only shows " Benzina".
        if ((content.cilindrata == null || "".equals(content.cilindrata)) && (content.alimentazione == null || "".equals(content.alimentazione))) {			
			cilindrataLayout.setVisibility(View.GONE);
		} else {
        	t = (TextView) findViewById(R.id.dialog_cilindrata_value);
        	StringBuilder sb = new StringBuilder();
        	sb.append(content.cilindrata != null && !"".equals(content.cilindrata) ? content.cilindrata: "");
        	sb.append(content.alimentazione != null && !"".equals(content.alimentazione) ? " " + content.alimentazione: "");
        	t.setText(sb.toString());
			cilindrataLayout.setVisibility(View.VISIBLE);			
		}
        // Closing by button goes through DialogCloseListener, which notifies the listener and then
        // dismisses.
        findViewById(R.id.dialog_close_id).setOnClickListener(new DialogCloseListener(this));
    }
}
