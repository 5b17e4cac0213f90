/*
 * Fills the city list with one row per City showing its name, reusing the recycled row when the
 * list passes one in.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.City;

/**
 * One row per city, showing its name.
 */
public class CitySelectAdapter extends ArrayListAdapter<City> {

	public CitySelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the layout parameters on the XML root are not
			// applied.
			convertView = mInflater.inflate(R.layout.list_item_city_select, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_city_select_name);
		name.setText(mList.get(position).getName());
		return convertView;
	}
}
