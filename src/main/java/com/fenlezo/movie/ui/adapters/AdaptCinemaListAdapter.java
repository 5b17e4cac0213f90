/*
 * Backs an expandable cinema list in which each Cinema in mList is a group. A group row shows the
 * title, the distance and a background for the expanded or collapsed state. A child row shows that
 * cinema's address with call and map icons. Rows are recycled through a ViewHolder kept in the
 * view tag. The call icon dials the cinema's number through PhoneUtils, and the map icon opens
 * CinemaMapActivity with a one-item cinema list.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.ui.CinemaMapActivity;
import com.fenlezo.movie.utils.PhoneUtils;

import java.util.ArrayList;

public class AdaptCinemaListAdapter extends ArrayListExpandableListAdapter<Cinema> {

	private Context mContext;
	
	public AdaptCinemaListAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}
	
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_adapt_cinema_title, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_adapt_cinema_title);
			holder.mDistance = (TextView) convertView.findViewById(R.id.tv_adapt_cinema_distance);
			holder.mRelative = (RelativeLayout) convertView.findViewById(R.id.rl_adapt_cinema);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(mList.get(groupPosition).getTitle());
		// Dividing by 10 and then by 100.0 scales the value down by 1000 and gives a decimal
		// result, so 2500 shows as "2.5KM".
		holder.mDistance.setText(mList.get(groupPosition).getDistance()/10/100.0+"KM");
		// The background is set on every bind because a recycled row may still carry the other
		// state.
		if (isExpanded) {
			holder.mRelative.setBackgroundResource(R.drawable.app_cinema_group_list_bg);
		} else {
			holder.mRelative.setBackgroundResource(R.drawable.app_cinema_list_bg);
		}
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_adapt_cinema_add, null);
			holder.mAddress = (TextView) convertView.findViewById(R.id.tv_adapt_cinema_add);
			holder.mTel = (ImageView) convertView.findViewById(R.id.img_adapt_cinema_tel);
			holder.mMap = (ImageView) convertView.findViewById(R.id.img_adapt_cinema_map);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only groupPosition is used, so every child of a group shows that cinema's address.
		holder.mAddress.setText(mList.get(groupPosition).getAddress());
		// Listeners are set again on each bind so that a recycled row acts on the cinema it now
		// shows.
		setListeners(holder, groupPosition);
		return convertView;
	}
	
	

	/**
	 * Group rows fill only the title, distance and layout fields, and child rows fill only the
	 * address and the two icons.
	 */
	class ViewHolder{
		TextView mTitle;
		TextView mDistance;
		TextView mAddress;
		ImageView mTel;
		ImageView mMap;
		RelativeLayout mRelative;
	}
	
	private void setListeners(ViewHolder holder, final int position){
		holder.mTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneUtils.phoneCall(mContext, mList.get(position).getTel());
			}
		});
		
		holder.mMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CinemaMapActivity.class);
				// The single cinema is wrapped in an ArrayList so it travels as a Serializable
				// under "cinemaList".
				ArrayList<Cinema> list = new ArrayList<Cinema>();
				list.add(mList.get(position));
				Bundle bundle = new Bundle();
				bundle.putSerializable("cinemaList", list);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}

	
}
