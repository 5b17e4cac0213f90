/*
 * Binds movies into list rows with a small poster, title and star score parsed from the rating
 * string. Movies whose coming is 0 show cinema and show counts plus the best deal price. Other
 * movies show the release date and how many people want to see the film, with no price block.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.ui.extendsview.ShowPriceView;
import com.fenlezo.movie.ui.extendsview.StoreStarView;
import com.fenlezo.movie.utils.ImageUtils;

import java.math.BigDecimal;

public class MovieListAdapter extends ArrayListAdapter<Movie> {

	private class ViewHolder {
		ImageView movieImage;
		TextView movieName;
		TextView movieShowInfo;
		StoreStarView movieStar;
		ShowPriceView moviePrice;
		ViewGroup layoutMoviePrice;
	}

	public MovieListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_movie_list, null);
			holder = new ViewHolder();
			holder.movieImage = (ImageView) convertView
					.findViewById(R.id.img_movie_small_image);
			holder.movieName = (TextView) convertView
					.findViewById(R.id.tv_movie_list_name);
			holder.movieShowInfo = (TextView) convertView
					.findViewById(R.id.tv_movie_list_show_info);
			holder.moviePrice = (ShowPriceView) convertView
					.findViewById(R.id.v_movie_list_price);
			holder.movieStar = (StoreStarView) convertView
					.findViewById(R.id.v_movie_list_star);
			holder.layoutMoviePrice = (ViewGroup) convertView
					.findViewById(R.id.layout_movie_list_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.movieName.setText(mList.get(position).getTitle());
		// MovieParser keeps the rating a numeric string; a missing or non-numeric one reads as 0.
		holder.movieStar.setScore(Float.parseFloat(mList.get(position)
				.getRating()));
		ImageUtils.loadImage(mList.get(position).getSmallImage(),
				holder.movieImage, R.drawable.app_movie_sm_default);
		if (mList.get(position).getComing() == 0) {
			String showInfo = mList.get(position).getTotalCinemas()
					+ "家影院正在上映" + mList.get(position).getTotalShows() + "场";
			holder.movieShowInfo.setText(showInfo);
			// The price block is made visible before the check because a recycled row may have
			// hidden it, either for an upcoming movie or for one without a best deal.
			holder.layoutMoviePrice.setVisibility(View.VISIBLE);
			if (mList.get(position).getBestDeal() != null) {
				// Deal prices are divided by 100 with BigDecimal for display; for example, 4250
				// becomes 42.5 and 4000 becomes 40.
				BigDecimal price = new BigDecimal(mList.get(position)
						.getBestDeal().getPrice())
						.divide(new BigDecimal(100));
				holder.moviePrice.setPrice(price.toString());
			} else {
				holder.layoutMoviePrice.setVisibility(View.GONE);
			}
		} else {
			// Upcoming movies join the release date and the want-to-see count into one line, and
			// the price block is hidden whatever the reused row showed.
			String showInfo = mList.get(position).getPubDate() + "上映 "
					+ mList.get(position).getExpect() + "人想看";
			holder.movieShowInfo.setText(showInfo);
			holder.layoutMoviePrice.setVisibility(View.GONE);
		}
		return convertView;
	}
}
