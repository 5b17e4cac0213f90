/*
 * The "me" tab: shows login state, opens login or logout, links to tickets, cinemas, settings and
 * a support call, and loads an optional app-recommendation section. Login state is read from
 * Session2 and redrawn in onResume, after a login result with request code 5, and after each
 * logout attempt. TakeAppTask, started from setListeners, first asks a config endpoint whether
 * recommendations are on and only then fetches and parses the list.
 */
package com.fenlezo.movie.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.AppVouch;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.AppVouchParser;
import com.fenlezo.movie.ui.extendsview.AppRecommendationView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.PhoneUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 主界面——我的电影票
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {

	private BaseTitleBar mTitle;
	private TextView mUserName;
	private TextView mLogin;
	private TextView mMovieTickets;
	private TextView mCinema;
	private TextView mCustomerServicePhone;
	private AppRecommendationView mApp;
	private LinearLayout mAppCommend;
	/**
	 * Layout shown only while logged in.
	 */
	private LinearLayout mCinema_Ticket;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layer_me);
		mUserName = (TextView) this.findViewById(R.id.tv_me_user_name);
		mLogin = (TextView) this.findViewById(R.id.tv_me_user_login);
		mMovieTickets = (TextView) this
				.findViewById(R.id.tv_me_movie_tickets);
		mCinema = (TextView) this.findViewById(R.id.tv_me_cinema);
		mCustomerServicePhone = (TextView) this
				.findViewById(R.id.tv_me_customer_service_phone);
		mApp = (AppRecommendationView) this.findViewById(R.id.view_me_app);
		mAppCommend = (LinearLayout) findViewById(R.id.ll_me_app_commend);
		mTitle = (BaseTitleBar) findViewById(R.id.bt_me_detail_title);
		mCinema_Ticket = (LinearLayout) findViewById(R.id.ll_me_cinema_ticket);

		mTitle.getTitleRightImg().setImageResource(
				R.drawable.app_me_setting);
		mTitle.getTitleRightImg().setVisibility(View.VISIBLE);

		setListeners();
		setTitle();

	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Rechecked on every resume, so a login or logout done elsewhere shows when returning to
	    // this tab.
	    setViewStatus(Session2.isLogin());
	}

	private void setTitle() {
		mTitle.getTitleBack().setVisibility(View.GONE);
		mTitle.setTitle(getResources().getString(R.string.app_me_title));
	}

	public void setListeners() {

		mUserName.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mMovieTickets.setOnClickListener(this);
		mCinema.setOnClickListener(this);
		mCustomerServicePhone.setOnClickListener(this);
		// Started once per onCreate; the recommendation section is filled or hidden when the task
		// completes.
		new TakeAppTask().execute();
		mTitle.getTitleRightImg().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent myIntent = new Intent(MeActivity.this,
								SettingsActivity.class);
						MeActivity.this.startActivity(myIntent);
					}
				});

	}

	@Override
	public void onClick(View v) {
		Intent intents = null;
		switch (v.getId()) {
		case R.id.tv_me_user_login:
			// The same button logs in when logged out and asks for logout confirmation when logged
			// in; setViewStatus sets its label to match.
			if (!Session2.isLogin()) {
				intents = new Intent(this, UserLoginActivity.class);
				// Request code 5 is matched in onActivityResult.
				startActivityForResult(intents,5);
			} else {
				showLogoutDialog();
			}
			break;
		case R.id.tv_me_movie_tickets:
			intents = new Intent(this, MyTicketsActivity.class);
			startActivity(intents);
			break;
		case R.id.tv_me_cinema:
			startActivity(new Intent(this, MyCinemaActivity.class));
			break;
		case R.id.tv_me_customer_service_phone:
			PhoneUtils.phoneCall(this, "400-555-0100");
			break;

		default:
			break;
		}
	}

	private void setViewStatus(boolean isLogin) {
	    // A null login user gives an empty name, so a logged-in state without user data shows a
	    // blank name rather than failing.
	    final String userName = Session2.getLoginUser() == null ? "" : Session2.getLoginUser().getName();
	    mUserName.setText(isLogin ? userName : "未登录");
	    mLogin.setText(isLogin ? "注销" : "登录");
	    mCinema_Ticket.setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any other result, such as backing out of login, leaves the view as is until the next
	    // onResume.
	    if (requestCode == 5 && resultCode == AppConfig.LOGIN_SUCCESS) {
	        setViewStatus(Session2.isLogin());
	        // Notifies CinemasActivity with true, the same call made after logout success below.
	        CinemasActivity.notifyUserLogin(true);
	    }
	}
	
	private void showLogoutDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("提示").setMessage("确认退出登录吗?").setPositiveButton(R.string.app_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doLogout();
                
            }
	        
	    }).setNegativeButton(R.string.app_cancel, null).show();
	}
	
	/**
	 * The progress dialog is dismissed in both callbacks, and the view is redrawn from Session2
	 * either way, so a failed logout keeps showing the logged-in view.
	 */
	private void doLogout() {
	    final ProgressDialog pd = new ProgressDialog(this);
	    pd.setMessage("正在退出...");
	    pd.show();
	    
	    Session2.doLogout("http://passport.ticketapp.example/m/sessions", "ticketapp.example", new Session2.ILogoutCallback() {
            
            @Override
            public void logoutSuccess(String result) {
                CommonUtils.showToastMessage(MeActivity.this, result);                
                setViewStatus(Session2.isLogin());
                pd.dismiss();
                CinemasActivity.notifyUserLogin(true);
            }
            
            @Override
            public void logoutFail() {
                CommonUtils.showToastMessage(MeActivity.this, "退出失败");
                setViewStatus(Session2.isLogin());
                pd.dismiss();
            }
        });
	}

    @Override
    public void onBackPressed() {
        // Back is routed to onBackTip instead of the default finish.
        onBackTip();
    }
	/**
	 * 应用推荐
	 */
	class TakeAppTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Returns a body to display, "" when recommendations are switched off, or null if any
			// step throws, including a reply without a "recommend" key, since getBoolean throws
			// for it.
			String response = null;
			try {
				String url = "http://m.api.ticketapp.example/api/checkconfig/v3/recommend?product=ying800&platform=android";
				url += "&trackid=" + Config.PARTNER_ID;
				url += "&cityid=" + Settings.getCityId();

				response = ServiceManager.getNetworkService().getSync(url,
						null);
				// The second request is made only when the config reply has recommend set to true.
				boolean isAppShow = new JSONObject(response).getBoolean("recommend");
				if (isAppShow) {
                    response = ServiceManager.getNetworkService().getSync(
                            "http://m.api.ticketapp.example/media/recommend/ying800/android.json", null);
                } else {
                    response = "";
                }
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Null and "" both hide the section, so errors and a disabled config look the same to
			// the user.
			if (!StringUtil.isEmpty(result)) {
				mAppCommend.setVisibility(View.VISIBLE);
				List<AppVouch> list = AppVouchParser.parserAppVouch(result);
				mApp.setCells(list);
			} else {
				mAppCommend.setVisibility(View.GONE);
			}
		}

	}
}
