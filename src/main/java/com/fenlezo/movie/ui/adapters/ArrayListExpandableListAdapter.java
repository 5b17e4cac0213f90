/*
 * Backs an ExpandableListView with mList. Subclasses render each element twice, once as the group
 * row and once as its single child, and both views read the same object.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An expandable adapter over an ArrayList: each element is a group with exactly one child, the
 * element itself. Subclasses supply getGroupView and getChildView.
 */
public abstract class ArrayListExpandableListAdapter<T> extends BaseExpandableListAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;

	public ArrayListExpandableListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(ArrayList<T> list) {
		mList = list;
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returned without checking groupPosition or whether mList is set.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Unlike getGroupCount, there is no null check here: with no list set this throws
		// NullPointerException, but the group count is then 0, so no group is asked for.
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Always 0 in practice, since each group's only child sits at position 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False because ids are positions, which shift when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
