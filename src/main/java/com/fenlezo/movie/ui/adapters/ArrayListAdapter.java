/*
 * Backs a ListView with the list held in mList; subclasses inflate rows with mInflater and read
 * mList in getView.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A BaseAdapter over an ArrayList. Subclasses supply getView. Until a list is set the adapter is
 * empty.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;

	public ArrayListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(ArrayList<T> list) {
		// Keeps the caller's list itself, so later changes to it show in the adapter;
		// notifyDataSetChanged is still needed to redraw.
		mList = list;
	}

	public void setList(T[] list) {
		// Copies into a new ArrayList, because Arrays.asList gives a fixed-size view.
		mList = new ArrayList<T>(Arrays.asList(list));
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}
}
