/*
 * Lets a logged-in user rate a movie and post a short review. Tapping one of the preset keyword
 * tabs appends its text to the review box. submit posts the comment and a rating doubled from the
 * star value. On any HTTP 200 reply it records the movie as reviewed in preferences, returns
 * MOVIE_LOOKED with a "hasLooked" extra and closes the screen.
 */
package com.fenlezo.movie.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.FilmReviewView;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFilmReviewActivity extends BaseActivity implements
		View.OnClickListener {

	private int mMovieId;
	public static final int CONNECTION_TIMEOUT = 10000;
	private EditText mMaster;
	private TextView mSubmit;
	private RatingBar mRating;
	private LinearLayout mReview;
	private FilmReviewView mFilmReview;
	private BaseTitleBar mTitle;
	/**
	 * Preset keywords shown as tappable tabs; generateTabs rearranges them before display.
	 */
	private String[] tabs = new String[] { "太精彩了！值得一看", "烂片一部", "导演不错", "女主角不错",
			"男主角不错", "剧情不错", "剧情很一般", "剧情很烂", "效果不错", "效果很一般", "效果不给力", "音乐不错",
			"音乐一般", "音乐不给力" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_movie_review);
		mTitle = (BaseTitleBar) findViewById(R.id.view_movie_review_title);
		mRating = (RatingBar) findViewById(R.id.rb_movie_review_rating);
		mMaster = (EditText) findViewById(R.id.et_movie_review_master);
		mSubmit = (TextView) findViewById(R.id.tv_movie_review_submit);
		mReview = (LinearLayout) findViewById(R.id.ll_movie_review_tabs);

		mTitle.setTitle(getString(R.string.app_movie_review_title));
		mFilmReview = new FilmReviewView(this);
		mFilmReview.setKeywords(generateTabs(tabs));
		mFilmReview.setItemOnClickListener(this);
		mReview.addView(mFilmReview);
		mSubmit.setOnClickListener(this);

		getFromValue();
	}

	public void getFromValue() {
		Intent intent = getIntent();
		if (intent != null) {
			// The movie id falls back to 1 when the intent has no "movie_id" extra.
			mMovieId = intent.getIntExtra("movie_id", 1);
		}
	}

	// Shuffles the tabs by drawing random entries until every distinct one is taken
	private String[] generateTabs(String[] strs) {
		// The loop keeps drawing until the set holds as many entries as the input array. The
		// output order is the HashSet's iteration order, which depends on the strings' hashes and
		// not on the order of the draws.
		int cntTabs = strs.length;
		Set<String> tabs = new HashSet<String>();
		do {
			String tab = getRandomTab(strs);
			tabs.add(tab);
		} while (tabs.size() < cntTabs);
		return tabs.toArray(new String[tabs.size()]);
	}

	private String getRandomTab(String[] strs) {
		String rtn = "";
		if ((strs != null) && (strs.length > 0)) {
			// Maps random values in [0,1) to indexes 0 to length-1; for example, with 14 tabs, 0.5
			// gives 0.5*13+1 = 7.5, which rounds to 8, so index 7. Null or empty input returns "".
			int len = (int) Math.round(Math.random() * (strs.length - 1) + 1.0D);
			rtn = strs[(len - 1)];
		}
		return rtn;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_movie_review_submit:
			submit();
			break;
		default:
			// Any view other than the submit button is taken to be a keyword tab, and its text is
			// appended to the review after two spaces.
			TextView item = (TextView) v;
			String master = mMaster.getText().toString() + "  "
					+ item.getText();
			mMaster.setText(master);
			break;
		}
	}

	private void submit() {
		String master = mMaster.getText().toString().trim();
		// Sent as twice the star count; for example, 3.5 stars gives "7.0".
		String rating = String.valueOf(mRating.getRating() * 2.0F);

        // An empty review is replaced with a fixed default text, but a zero rating blocks
        // submission.
        if (StringUtil.isEmpty(master))
            master = "这个家伙很懒，神马也没有留下！";
		if (mRating.getRating() == 0.0F) {
			CommonUtils.showToastMessage(this, "评分不能为空");
		} else {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在发送...");
			pd.show();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("comments", master);
			params.put("rating", rating);
			String url = "http://m.api.example/sub/movie21?cmd=UPLOAD_CUSTOMER_COMMENT&userId="
					+ Session2.getLoginUser().getId()
					+ "&movieId="
					+ mMovieId;
			HttpRequester request = new HttpRequester();
			request.setParams(params);
			ServiceManager.getNetworkService().post(url,
					new NetworkService.ICallback() {
						@Override
						public void onResponse(int resultCode, String response) {
							if (200 == resultCode) {
								// Stays -1 if the body is not valid JSON, which is reported as a
								// failure.
								int status = -1;
								JSONObject jObj;
								try {
									jObj = new JSONObject(response);
									status = jObj.optInt("status");
								} catch (JSONException e) {
									LogUtil.e(e);
								}
								// Either toast is followed by saving the reviewed id and closing
								// with MOVIE_LOOKED; only a non-200 code leaves the screen open.
								if (status == 0) {
									CommonUtils.showToastMessage(
											MyFilmReviewActivity.this,
											getString(R.string.film_review_success));
								} else {
									CommonUtils.showToastMessage(
											MyFilmReviewActivity.this,
											getString(R.string.film_review_again));
								}
								saveLookedId();
								setResult(AppConfig.MOVIE_LOOKED, getIntent().putExtra("hasLooked",
										"ok"));
								finish();
							} else {
								CommonUtils.showToastMessage(MyFilmReviewActivity.this,
										getString(R.string.app_net_error));
							}
							pd.dismiss();
						}
					}, request);
		}
	}

	private void saveLookedId() {
		String strs = PreferencesUtils.getString("looked_id");
		StringBuilder ids = new StringBuilder(strs);
		// Appends an entry of the form "<userId>looked<movieId>," to the stored list; for example,
		// user 12 and movie 34 add "12looked34,".
		ids.append(Session2.getLoginUser().getId() + "looked" + this.mMovieId)
				.append(",");
		PreferencesUtils.putString("looked_id", ids.toString());
	}
}
