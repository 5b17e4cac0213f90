/*
 * Feeds a sectioned city list from a list of sections. Element 0 of each section is the header
 * string and the remaining elements are City objects. Counts, item lookup and header text all rely
 * on this layout, so item position p maps to element p + 1. Tapping a city name passes that City
 * to the listener set through setCityOnclickListener. setList must be called before the list asks
 * for counts.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.City;

import java.util.List;

public class CityListAdapter extends SectionedBaseAdapter {
	public Object getItem(int section, int position) {
		return lists.get(section).get(position + 1);// 因为位置0是title
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	private List<List<Object>> lists;

	public void setList(List<List<Object>> lists) {
		this.lists = lists;
	}

	@Override
	public int getSectionCount() {// 组的个数。
		return lists.size();
	}

	@Override
	public int getCountForSection(int section) {// 每组中数据的个数
		// A section holding its header and three cities reports 3 items; one holding only its
		// header reports 0.
		return lists.get(section).size() - 1;// 因为位置0是title
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.list_item_city,
					null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// The cast assumes every element after the header is a City.
		final City mCity = (City) lists.get(section).get(position + 1);
		((TextView) layout.findViewById(R.id.tv_city_name)).setText(mCity
				.getName());
		((TextView) layout.findViewById(R.id.tv_city_name))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, a tap does nothing.
						if (null != mCityOnclick)
							mCityOnclick.setOnclick(mCity);
					}
				});
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.list_item_city_header, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.tv_city_header))
				.setText((String) lists.get(section).get(0));
		return layout;
	}

	public interface GetCityOnclickListener {
		public void setOnclick(City mCity);

	}

	private GetCityOnclickListener mCityOnclick;

	public void setCityOnclickListener(GetCityOnclickListener mCityOnclick) {
		this.mCityOnclick = mCityOnclick;
	}

}
