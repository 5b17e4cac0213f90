/*
 * Cinema movie panel in which a gallery of movie posters drives a detail area showing the selected
 * movie's title, star rating, schedule and seating row. setCinemaMovies keeps only the movies that
 * have an image, hands those images to the gallery adapter and shows the first movie. Each gallery
 * selection then maps its position back to the filtered movie and refreshes the details through
 * setMovieDetail. Tapping the detail text opens a dialog for the movie last selected in the
 * gallery.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.beans.Show;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.ui.adapters.CinemaMoviesGalleryAdapter;
import com.fenlezo.movie.ui.modou.MovieUtils;

import java.util.ArrayList;
import java.util.List;

public class CinemaGalleryView extends LinearLayout {
	private ExGallery mGallery;
	private StoreStarView mStoreStarView;
	private TextView mMoviesName;
	private TextView mMoviesDetail;
	private Context mContext;
	private List<Movie> mMovieList;
	/**
	 * Set only by a gallery selection and read by the detail click to build the dialog, so it
	 * stays null until a selection fires.
	 */
	private Movie mMovie;
	private CinemaMoviesGalleryAdapter adapter;
	private MovieScheduleView mMovieScheduleView;
	private RelativeLayout mSeating;
	private MovieAbstractDialog mDialog;
	/**
	 * Parallel lists filled by setCinemaMovies, so the movie behind the i-th gallery image sits at
	 * index i of mGalleryMovies.
	 */
	private ArrayList<String> mGalleryImg;
	private List<Movie> mGalleryMovies;

	public CinemaGalleryView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CinemaGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_cinema_gallery_view, this);
		mGallery = (ExGallery) findViewById(R.id.gallery_cinema_movies);
		mStoreStarView = (StoreStarView) findViewById(R.id.star_cinema_detail_rating);
		mMoviesName = (TextView) findViewById(R.id.tv_cinema_detail_title);
		mMoviesDetail = (TextView) findViewById(R.id.tv_cinema_detail_detail);
		mMovieScheduleView = (MovieScheduleView) findViewById(R.id.view_cinema_schedule);
		mSeating = (RelativeLayout) findViewById(R.id.rl_cinema_detail_seating);
		setListeners();
	}

	public MovieScheduleView getMovieScheduleView() {
		return mMovieScheduleView;
	}

	public void setListeners() {
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the movies shown in the gallery, which leaves out those without an
				// image.
				mMovie = mGalleryMovies.get(position);
				setMovieDetail(mMovie);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		mMoviesDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap from whatever mMovie holds at that moment.
				mDialog = new MovieAbstractDialog(mContext, mMovie);
				mDialog.show();
			}
		});
	}

	public void setCinemaMovies(List<Movie> movies) {
		mMovieList = movies;
		mGalleryImg = new ArrayList<String>();
		mGalleryMovies = new ArrayList<Movie>();
		// Movies A (with image), B (no image) and C (with image) give gallery positions 0 for A
		// and 1 for C.
		for (int i = 0; i < mMovieList.size(); i++) {
			if (!StringUtil.isEmpty(mMovieList.get(i).getImage())) {
				mGalleryImg.add(mMovieList.get(i).getImage());
				mGalleryMovies.add(mMovieList.get(i));
			}
		}
		adapter = new CinemaMoviesGalleryAdapter(getContext());
		adapter.setList(mGalleryImg);
		mGallery.setAdapter(adapter);
		// The details start from the first entry of the unfiltered list, which may be a movie the
		// gallery left out.
		setMovieDetail(movies.get(0));
	}

	public void setMovieDetail(Movie movie) {
		if (null != movie) {
			mMoviesName.setText(movie.getTitle());
			// MovieParser keeps getRating() a numeric string, which parseFloat reads.
			mStoreStarView.setScore(Float.parseFloat(movie.getRating()));
			mMovieScheduleView.setSchedules(MovieUtils.parseShowTime(movie));

			// The first showtime with a non-empty sequence number shows the seating row and
			// returns. If every showtime lacks one, the last check leaves the row hidden. If the
			// movie has no showtimes at all, the row keeps its previous visibility.
			for (Show show : movie.getShowTimes()) {
				for (ShowTime shtime : show.getShowTimes()) {
					if (!StringUtil.isEmpty(shtime.getShowSeqNo())) {
						mSeating.setVisibility(View.VISIBLE);
						return;
					} else {
						mSeating.setVisibility(View.GONE);
					}
				}

			}

		}
	}
}
