/*
 * Shows one movie's details screen: poster, score, credits, synopsis, a strip of stills and two
 * kinds of reviews, with buttons to mark interest, write a review or list cinemas. The movie
 * either arrives serialized in the launching intent or, when the push flag is set, arrives only as
 * an id; MovieTask then fetches and parses it before filling the views. Both paths then run
 * CommentTask, whose two-entry map decides which review panel and tabs appear. Actions that need a
 * login go through UserLoginActivity with a request code and resume in onActivityResult. Per-user
 * button states are kept as comma-separated entries in preferences.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.base.DeviceInfo;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Comment;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.CommentParser;
import com.fenlezo.movie.parser.MovieParser;
import com.fenlezo.movie.ui.adapters.MovieImageAdapter;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.CommentView;
import com.fenlezo.movie.ui.extendsview.CustomerCommentView;
import com.fenlezo.movie.ui.extendsview.ExpandTextView;
import com.fenlezo.movie.ui.extendsview.StoreStarView;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.ImageUtils;
import com.fenlezo.movie.utils.PreferencesUtils;
import com.fenlezo.movie.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieDetailActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Keys of the map that CommentTask builds, and tags passed to displayComment; NONE hides both
	 * review views.
	 */
	private final static int COMMENT = 1;
	private final static int CUSTOMER_COMMENT = 2;
	private final static int NONE = 0;
	// 请求码
	private final static int LOGIN_DESIROUS_LOOK = 8;
	private final static int LOGIN_COMMENT = 9;
	private final static int LOOKED = 10;
	private BaseTitleBar mTitleBar;
	private ImageView mMovieImage;
	private StoreStarView mMovieStar;
	private TextView mMovieDirector;
	private TextView mMovieActor;
	private TextView mMovieType;
	private TextView mMovieDuration;
	private TextView mMoviePubdate;
	private Button mDesirousBtn;
	private Button mLookedBtn;
	private Button mShowCinemasBtn;
	private ExpandTextView mMovieDesc;
	private HorizontalListView mImageList;
	private RadioGroup mCommentGroup;
	private CommentView mCommentView;
	private CustomerCommentView mCustomerCommentView;
	private ProgressBar mCommentLoadingBar;
	private ViewGroup mCommentLayout;
	private ActivityMaskView mMaskView;
	/**
	 * Null until it comes from the intent or from MovieTask; setTitleBar, setContent, setStill and
	 * onClick check it before use.
	 */
	private Movie mMovie;
	/**
	 * Id from the intent, used by MovieTask and by CommentTask while mMovie is still null.
	 */
	private String mMovieId;
	/**
	 * True when launched with push_flag; it selects the fetch-by-id path and makes leaving open
	 * MainActivity.
	 */
	private boolean mPush;
	/**
	 * Rebuilt by setLookBtnCancel from stored preferences, one element per comma-separated token.
	 */
	private List<String> mLookedCache;
	private List<String> mDesirousCache;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_movie_detail);
		mTitleBar = (BaseTitleBar) findViewById(R.id.v_movie_detail_title);
		mMovieImage = (ImageView) findViewById(R.id.img_movie_detail_image);
		mMovieStar = (StoreStarView) findViewById(R.id.v_movie_detail_score);
		mMovieDirector = (TextView) findViewById(R.id.tv_movie_detail_director);
		mMovieActor = (TextView) findViewById(R.id.tv_movie_detail_actor);
		mMovieType = (TextView) findViewById(R.id.tv_movie_detail_type);
		mMovieDuration = (TextView) findViewById(R.id.tv_movie_detail_duration);
		mMoviePubdate = (TextView) findViewById(R.id.tv_movie_detail_pubdate);
		mDesirousBtn = (Button) findViewById(R.id.btn_desirous_look);
		mLookedBtn = (Button) findViewById(R.id.btn_looked);
		mShowCinemasBtn = (Button) findViewById(R.id.btn_show_cinemas);
		mMovieDesc = (ExpandTextView) findViewById(R.id.v_movie_detail_desc);
		mImageList = (HorizontalListView) findViewById(R.id.lv_movie_image_list);
		mCommentGroup = (RadioGroup) findViewById(R.id.rg_comment);
		mCommentView = (CommentView) findViewById(R.id.v_movie_detail_comment);
		mCommentLoadingBar = (ProgressBar)findViewById(R.id.pro_movie_comment_loading);
		mCommentLayout = (ViewGroup) findViewById(R.id.layout_comment_layout);
		mCustomerCommentView = (CustomerCommentView) findViewById(R.id.v_movie_detail_customer_comment);
		mMaskView = (ActivityMaskView) findViewById(R.id.v_movie_detail_mask);
		mCommentGroup.setOnCheckedChangeListener(this);
		mDesirousBtn.setOnClickListener(this);
		mLookedBtn.setOnClickListener(this);
		mShowCinemasBtn.setOnClickListener(this);
		mMovieImage.setOnClickListener(this);
		mCustomerCommentView.getWriteButton().setOnClickListener(this);
		// Extras must be read before the branch below, which depends on mPush.
		getFromValue();
		setListeners();
		// A push launch knows only an id, so the mask covers the screen until MovieTask fills the
		// views; otherwise the movie from the intent is shown at once and only reviews are
		// fetched.
		if (mPush) {
			mMaskView.setVisibility(View.VISIBLE);
			MovieTask movieTask = new MovieTask();
			movieTask.execute();
		} else {
			mMaskView.setVisibility(View.GONE);
			setTitleBar();
			setContent();
			setStill();
			CommentTask commentTask = new CommentTask();
			commentTask.execute();
		}
	}

	/**
	 * Missing extras leave mMovie and mMovieId null and mPush false.
	 */
	public void getFromValue() {
		Intent intent =  getIntent();
		if(intent != null){
			mMovie = (Movie) intent.getSerializableExtra("movie_entity");
			mMovieId = intent.getStringExtra("movie_id");
			mPush = intent.getBooleanExtra("push_flag", false);
		}
	}

	public void setListeners() {
		mImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent bigImageShow = new Intent(MovieDetailActivity.this,
						MovieImageActivity.class);
				// Passes the comma-separated big-still string and the tapped index;
				// MovieImageActivity splits it and opens at that position.
				bigImageShow.putExtra("movie_image", mMovie.getBigStills());
				bigImageShow.putExtra("movie_image_id", position);
				startActivity(bigImageShow);
			}
		});

		// Tapping the mask's error view retries the whole movie fetch.
		mMaskView.getError().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MovieTask movieTask = new MovieTask();
				movieTask.execute();
			}
		});
	}

	/**
	 * 设置标题
	 */
	public void setTitleBar() {
		if (mMovie != null)
			mTitleBar.setTitle(mMovie.getTitle());

		mTitleBar.getTitleBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backUp();
			}
		});
	}

	private void backUp(){
		// A push launch starts MainActivity before finishing, so leaving lands on the main screen;
		// otherwise the activity just finishes. The title back button and the system back key both
		// come here.
		if(mPush){
			Intent mainIntent = new Intent(MovieDetailActivity.this,MainActivity.class);
			startActivity(mainIntent);
			finish();
		}else{
			finish();
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Until a movie is loaded every click is ignored, because the whole switch sits under this
		// check.
		if (mMovie != null)
			switch (v.getId()) {
	
			case R.id.img_movie_detail_image:
				// The poster opens the video player only when a video URL exists.
				if(StringUtil.isEmpty(mMovie.getVideoUrl()))
				break;
				Intent videoIntent = new Intent(MovieDetailActivity.this,
				VideoFrequencyActivity.class);
				videoIntent.putExtra("video_url", mMovie.getVideoUrl());
				this.startActivity(videoIntent);
				break;
	
				case R.id.btn_looked:
				case R.id.button_movie_comment_write:
					// Reviewing is offered only for released movies; without a login,
					// LOGIN_COMMENT resumes it in onActivityResult.
					if (mMovie.getComing() == 0) {// 判定是否已上映。0为已上映
						if (Session2.isLogin()) {
							filmReview();
						} else {
	
							Intent intent = new Intent(this, UserLoginActivity.class);
							startActivityForResult(intent, LOGIN_COMMENT);
						}
					}
					break;
				case R.id.btn_desirous_look:
					// Want-to-see applies only to upcoming movies (coming == 1); without a login,
					// LOGIN_DESIROUS_LOOK resumes the request after login.
					if (mMovie.getComing() == 1) {
						if (Session2.isLogin()) {
							new DesirousLookTask().execute();
						} else {
							Intent intent = new Intent(this, UserLoginActivity.class);
							startActivityForResult(intent, LOGIN_DESIROUS_LOOK);
						}
					}
					break;
				case R.id.btn_show_cinemas:
					if (mMovie != null) {
						Intent intent = new Intent(this, MovieCinemaActivity.class);
						intent.putExtra("movie_name", mMovie.getTitle());
						intent.putExtra("movie_id", mMovie.getId());
						startActivity(intent);
					}
					break;
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login cases act only if the session is now logged in; resultCode is never read, so a
		// cancelled login simply does nothing.
		switch (requestCode) {
		case LOGIN_DESIROUS_LOOK:
			if (Session2.isLogin()) {
				new DesirousLookTask().execute();
			}
			break;
		case LOGIN_COMMENT:
			if (Session2.isLogin()) {
				filmReview();
			}
			break;
		// After the review screen, reviews are reloaded whatever its outcome, and the looked
		// button is greyed when the screen returned hasLooked = ok.
		case LOOKED:
			new CommentTask().execute();
			lookedCallBack(data);
			break;
		}
	}
	
	private void lookedCallBack(Intent data){
		if(data !=null){
			Bundle hasLooked = data.getExtras();
			// A null intent, or any value other than ok, leaves the button active.
			String hasLook = hasLooked.getString("hasLooked");
			if(!StringUtil.isEmpty(hasLook) && hasLook.equals("ok")){
				mLookedBtn.setClickable(false);
				mLookedBtn.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		}
	}
	/**
	 * 保存已点击想看
	 */
	private void saveDesirous(){
		// Appends one entry of the form userId + "desirous" + movieId plus a comma; e.g. user 7
		// and movie 5 turn "7desirous3," into "7desirous3,7desirous5,", which setLookBtnCancel
		// matches later.
		String mDesirous= PreferencesUtils.getString("desirous_look_id");
		StringBuilder sb = new StringBuilder(mDesirous);
		sb.append(Session2.getLoginUser().getId()+"desirous"+mMovie.getId()).append(",");
		PreferencesUtils.putString("desirous_look_id", sb.toString());
		// Disables and greys the button at once, matching what setLookBtnCancel does on the next
		// visit.
		mDesirousBtn.setClickable(false);
		mDesirousBtn.setBackgroundColor(getResources().getColor(R.color.gray));
	}
	/**
	 * 获取想看
	 */
	private String getDesirousLook() {
		// Blocking network call, run only from DesirousLookTask. It returns the raw response text.
		// On any exception null is returned.
		String url = "http://m.api.example/sub/movie21?cmd=set_expect&movieId="
				+ mMovie.getId()
				+ "&mac="
				+ DeviceInfo.getMacAddress()
				+ "&userId="
				+ Session2.getLoginUser().getId();
		String desirious = null;
		try {
			desirious = ServiceManager.getNetworkService().getSync(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return desirious;
	}

	/**
	 * 点评
	 */
	private void filmReview() {
		// Started for a result so that onActivityResult(LOOKED) can refresh the reviews and the
		// looked button.
		Intent intent = new Intent(MovieDetailActivity.this,
				MyFilmReviewActivity.class);
		intent.putExtra("movie_id", mMovie.getId());
		startActivityForResult(intent, LOOKED);
	}
	/**
	 * 设置基本数据
	 */
	public void setContent() {
		if (mMovie != null) {
			ImageUtils.loadImage(mMovie.getSmallImage(), mMovieImage,
					R.drawable.app_movie_sm_default);
			// The rating must be a decimal string; e.g. "7.5" passes 7.5 to the star view.
			mMovieStar.setScore(Float.parseFloat(mMovie.getRating()));
			mMovieDirector.setText("导演：" + mMovie.getDirector());
			mMovieActor.setText("演员：" + mMovie.getActors());
			mMovieType.setText("类型：" + mMovie.getType());
			mMovieDuration.setText("时长：" + mMovie.getDuration());
			mMoviePubdate.setText("上映：" + mMovie.getPubDate());
			mMovieDesc.setText(mMovie.getmAbstract());
			// Upcoming movies show only the want-to-see button; released ones show the looked and
			// cinema buttons instead.
			if (mMovie.getComing() == 1) {
				mDesirousBtn.setVisibility(View.VISIBLE);
				mLookedBtn.setVisibility(View.GONE);
				mShowCinemasBtn.setVisibility(View.GONE);
			} else {
				mDesirousBtn.setVisibility(View.GONE);
				mLookedBtn.setVisibility(View.VISIBLE);
				mShowCinemasBtn.setVisibility(View.VISIBLE);
			}
			// Stored states are keyed by user id, so they are checked only when someone is logged
			// in.
			if(Session2.isLogin()){
				setLookBtnCancel();
			}
		}
	}
	
	/**
	 * 已点想看后取消按钮颜色
	 */
	private void setLookBtnCancel(){
		// Both lists are rebuilt on each call; String.split drops the trailing empty token that
		// the final comma leaves.
		mLookedCache=new ArrayList<String>();
		mDesirousCache=new ArrayList<String>();
		String mLooked = PreferencesUtils.getString("looked_id");
		if(!StringUtil.isEmpty(mLooked)){
			for(String str:mLooked.split(",")){
				mLookedCache.add(str);
			}
		}
		String mDesiours = PreferencesUtils.getString("desirous_look_id");
		if(!StringUtil.isEmpty(mDesiours)){
			for(String str:mDesiours.split(",")){
				mDesirousCache.add(str);
			}
		}
		// A stored entry userId + "looked" + movieId, or userId + "desirous" + movieId, for this
		// user and movie disables and greys the matching button.
		if(mLookedCache.contains(Session2.getLoginUser().getId()+"looked"+mMovie.getId())){
			mLookedBtn.setClickable(false);
			mLookedBtn.setBackgroundColor(getResources().getColor(R.color.gray));
		}
		if(mDesirousCache.contains(Session2.getLoginUser().getId()+"desirous"+mMovie.getId())){
			mDesirousBtn.setClickable(false);
			mDesirousBtn.setBackgroundColor(getResources().getColor(R.color.gray));
		}
	}
	/**
	 * 设置剧照
	 */
	private void setStill() {
		if (mMovie != null) {
			// Small stills come as one comma-separated string; each token becomes one item in the
			// horizontal list.
			String[] images = mMovie.getSmallStills().split(",");
			MovieImageAdapter adapter = new MovieImageAdapter(this);
			adapter.setList(images);
			mImageList.setAdapter(adapter);
		}
	}
	/**
	 * 评论类型切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs only swaps which review view is visible; setCommentView has already
		// loaded the data.
		switch (checkedId) {
		case R.id.btn_comment:
			displayComment(COMMENT);
			break;
		case R.id.btn_customer_comment:
			displayComment(CUSTOMER_COMMENT);
			break;
		}
	}
	/**
	 * 显示对应的评论
	 */
	private void displayComment(int tag) {
		// Tags other than the three constants change nothing.
		switch (tag) {
		case NONE:
			mCommentView.setVisibility(View.GONE);
			mCustomerCommentView.setVisibility(View.GONE);
			break;
		case COMMENT:
			mCommentView.setVisibility(View.VISIBLE);
			mCustomerCommentView.setVisibility(View.GONE);
			break;
		case CUSTOMER_COMMENT:
			mCommentView.setVisibility(View.GONE);
			mCustomerCommentView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 展示评论
	 */
	private void setCommentView(Map<Integer, Comment> commentMap) {
		// An entry is missing when its request failed. If both lists are non-empty the tabs show;
		// if exactly one has items, that view shows without tabs; otherwise the review area is
		// hidden. E.g. with only customer reviews present, the tabs hide and CustomerCommentView
		// shows.
		if (commentMap != null) {
			Comment comment = commentMap.get(COMMENT);
			Comment csComment = commentMap.get(CUSTOMER_COMMENT);
			if (comment != null && csComment != null) {// 点评，影评都不为null
				if ((comment.getComments() != null && comment.getComments()
						.size() > 0)
						&& (csComment.getComments() != null && csComment
								.getComments().size() > 0)) { // 如果都不为空
					mCommentGroup.setVisibility(View.VISIBLE);
					mCommentView.setComments(comment.getComments());
					mCustomerCommentView.setComment(csComment);
				} else if ((comment.getComments() != null && comment
						.getComments().size() > 0)
						&& (csComment.getComments() == null || csComment
								.getComments().size() == 0)) {
					mCommentGroup.setVisibility(View.GONE);
					mCommentView.setComments(comment.getComments());
					displayComment(COMMENT);
				} else if ((comment.getComments() == null || comment
						.getComments().size() == 0)
						&& (csComment.getComments() != null && csComment
								.getComments().size() > 0)) {
					mCommentGroup.setVisibility(View.GONE);
					mCustomerCommentView.setComment(csComment);
					displayComment(CUSTOMER_COMMENT);
				} else {
					// Both objects parsed but both lists are empty.
					mCommentLayout.setVisibility(View.GONE);
				}
			} else if (comment != null && csComment == null) {
				// Only the COMMENT entry exists; its view is shown only when its list is
				// non-empty.
				mCommentGroup.setVisibility(View.GONE);
				if (comment.getComments() != null && comment.getComments().size() > 0) {
					mCommentView.setComments(comment.getComments());
					displayComment(COMMENT);
				}
			} else if(comment == null && csComment != null){
				mCommentGroup.setVisibility(View.GONE);
				if (csComment.getComments() != null && csComment.getComments().size() > 0) {
					mCustomerCommentView.setComment(csComment);
					displayComment(CUSTOMER_COMMENT);
				}
			} else{
				// Neither request produced a Comment, so the whole review area is hidden.
				mCommentLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		backUp();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Skipped while mMovie is null, for example on the first resume of a push launch before
		// MovieTask completes.
		if(mMovie != null)
		Analytics.onEvent(this, "ui_resume","n:movie,mid:"+mMovie.getId());
	}
	
	/**
	 * Fetches movie info by mMovieId and the city from Settings; the response text, or null after
	 * an exception, goes to MovieParser on the UI thread.
	 */
	private class MovieTask extends AsyncTask<Void, String, String>{
		@Override
		protected String doInBackground(Void... params) {
			String movieJson = null;
			String urlString = "http://m.api.example/sub/movie21?cmd=GET_MOVIE_INFO&image=andm1,ands1";
			urlString += "&movieId="+mMovieId;
			urlString += "&cityId="+Settings.getCityId();
			try {
				movieJson = ServiceManager.getNetworkService().getSync(urlString,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return movieJson;
		}	
		@Override
		protected void onPostExecute(String result) {
			// A null movie from the parser leaves the mask in its no-data state, whose error view
			// retries through the listener in setListeners.
			Movie movie = MovieParser.getMovie(result);
			if(movie != null){
				mMovie = movie;
				setTitleBar();
				setContent();
				setStill();
				mMaskView.setVisibility(View.GONE);
				// Reviews are requested only after the movie arrives, so their requests use its
				// id.
				CommentTask commentTask = new CommentTask();
				commentTask.execute();	
			}else{
				mMaskView.showDataNull();
			}
		}
	}
	/**
	 * Runs two blocking requests in sequence and returns a never-null map. An exception stops the
	 * sequence, so the map holds both entries, only COMMENT, or none.
	 */
	private class CommentTask extends AsyncTask<Void, Void, Map<Integer, Comment>> {
		@Override
		protected Map<Integer, Comment> doInBackground(Void... params) {
			// Uses the loaded movie's id when there is one, and falls back to the intent id.
			String url = "http://m.api.example/sub/movie21?cmd=GET_REVIEWS&movieId="
					+ (mMovie == null ? mMovieId : mMovie.getId());
			String csUrl = "http://m.api.example/sub/movie21?cmd=GET_CUSTOMER_REVIEWS&movieId="
					+ (mMovie == null ? mMovieId : mMovie.getId());
			Map<Integer, Comment> comments = new HashMap<Integer, Comment>();
			try {
				String commentJson = ServiceManager.getNetworkService()
						.getSync(url, null);
				Comment comment = CommentParser.parseComment(commentJson);
				comments.put(COMMENT, comment);

				commentJson = ServiceManager.getNetworkService().getSync(csUrl,
						null);
				comment = CommentParser.parseCustomerComment(commentJson);
				comments.put(CUSTOMER_COMMENT, comment);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			return comments;
		}
		@Override
		protected void onPostExecute(Map<Integer, Comment> result) {
			// The spinner gives way to the review area before setCommentView decides what stays
			// visible, or hides the area again.
			mCommentLoadingBar.setVisibility(View.GONE);
			mCommentLayout.setVisibility(View.VISIBLE);
				setCommentView(result);
		}
	}

	/**
	 * 想看任务
	 */
	private class DesirousLookTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs the blocking request off the UI thread.
			return getDesirousLook();
		}

		@Override
		protected void onPostExecute(String result) {
			// Skipped if the activity is closing. Any non-null reply is saved locally and disables
			// the button: "1" toasts success and any other text toasts already-added. Null, from a
			// failed request, only toasts a network error.
			if (!isFinishing()) {
				if (result != null) {
					if (result.equals("1")) {
						CommonUtils.showToastMessage(MovieDetailActivity.this,
								"添加成功！");
					} else {
						CommonUtils.showToastMessage(MovieDetailActivity.this,
								"已添加过一次，不能重复添加哦！");
					}
					saveDesirous();
				} else {
					CommonUtils.showToastMessage(MovieDetailActivity.this,
							getString(R.string.app_net_error));
				}
			}
		}
	}

}
