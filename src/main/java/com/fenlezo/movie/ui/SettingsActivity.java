/*
 * Settings screen that reflects and edits stored preferences: the home page style (poster or list)
 * and the push toggle. Saved values are read in setSlipButtonStatus and written back from the
 * radio clicks and the slider listener. Choosing a city goes through ChangeCityActivity; on
 * return, onActivityResult refreshes the city text and, if Settings reports a change, sets the
 * change flags of the movie, cinema and ticket lists. The remaining entries send an SMS, start an
 * update check, clear the cache in the background or open other screens.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.task.UpdateTask;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.SlipButton;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.PhoneUtils;
import com.fenlezo.movie.utils.PreferencesUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private BaseTitleBar mTitle;
	private RadioGroup mRadioGroup; // 首页显示
	private RadioButton mRadioPlacard; // 首页显示风格：海报
	private RadioButton mRadioList; // 首页显示风格：列表
	private RelativeLayout mCity; // 城市
	private SlipButton mSlipButton; // 免打扰模式滑块按钮
	private RelativeLayout mClearing; // 清除缓存
	private TextView mGroom; // 超级推荐
	private TextView mMind; // 意见反馈
	private RelativeLayout mEdition; // 检查最新版本
	private TextView mHelp; // 帮助
	private TextView mAbout; // 关于我们
	
	private TextView mDelay; // 免打扰模式文本
	private TextView mCityText; // 城市文本
	private TextView mVersionName; // 当前版本

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layer_me_setting);

		mTitle = (BaseTitleBar) findViewById(R.id.view_me_setting_title);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_me_setting_main_type);
		mRadioPlacard = (RadioButton) findViewById(R.id.rb_me_setting_main_placard);
		mRadioList = (RadioButton) findViewById(R.id.rb_me_setting_main_list);
		mCity = (RelativeLayout) findViewById(R.id.rl_me_setting_city);
		mSlipButton = (SlipButton) findViewById(R.id.view_me_setting_slip);
		mClearing = (RelativeLayout) findViewById(R.id.rl_me_setting_clearing);
		mGroom = (TextView) findViewById(R.id.tv_me_setting_groom);
		mMind = (TextView) findViewById(R.id.tv_me_setting_mind);
		mEdition = (RelativeLayout) findViewById(R.id.rl_me_setting_edition);
		mHelp = (TextView) findViewById(R.id.tv_me_setting_help);
		mAbout = (TextView) findViewById(R.id.tv_me_setting_about);
		mDelay = (TextView) findViewById(R.id.tv_me_setting_delay);
		mCityText = (TextView) findViewById(R.id.tv_me_setting_city);
		mVersionName = (TextView) findViewById(R.id.tv_version_name);

		setListeners();
		// Runs after the views are bound, because it sets their checked state from preferences.
		setSlipButtonStatus();
	}

	public void setListeners() {
		mTitle.setTitle(getString(R.string.app_me_setting));

		mCity.setOnClickListener(this);
		mClearing.setOnClickListener(this);
		mGroom.setOnClickListener(this);
		mMind.setOnClickListener(this);
		mEdition.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mRadioPlacard.setOnClickListener(this);
		mRadioList.setOnClickListener(this);
		mVersionName.setText("当前版本：V" + Application.getInstance().getVersionName());
	}

	private void setSlipButtonStatus() {
		// 首页风格
		if (PreferencesUtils.getInt("no_main") == -1 || PreferencesUtils.getInt("no_main") == AppConfig.NO_MAIN_PLACARD) {
			mRadioPlacard.setChecked(true);
		} else {
			mRadioList.setChecked(true);
		}
		
		// 消息推送
		if (PreferencesUtils.getInt("no_push") == -1 || PreferencesUtils.getInt("no_push") == AppConfig.NO_PUSH_OPEN) {
			mSlipButton.setChecked(true);
		} else {
			mSlipButton.setChecked(false);
		}
		
		// Each slide writes the matching open or close value to "no_push" right away.
		mSlipButton.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				if (checkState) {
					PreferencesUtils.putInt("no_push", AppConfig.NO_PUSH_OPEN);
				} else {
					PreferencesUtils.putInt("no_push", AppConfig.NO_PUSH_CLOSE);
				}
			}
		});
		
		CommonUtils.getDatabaseSize(this);
		// Shows the city name currently held by Settings.
		mCityText.setText(Settings.getCity().name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_me_setting_main_placard:
			// NO_MAIN_PLACARD and NO_MAIN_LIST are the same values setSlipButtonStatus compares for poster and list.
			Settings.saveMainKey(AppConfig.NO_MAIN_PLACARD);
			break;
		case R.id.rb_me_setting_main_list:
			Settings.saveMainKey(AppConfig.NO_MAIN_LIST);
			break;
		case R.id.rl_me_setting_city: // 设置城市，如果城市发生变化通知各列表改变城市id且重新获取数据
            Intent intent = new Intent(this, ChangeCityActivity.class);
            // The result is matched only by this request code in onActivityResult.
            startActivityForResult(intent, AppConfig.SETTING_CITY);
            break;
		case R.id.rl_me_setting_clearing: // 清除缓存
			clearCash();
			break;
		case R.id.tv_me_setting_groom: // 超级推荐
			PhoneUtils.sendSms(this, getResources().getString(R.string.app_me_groom));
			// The "recomd" analytics event is logged after the SMS screen is requested.
			Analytics.onEvent(this, "recomd");
			break;
		case R.id.tv_me_setting_mind: // 意见反馈
			startActivity(new Intent(this, CommentsActivity.class));
			break;
		case R.id.rl_me_setting_edition: // 检查最新版本
			UpdateTask.checkoutUpdate(this, true);
			break;
		case R.id.tv_me_setting_help: //帮助
			Intent it = new Intent(this, AdvertisementWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "帮助");
			bundle.putString("url", "http://w.ticketapp.example/movie/faq");
			// Opens the help page in the web view screen with push_flag false.
			bundle.putBoolean("push_flag", false);
			it.putExtras(bundle);
			startActivity(it);
			break;
		case R.id.tv_me_setting_about: //关于
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}

	private void clearCash() {
		// Cleans the cache off the UI thread, then shows the toast on the UI thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected final void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The 300 ms sleep means the toast appears at least that long after the tap.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// An interrupt only prints the trace; the cache is still cleaned.
					e.printStackTrace();
				}
				CommonUtils.cleanCache();
				return null;
			}

			@Override
			protected void onPostExecute(Void params) {
				// Shown once doInBackground returns, without checking the result of cleanCache.
				CommonUtils.showToastMessage(SettingsActivity.this, "缓存清除成功");
			}
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any result code, including a cancelled pick, refreshes the city text; only
	    // Settings.isChangeCity decides whether the lists are notified.
	    if (requestCode == AppConfig.SETTING_CITY) {
	        mCityText.setText(Settings.getCity().name);
	        if (Settings.isChangeCity()) {
	            // Each list is only flagged here; TicketsActivity, for one, reloads on its next
	            // onResume.
	            MoviesActivity.notifyChangeCity(true);
	            CinemasActivity.notifyChangeCity(true);
	            TicketsActivity.notifyChangeCity(true);
	        }
	    }
	}
}
