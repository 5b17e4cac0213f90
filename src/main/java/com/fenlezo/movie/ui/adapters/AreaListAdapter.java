/*
 * Lists areas by name and highlights the one whose id matches the value given to setSelectArea.
 * The isParent flag, fixed at construction, picks the styling. Parent lists switch between two
 * backgrounds. Child lists add vertical padding and give a background only to the selected row.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Area;

public class AreaListAdapter extends ArrayListAdapter<Area>{

	/**
	 * -1 means nothing is selected until setSelectArea is called; no row matches unless an area's
	 * id is -1.
	 */
	private int areaId = -1;
	private boolean isParent;
	
	public AreaListAdapter(Context mContext,boolean isparent) {
		super(mContext);
		isParent = isparent;
	}
	
	public void setSelectArea(int id){
		this.areaId = id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_area_left, null);
			holder.areaName = (TextView) convertView.findViewById(R.id.tv_area_left_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.areaName.setText(mList.get(position).name);
		if(isParent){
			if(areaId==mList.get(position).id){
				holder.areaName.setBackgroundResource(R.drawable.app_area_left_bg2);
			}else{
				holder.areaName.setBackgroundResource(R.drawable.app_area_left_bg1);
			}
		}else{
			holder.areaName.setPadding(0, 10, 0, 10);
			if(areaId==mList.get(position).id){
				holder.areaName.setBackgroundResource(R.drawable.app_area_left_bg1);
			}else{
				// Zero clears the background, so a recycled row that was once selected loses its
				// highlight.
				holder.areaName.setBackgroundResource(0);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView areaName;
	}

}
