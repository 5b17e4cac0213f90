/*
 * Shows each string of the list as one image per row, loaded through ImageUtils with
 * app_movie_sm_default passed as the default image.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.utils.ImageUtils;

public class MovieImageAdapter extends ArrayListAdapter<String> {

	/**
	 * The row's image view is cached in the view tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView image;
	}

	public MovieImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_movie_image,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.img_movie_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageUtils.loadImage(mList.get(position), holder.image,
				R.drawable.app_movie_sm_default);

		return convertView;
	}

}
