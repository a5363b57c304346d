/*
 * Feeds an ExpandableListView from a list of FaqGroup: a group row shows the group's toString()
 * text and a child row the toString() of one entry of that group's items list. Both kinds of row
 * go through textRow, which reuses the recycled view when one is passed and otherwise inflates a
 * platform layout, then writes the text into android.R.id.text1. The list is held by reference,
 * not copied.
 */
package org.zenvetia.controlloveicoli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import org.zenvetia.controlloveicoli.model.FaqGroup;

/**
 * FAQ list: each group shows its question, its children the lines of the answer.
 */
public final class FaqAdapter extends BaseExpandableListAdapter {

	final Context context;
	final List<FaqGroup> groups;

	public FaqAdapter(Context context, List<FaqGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so the stable ids reported below hold only while the groups
		// list and each group's items keep their order.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return textRow(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return textRow(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answer lines cannot be selected, so tapping one does nothing.
		return false;
	}

	private View textRow(int layout, Object text, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its text1 is rewritten, so both layouts
		// passed in must contain android.R.id.text1.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView) row.findViewById(android.R.id.text1)).setText(text.toString());
		return row;
	}
}
