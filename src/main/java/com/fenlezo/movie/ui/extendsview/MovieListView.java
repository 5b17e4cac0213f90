/*
 * Shows a vertical list of movies filtered by show type, with an optional rotating banner header.
 * Each setMovies call discards the existing child views and inflates a fresh layout, list view and
 * adapter. It then loads the movies, adds the banner header if any banners are given, attaches the
 * adapter and applies the filter. mHasHeader is shared by setMovies, the item click listener and
 * the banner close callback, and it decides how list positions map to adapter items.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.ui.MovieDetailActivity;
import com.fenlezo.movie.ui.adapters.MovieListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MovieListView extends LinearLayout {
	private ListView mListView;
	private AdvertisementView mAdView;
	private MovieListAdapter mAdapter;
	private boolean mHasHeader = false;

	private List<Movie> mMovies;
	private Context mContext;

	public MovieListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setMovies(List<Movie> movies, List<Banner> banners, int showType) {
		// Because inflate replaces mMovies and mAdapter, every call starts from an empty state.
		removeAllViews();
		addView(inflate());
		// This is always true here, since inflate has just created the list.
		if (mMovies != null) {
			mMovies.clear();
			mMovies.addAll(movies);
		}
		if (banners == null || banners.size() == 0) {
			mHasHeader = false;
		} else {
			mHasHeader = true;
			setAdView(banners);
		}
		try {
			// The header must be added before setAdapter below; the count check keeps it from
			// being added twice.
			if (mHasHeader && mListView.getHeaderViewsCount() <= 0) {
				mListView.addHeaderView(mAdView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mListView.setAdapter(mAdapter);

		setShowType(showType);
	}

	private View inflate() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.include_movie_list_view, null);
		mListView = (ListView) v.findViewById(R.id.lv_movie_list_view);

		mMovies = new ArrayList<Movie>();
		mAdapter = new MovieListAdapter(getContext());
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setDivider(getResources().getDrawable(R.color.light_gray));
		mListView.setDividerHeight(1);
		setListener();
		return v;
	}

	private void setListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, MovieDetailActivity.class);
				// With a header present, list position 0 is the banner, so list position 3 maps to
				// adapter item 2.
				if (mHasHeader) {
					intent.putExtra("movie_entity",
							mAdapter.getList().get(position - 1));
				} else {
					intent.putExtra("movie_entity",
							mAdapter.getList().get(position));
				}
				mContext.startActivity(intent);

			}
		});
	}

	public void setShowType(int showType) {
		ArrayList<Movie> list = filterList(showType);
		// filterList returns null only when no movie list exists, and in that case the adapter is
		// left unchanged.
		if (list != null) {
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	private ArrayList<Movie> filterList(int showType) {
		if (mMovies == null) {
			return null;
		}
		ArrayList<Movie> tem = new ArrayList<Movie>();
		for (int i = 0; mMovies != null && i < mMovies.size(); i++) {
			// A movie is kept only when getComing() equals showType exactly.
			if (showType == mMovies.get(i).getComing()) {
				tem.add(mMovies.get(i));
			}
		}
		return tem;
	}

	private void setAdView(List<Banner> banners) {
		// The banner view is reused across calls unless it has been closed, which resets it to
		// null.
		if (mAdView == null) {
			mAdView = new AdvertisementView(getContext());
		}
		mAdView.setBannerList(getContext(), banners, "lact");
		mAdView.startCircleView();
		mAdView.setImageOnclick(new AdvertisementView.ImageOnclick() {

			public void setOnclick() {
				// Clearing the flag keeps click positions aligned once the header is gone.
				mHasHeader = false;
				mAdView.stopCircleView();
				mListView.removeHeaderView(mAdView);
				mAdView = null;

			}

		});

	}
}
