/*
 * Shows one large image for each string in the list. The row layout is inflated once and reused
 * through a ViewHolder kept in the view tag. Each bind loads the string at that position into the
 * image, with the default poster drawable as the placeholder.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.utils.ImageUtils;

public class MovieBigImageAdapter extends ArrayListAdapter<String> {

    public MovieBigImageAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_movie_big_image, null);
            mViewHolder = new ViewHolder();
            mViewHolder.image = (ImageView) convertView.findViewById(R.id.img_movie_big_image);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, recycled rows included, so each row is pointed at its own
        // position's image.
        ImageUtils.loadImage(mList.get(position), mViewHolder.image, R.drawable.app_movie_sm_default);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }
}
