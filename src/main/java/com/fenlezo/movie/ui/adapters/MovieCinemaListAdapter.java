/*
 * Binds cinemas into a two-level list: a group row summarises a cinema's title, favourite state,
 * distance, lowest deal price, purchase badge and show count, and its child row shows that
 * cinema's schedule and a ticket summary. Both row kinds find the lowest price with the same rule
 * and write it into the shared mPrice before reading it. Child rows get their listeners from
 * setTicketsListener, which open CinemaTicketsActivity or CinemaSeatActivity for the bound cinema.
 * Favourite taps go to the GetAttentionListener registered through setAttentionListener.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.CinemaSeatActivity;
import com.fenlezo.movie.ui.CinemaTicketsActivity;
import com.fenlezo.movie.ui.extendsview.MovieScheduleView;
import com.fenlezo.movie.ui.modou.CinemaUtils;
import com.fenlezo.movie.ui.modou.MovieUtils;
import com.fenlezo.movie.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Expandable list of cinemas. Group rows summarise each cinema, and each child row shows the
 * schedule, lowest price and deals of its own group's cinema.
 */
public class MovieCinemaListAdapter extends ArrayListExpandableListAdapter<Cinema> {

	/**
	 * Receives the cinema of a tapped favourite icon. The click handler calls it with no check, so
	 * it must be set before any group row is tapped.
	 */
	private GetAttentionListener mGetAttention;
    /**
     * Becomes true on any favourite-icon tap and stays true until setFavorite resets it, so
     * isFavorite reports whether a tap happened since the last reset.
     */
    private boolean mFavorite = false;
    /**
     * These fields are shared by all rows. getChildView sets mPrice and mCinema again for its own
     * group before it reads them.
     */
    private int mDealNum;
    private int mPrice;
    private Cinema mCinema;
	public MovieCinemaListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_cinema, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_cinema_title);
			holder.mAttention = (ImageView) convertView.findViewById(R.id.tv_cinema_attention);
			holder.mCampaign = (ImageView) convertView.findViewById(R.id.img_cinema_campaign);
			holder.mInterval = (TextView) convertView.findViewById(R.id.tv_cinema_interval);
			holder.mPrice = (TextView) convertView.findViewById(R.id.tv_cinema_price);
			holder.mType = (TextView) convertView.findViewById(R.id.img_cinema_type);
			holder.mScreen = (TextView) convertView.findViewById(R.id.tv_cinema_screen);
			holder.mAllLayout = (LinearLayout) convertView.findViewById(R.id.ll_cinema_movie_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cinema cinema = getList().get(groupPosition);
		if(cinema.getTitle()!=null){
			holder.mTitle.setText(cinema.getTitle());
		}
		if(cinema.isIs_favorite()){
			holder.mAttention.setBackgroundResource(R.drawable.app_cinema_cancel);
		}else{
			holder.mAttention.setBackgroundResource(R.drawable.app_cinema_attention);
		}
		
		// Distance is shown only when positive, divided by 10 and then by 100.0 to give
		// kilometres; for example, 2500 gives 2.5km. A result over 10000 hides the label.
		if(cinema.getDistance() > 0){
			if((cinema.getDistance()/10/100.0)>10000){
				holder.mInterval.setVisibility(View.GONE);
			}else{
				holder.mInterval.setVisibility(View.VISIBLE);
				holder.mInterval.setText(cinema.getDistance()/10/100.0 + "km");
			}
		}
		
		if(cinema.getDealInfo() != null){
			List<Deal> deals = cinema.getDealInfo();
			if(deals.size() == 0){
				holder.mPrice.setVisibility(View.GONE);
				holder.mCampaign.setVisibility(View.GONE);
			}else{
				holder.mPrice.setVisibility(View.VISIBLE);
				mDealNum = deals.size();
				if(mDealNum >0){
					// The value 100000000 means no priced deal has been found yet. The loop keeps
					// the lowest price among deals that are not type 3 and not priced 0. The
					// campaign icon follows the last such deal and is shown only if its type is
					// 10. For example, deals (type 1, 3500), (type 3, 2000) and (type 10, 4000)
					// give mPrice 3500 with the icon shown.
					mPrice = 100000000;
					for(int j = 0; j< mDealNum ;j++){
						if(deals.get(j).getType() != 3 && deals.get(j).getPrice() != 0){
							mPrice = mPrice < deals.get(j).getPrice() ? mPrice : deals.get(j).getPrice();
							if(deals.get(j).getType() == 10){
								holder.mCampaign.setVisibility(View.VISIBLE);
							}else{
								holder.mCampaign.setVisibility(View.GONE);
							}
						}
					}
					if(mPrice == 100000000){
						holder.mPrice.setVisibility(View.GONE);
						holder.mCampaign.setVisibility(View.GONE);
					}else{
						holder.mPrice.setText("￥" +CommonUtils.getDouble(mPrice)+"起");
					}						
				}
			}
		}else{
			holder.mPrice.setVisibility(View.GONE);
			holder.mCampaign.setVisibility(View.GONE);
		}
		
		// A buy value of 1 shows the purchase badge. is_seating sets the badge label and colour in
		// every case: seat selection when it is 1, phone purchase otherwise.
		if(cinema.getBuy() == 1){
			holder.mType.setVisibility(View.VISIBLE);
		}else{
			holder.mType.setVisibility(View.GONE);
		}
		
		if(cinema.getIs_seating() == 1){
			holder.mType.setText("选座购票");
			holder.mType.setBackgroundResource(R.color.orange_red);
		}else{
			holder.mType.setText("手机购票");
			holder.mType.setBackgroundResource(R.color.deep_blue);
		}
		
		// A cinema tied to one movie shows its remaining show count. One with a movie list shows
		// the deal count from CinemaUtils.getDealCount. With neither, the text keeps whatever the
		// reused view held.
		if(cinema.getMovie() != null){
			holder.mScreen.setText("还剩"+cinema.getRemain_shows()+"场未上映");
		}else if(cinema.getMovies() != null){
			holder.mScreen.setText(CinemaUtils.getDealCount(cinema.getDealInfo()) + "种优惠电影票");
		}
		
		
		// An expanded group uses the group background and stores its cinema in mCinema.
		// getChildView then overwrites mCinema with its own group's cinema.
		if(isExpanded){
			mCinema = cinema;
			holder.mAllLayout.setBackgroundResource(R.drawable.app_cinema_group_list_bg);
		}else{
			holder.mAllLayout.setBackgroundResource(R.drawable.app_cinema_list_bg);
		}
		
		// A new listener is set on each bind. It looks up the cinema by groupPosition when tapped,
		// not at bind time.
		holder.mAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFavorite = true;
				mGetAttention.onclick(mList.get(groupPosition));
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_adapt_movie_cinema_child, null);
			holder.mShowTime = (MovieScheduleView) convertView.findViewById(R.id.view_movie_cinema_show);
			holder.mTickets = (TextView) convertView.findViewById(R.id.tv_movie_cinema_tickets);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The child shows its own group's cinema, priced as getGroupView prices it.
		mCinema = getList().get(groupPosition);
		if(mCinema != null){
			if(mCinema.getMovie() != null){
				// This uses the same lowest-price rule and the same value for no deal as the group
				// row, but it does not set the campaign icon. For example, deals priced 0, 2800
				// and 3200, none of type 3, give 2800.
				mPrice = 100000000;
				for(Deal deal : mCinema.getDealInfo()){
					if(deal.getType() != 3 && deal.getPrice() != 0 && deal.getPrice() < mPrice){
						mPrice = deal.getPrice();
					}
				}
				if(mCinema.getMovie().getShowTimes() != null){
					holder.mShowTime.setSchedules(MovieUtils.parseShowTime(mCinema.getMovie()));
				}
				holder.mTickets.setText(CinemaUtils.getDealCount(mCinema.getDealInfo()) + "种电影票￥"+CommonUtils.getDouble(mPrice) +"元起，快去抢购！");
				// The summary is hidden when getDealCount counts no deals or every deal was
				// skipped, so the no-deal value 100000000 is never visible.
				if(CinemaUtils.getDealCount(mCinema.getDealInfo()) == 0 || mPrice == 100000000 || mPrice == 0){
					holder.mTickets.setVisibility(View.GONE);
				}else{
					holder.mTickets.setVisibility(View.VISIBLE);
				}
				
				setTicketsListener(holder);
			}
		}
		return convertView;
	}
	
	/**
	 * Both listeners act on the cinema the row was bound to.
	 */
	private void setTicketsListener(ViewHolder holder){
		// mCinema is copied to a final local so both listeners keep this row's cinema even after
		// later binds reassign mCinema.
		final Cinema cinema = mCinema;
		if(mCinema != null){
			holder.mTickets.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CinemaTicketsActivity.class);
					// The deal-list request carries the movie id, the current city id from
					// Settings and the cinema id. The cinema title is passed as the screen title.
					String url = "http://m.api.fenlezo.com/sub/movie21?cmd=GET_DEAL_LIST&format=BRIEF&movieid="+cinema.getMovie().getId()+"&cityId="+Settings.getCity().id+"&cinemaId="+cinema.getId();
					intent.putExtra("url", url);
					intent.putExtra("title", cinema.getTitle());
					mContext.startActivity(intent);
				}
			});
			holder.mShowTime.setOnScheduleListener(new MovieScheduleView.OnScheduleClickListener() {
				@Override
				public void onScheduleClick(View view, ShowTime showTime,
						List<ShowTime> list) {
					// The seat screen opens only for cinemas that support seat selection and only
					// for show times with a non-empty sequence number; other taps do nothing. The
					// full show time list is passed along, cast to Serializable.
					if(cinema.getIs_seating() == 1 && !StringUtil.isEmpty(showTime.getShowSeqNo())){
						Intent intent = new Intent(mContext, CinemaSeatActivity.class);
						intent.putExtra("show_time", showTime);
						intent.putExtra("cinema", cinema);
						intent.putExtra("show_times", (Serializable) list);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}
	

	public void setAttentionListener(GetAttentionListener getAttention) {
		mGetAttention = getAttention;
	}
	public interface GetAttentionListener {
		void onclick(Cinema cinema);
	}

	class ViewHolder {
		TextView mTitle;
		ImageView mAttention;
		ImageView mCampaign;
		TextView mInterval;
		TextView mPrice;
		TextView mType;
		TextView mScreen;
		LinearLayout mAllLayout;
		TextView mTickets;
		MovieScheduleView mShowTime;
	}

	public boolean isFavorite() {
		return mFavorite;
	}

	public void setFavorite(boolean mFavorite) {
		this.mFavorite = mFavorite;
	}

	
}
