package org.zenvetia.controlloveicoli;

import java.io.Serializable;

/**
 * What a ResultDialog shows; colours are strings for Color.parseColor, such as "#fed929". Kept in
 * the search screens' saved state.
 */
public final class DialogContent implements Serializable {

	/**
	 * Fixed so that saved state still restores after compatible field changes; raise it only for
	 * incompatible ones.
	 */
	private static final long serialVersionUID = 1L;

	String title;
	String titleColor;
	String subtitle;
	String subtitleColor;
	String text;
	String textColor;
	String subtext;
	String subtextColor;
	String marca;
	String modello;
	String immatricolazione;
	String cilindrata;
	String alimentazione;
}
