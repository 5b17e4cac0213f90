/*
 * Shows a horizontal gallery of movies mixed with banner entries, filtered by a show type.
 * setMovies rebuilds the master list mMovies with banners first, and setShowType copies the
 * matching subset into the adapter. Closing a banner removes it from mMovies and refilters using
 * the stored mShowType. A touch-down shows the selected item's handler view and restarts an
 * 8-second Timer; when it fires, the timer task posts to mHandler, which hides the handler with a
 * fade. Clicking a banner runs its composite action, and clicking a movie opens its detail screen.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.ui.MovieDetailActivity;
import com.fenlezo.movie.ui.adapters.MovieGalleryAdapter;
import com.fenlezo.movie.ui.modou.CompositeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MovieGalleryView extends LinearLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener {

	private ExGallery mGallery;
	private MovieGalleryAdapter mAdapter;
	private ArrayList<Movie> mMovies;
	/**
	 * The handler view of the currently selected item; null until the first selection.
	 */
	private View mSelectedViewHandler;
	private Timer mTimer;
	private AlphaAnimation mAnimation;
	/**
	 * Taken from the selected item so that a touch never reveals a banner's handler.
	 */
	private boolean mSelectedBanner = false;

	/**
	 * Kept so the list can be refiltered with the same show type after a banner is removed.
	 */
	private int mShowType = 0;

	public MovieGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_movie_gallery_view, this);
		mGallery = (ExGallery) findViewById(R.id.gallery_movies);
		mGallery.setOnItemClickListener(this);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnTouchListener(this);

		mMovies = new ArrayList<Movie>();
		mAdapter = new MovieGalleryAdapter(getContext());
		mGallery.setAdapter(mAdapter);
		mAnimation = new AlphaAnimation(1.0f, 0.0f);
		mAnimation.setDuration(500);

		setBannerCloseListener();
	}

	public void setMovies(List<Movie> ongoings, List<Movie> banners,
			int showType) {
		if (mMovies != null) {
			mMovies.clear();
			// Banners are added ahead of the movies, so they come first in the gallery.
			if (banners != null && banners.size() > 0) {
				mMovies.addAll(banners);
			}
			mMovies.addAll(ongoings);
		}
		setShowType(showType);
	}

	public void setShowType(int showType) {
		mShowType = showType;
		// Builds a fresh list on each call, so the adapter never holds mMovies itself.
		mAdapter.setList(filterList(showType));
		mAdapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Movie m = mAdapter.getList().get(position);
		// A banner entry is copied into a Banner with its data, action and title so that
		// CompositeUtils can dispatch it, and the analytics event "mact" is recorded.
		if (m.isBanner()) {
			Movie movie = mAdapter.getList().get(position);
			Banner tem = new Banner();
			tem.data = movie.getData();
			tem.action = movie.getAction();
			tem.title = movie.getTitle();
			CompositeUtils.setCompositeOnClick(getContext(), tem);
			Analytics.onEvent(getContext(), "mact");
		} else {
			Intent intent = new Intent(getContext(), MovieDetailActivity.class);
			// position indexes the adapter's filtered list, not mMovies.
			intent.putExtra("movie_entity",
					mAdapter.getList().get(position));
			getContext().startActivity(intent);
		}

	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mSelectedViewHandler = view.findViewById(R.id.rlayout_movie_handler);
		Movie m = mAdapter.getList().get(position);
		mSelectedBanner = m.isBanner();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		int etype = event.getAction();
		switch (etype) {
		case MotionEvent.ACTION_DOWN:
			showItemViewHandler();
			break;
		default:
			break;
		}
		// Returning false lets the gallery still process the touch for scrolling and clicks.
		return false;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread that created the handler, so the view change does not happen on
			// the Timer's own thread.
			if (mSelectedViewHandler != null) {
				mSelectedViewHandler.setVisibility(View.GONE);
				mSelectedViewHandler.setAnimation(mAnimation);
				mAnimation.startNow();
			}
		}
	};

	private void setBannerCloseListener() {
		mAdapter.setBannerCloseListener(new MovieGalleryAdapter.OnBannerCloseListener() {

			public void onBannerClose(Movie movie) {
				for (int i = 0; mMovies != null && i < mMovies.size(); i++) {
					Movie m = mMovies.get(i);
					// Banners are matched by their data value. After the first match is removed
					// the loop stops, because removal shifts the remaining indices.
					if (movie.getData().equals(m.getData())) {
						mMovies.remove(i);
						setShowType(mShowType);
						break;
					}
				}
			}
		});
	}

	private ArrayList<Movie> filterList(int showType) {
		ArrayList<Movie> tem = new ArrayList<Movie>();
		for (int i = 0; mMovies != null && i < mMovies.size(); i++) {
			// Banners pass whatever the show type is; e.g. with showType 1, a movie whose
			// getComing() is 0 is dropped, while every banner is kept.
			if (showType == mMovies.get(i).getComing()
					|| mMovies.get(i).isBanner()) {
				tem.add(mMovies.get(i));
			}
		}
		return tem;
	}

	private void showItemViewHandler() {
		if (mSelectedViewHandler != null && !mSelectedBanner) {
			mSelectedViewHandler.setVisibility(View.VISIBLE);
		}
		// The previous Timer is cancelled, so the hide happens 8 seconds after the most recent
		// touch-down.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new ShowTask(), 8000);
	}

	private class ShowTask extends TimerTask {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	}

}
