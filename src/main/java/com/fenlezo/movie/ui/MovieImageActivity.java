/*
 * Full-screen gallery of a movie's large stills, opened from MovieDetailActivity's still strip. It
 * splits the comma-separated URL string from the intent, hands the URLs to MovieBigImageAdapter
 * and selects the passed start index. Tapping any image toggles a translucent title bar.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.ui.adapters.MovieBigImageAdapter;
import com.fenlezo.movie.ui.extendsview.ExGallery;

/**
 * 电影图片展示
 */
public class MovieImageActivity extends BaseActivity {

	private ExGallery mGallery;
	private ImageView mBack;
	private TextView mName;
	private MovieBigImageAdapter mAdapter;
	private RelativeLayout mTitle;
	private String[] mImageUrl;
	private int mImageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_movie_image);
		mTitle = (RelativeLayout) findViewById(R.id.ll_movie_image_title);
		mBack = (ImageView) findViewById(R.id.img_movie_image_title_back);
		mName = (TextView) findViewById(R.id.tv_movie_image_title_content);
		
		mGallery = (ExGallery) findViewById(R.id.view_movie_image_gallery);
		fromValue();
		loadData();
		setListener();
		setTitle();
	}
	
	private void setTitle(){
		mName.setText("剧照");
		// Alpha 125 out of 255 makes the title bar background roughly half transparent over the
		// images.
		mTitle.getBackground().setAlpha(125);
	}
	
	private void setListener(){
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap on any image toggles the title bar between shown and hidden.
				if(mTitle.isShown()){
					mTitle.setVisibility(View.GONE);
				}else{
					mTitle.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void fromValue(){
		Intent intent = getIntent();
		if(null != intent){
			// One array element per comma-separated URL; the start index defaults to 0 when the
			// extra is absent.
			mImageUrl = intent.getStringExtra("movie_image").split(",");
			mImageId = intent.getIntExtra("movie_image_id",0);
		}
	}
	
	private void loadData() {
			mAdapter = new MovieBigImageAdapter(this);
		mAdapter.setList(mImageUrl);
		mGallery.setAdapter(mAdapter);
		// The selection is set after the adapter so that the index refers to loaded items.
		mGallery.setSelection(mImageId);
	}
}
