/*
 * Lists show times in one of two modes fixed at construction. In parent mode each row shows a show
 * time's time and highlights the one equal to the selected time; otherwise each row shows a hall
 * name and highlights the selected hall. Both selections start as empty strings and are compared
 * with equals, so a row is marked only when its value matches what a setter stored.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.ShowTime;

public class ShowTimeListAdapter extends ArrayListAdapter<ShowTime> {

	class ViewHolder {
		TextView showTimeName;
	}

	private String showTimeTime = "";
	private String showHallName = "";
	private boolean isParent;

	public ShowTimeListAdapter(Context context, boolean isParent) {
		super(context);
		this.isParent = isParent;
	}

	public void setSelectShowTime(String ShowTimeTime) {

		showTimeTime = ShowTimeTime;

	}
	public void setSelectShowHallName(String showHallName) {

		this.showHallName = showHallName;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_area_left, null);
			holder.showTimeName = (TextView) convertView
					.findViewById(R.id.tv_area_left_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isParent) {
			holder.showTimeName.setText(mList.get(position).getTime());
			if (showTimeTime.equals(mList.get(position).getTime())) {
				holder.showTimeName
						.setBackgroundResource(R.drawable.app_area_left_bg2);
			} else {
				holder.showTimeName
						.setBackgroundResource(R.drawable.app_area_left_bg1);
			}
		} else {
			holder.showTimeName.setText(mList.get(position).getHallName());
			// Hall rows get 10 pixels of top and bottom padding. The selected hall uses
			// app_area_left_bg1, the drawable parent mode uses for unselected rows, and other
			// halls have their background cleared with resource 0.
			holder.showTimeName.setPadding(0, 10, 0, 10);
			if (showHallName.equals(mList.get(position).getHallName())) {
				holder.showTimeName
						.setBackgroundResource(R.drawable.app_area_left_bg1);
			} else {
				holder.showTimeName
						.setBackgroundResource(0);
			}
		}

		return convertView;
	}

}
