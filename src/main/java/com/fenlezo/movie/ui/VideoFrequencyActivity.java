/*
 * Plays a video full screen. The path comes from the launching intent's "video_url" extra, a
 * MediaController anchored to the VideoView supplies playback controls, and playback starts in
 * onCreate.
 */
package com.fenlezo.movie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenlezo.movie.R;

public class VideoFrequencyActivity extends Activity {
	
	private VideoView mVideoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings come before setContentView, since window features must be requested
		// before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_movie_video);
		
		mVideoView = (VideoView) findViewById(R.id.vv_movie_video);
		
		/** 使用MediaController作为视频Controller的实现 */
		MediaController mMediaController = new MediaController(this);
		mMediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mMediaController);
		
		/** 加载需要播放的指定的视频文件 */
		mVideoView.setVideoPath(getIntent().getStringExtra("video_url"));
		
		mVideoView.start();
		
	}
}
