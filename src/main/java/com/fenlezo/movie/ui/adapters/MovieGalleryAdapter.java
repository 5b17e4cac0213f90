/*
 * Fills a gallery with movie cards, each sized to the screen, showing a poster, a bold title and
 * either a close button or an info block. Banner movies hide the info block and show a close icon,
 * and a tap on it goes to the OnBannerCloseListener set through setBannerCloseListener. Other
 * movies show cinema and show counts with the best deal price when coming is 0. Otherwise they
 * show the release date and the want-to-see count, with the price hidden.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.ui.extendsview.ShowPriceView;
import com.fenlezo.movie.utils.DisplayUtil;
import com.fenlezo.movie.utils.ImageUtils;

import java.math.BigDecimal;

public class MovieGalleryAdapter extends ArrayListAdapter<Movie> {

	private class ViewHolder {
		ImageView movieImg;
		TextView movieName;
		TextView movieShowInfo;
		ShowPriceView moviePrice;
		ViewGroup layoutMoviePrice;
		ViewGroup movieHandler;
		ImageView mCloseHandler;
	}

	public interface OnBannerCloseListener {
		void onBannerClose(Movie movie);
	}

	/**
	 * This can stay null, and close taps are then ignored.
	 */
	private OnBannerCloseListener mCloseListener;

	public MovieGalleryAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置banner关闭监听
	 * 
	 * @param listener 关闭监听
	 */
	public void setBannerCloseListener(OnBannerCloseListener listener) {
		mCloseListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_movie_gallery,
					null);
			holder = new ViewHolder();
			holder.movieImg = (ImageView) convertView
					.findViewById(R.id.img_movie_image);
			holder.movieName = (TextView) convertView
					.findViewById(R.id.tv_movie_name);
			holder.movieShowInfo = (TextView) convertView
					.findViewById(R.id.tv_movie_show_info);
			holder.moviePrice = (ShowPriceView) convertView
					.findViewById(R.id.v_movie_price);
			holder.layoutMoviePrice = (ViewGroup) convertView
					.findViewById(R.id.layout_movie_price);
			holder.movieHandler = (ViewGroup) convertView
					.findViewById(R.id.rlayout_movie_handler);
			holder.mCloseHandler = (ImageView) convertView
					.findViewById(R.id.img_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageUtils.loadImage(mList.get(position).getImage(), holder.movieImg,
				R.drawable.app_default);

		holder.movieName.setText(mList.get(position).getTitle());
		holder.movieName.getPaint().setFakeBoldText(true);

		if (mList.get(position).isBanner()) {
			// 如果是displaytype.banner,隐藏handler，显示关闭按钮
			holder.movieHandler.setVisibility(View.GONE);
			holder.mCloseHandler.setVisibility(View.VISIBLE);
			// The movie is captured at bind time, so a close tap reports the movie this card was
			// last bound to as a banner.
			final Movie banner = mList.get(position);
			holder.mCloseHandler.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCloseListener != null) {
						mCloseListener.onBannerClose(banner);
					}
				}
			});
		} else {
			// 显示handler，隐藏关闭按钮部分
			if (mList.get(position).getComing() == 0) {
				holder.movieHandler.setVisibility(View.VISIBLE);
				holder.mCloseHandler.setVisibility(View.GONE);
				String showInfo = mList.get(position).getTotalCinemas()
						+ "家影院正在上映" + mList.get(position).getTotalShows()
						+ "场";
				holder.movieShowInfo.setText(showInfo);
				// The price block is made visible first because a recycled card may have had it
				// hidden. It is hidden again below when there is no best deal.
				holder.layoutMoviePrice.setVisibility(View.VISIBLE);
				// The price is divided by 100 with BigDecimal, so 3550 shows as 35.5 and 3500 as
				// 35.
				if (mList.get(position).getBestDeal() != null) {
					BigDecimal price = new BigDecimal(mList.get(position)
							.getBestDeal().getPrice()).divide(new BigDecimal(
							100));
					holder.moviePrice.setPrice(price.toString());
				} else {
					holder.layoutMoviePrice.setVisibility(View.GONE);
				}
			} else {
				holder.movieHandler.setVisibility(View.VISIBLE);
				holder.mCloseHandler.setVisibility(View.GONE);
				String showInfo = mList.get(position).getPubDate() + "上映 "
						+ mList.get(position).getExpect() + "人想看";
				holder.movieShowInfo.setText(showInfo);
				holder.layoutMoviePrice.setVisibility(View.GONE);
			}
		}

		// Every bind, including a reused view, sets the card to the screen width minus 50dp and
		// the screen height minus 120dp, converted by DisplayUtil.dip2px. For example, if 50dp
		// comes to 150 pixels, a 1080-pixel-wide screen gives a 930-pixel card.
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		convertView.setLayoutParams(new android.widget.Gallery.LayoutParams(
				metrics.widthPixels - DisplayUtil.dip2px(mContext, 50),
				metrics.heightPixels - DisplayUtil.dip2px(mContext, 120)));

		return convertView;
	}

}
