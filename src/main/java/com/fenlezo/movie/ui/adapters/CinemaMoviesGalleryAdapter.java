/*
 * Supplies poster thumbnails for a Gallery. Each item is a plain ImageView, reused when one is
 * passed in, sized 73 by 90 dp and loaded from the string at that position, with a default poster
 * drawable as the placeholder.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.utils.DisplayUtil;
import com.fenlezo.movie.utils.ImageUtils;

public class CinemaMoviesGalleryAdapter extends ArrayListAdapter<String> {

	public CinemaMoviesGalleryAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView mImageView;
		if (convertView == null) {
			mImageView = new ImageView(mContext);
		} else {
			mImageView = (ImageView) convertView;
		}
		
		//设置Layout
		mImageView.setLayoutParams(new Gallery.LayoutParams(DisplayUtil.dip2px(mContext, 73), DisplayUtil.dip2px(mContext, 90)));
		ImageUtils.loadImage(getList().get(position), mImageView, R.drawable.app_movie_sm_default);
		
		// FIT_XY stretches the image to fill the 73 by 90 dp box and ignores its aspect ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return mImageView;
	}

	
}
