/*
 * Collects a phone number and password, checks them locally, and posts them with the chosen city
 * id to the sessions endpoint through Session2.doLogin. Success hides the keyboard, stores the
 * invite code from the response and finishes with LOGIN_SUCCESS; failure and timeout dismiss the
 * progress dialog and show a toast. The title-right button opens registration for a result, and a
 * successful registration also finishes this screen with LOGIN_SUCCESS, so the caller sees one
 * outcome for both paths.
 */
package com.fenlezo.movie.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends BaseActivity implements
		OnClickListener{

	private BaseTitleBar mTitle;
	private EditText mUserName;
	private EditText mPassword;
	private TextView mForget;
	private TextView mLogin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_me_user_login);
		mTitle = (BaseTitleBar) findViewById(R.id.view_me_user_login);
		mUserName = (EditText) findViewById(R.id.et_me_user_login_name);
		mPassword = (EditText) findViewById(R.id.et_me_user_login_password);
		mForget = (TextView) findViewById(R.id.tv_me_user_login_forget);
		mLogin = (TextView) findViewById(R.id.tv_me_user_login);
		mTitle.setTitle(getResources().getString(R.string.app_me_user_login));
		mTitle.getTitleRight().setText(R.string.app_user_register);
		mTitle.getTitleRight().setVisibility(View.VISIBLE);
		// The forgot-password text is HTML so Html.fromHtml renders its second part in blue.
		String html = "忘记密码？<font color=\"blue\">使用手机号找回</font>";
		mForget.setText(Html.fromHtml(html));
		
		setListener();
	}
	
	
	public void setListener(){
		// Clicks on the two input fields fall to the default branch of onClick and do nothing.
		mUserName.setOnClickListener(this);
		mPassword.setOnClickListener(this);
		mForget.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mTitle.getTitleRight().setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			goUserRegisterActivity();
			break;
		case R.id.tv_me_user_login:
			login();
			break;
		case R.id.tv_me_user_login_forget:
			goFindPwDActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * to userRegisterActivity
	 */
	private void goUserRegisterActivity(){
		Intent intent = new Intent(this, UserRegisterActivity.class);
		// Started for a result so onActivityResult can see whether registration succeeded.
		startActivityForResult(intent, AppConfig.LOGIN_TO_REGISTER);
	}
	
	/**
	 * goto find password activity
	 */
	private void goFindPwDActivity(){
		Intent intent = new Intent(this,UserRetrieveActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Any other result, including a cancelled registration, leaves the login screen open.
		if(requestCode == AppConfig.LOGIN_TO_REGISTER && resultCode == AppConfig.REGISTER_SUCCESS){//if register successed
			setResult(AppConfig.LOGIN_SUCCESS);
			finish();
		}
	}

	/**
	 * do login
	 */
	private void login(){
		// Both fields are trimmed before validation and sending, so spaces around the password are
		// dropped.
		String username = mUserName.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		if(invalidate(username,password)){
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getString(R.string.app_me_user_login_now));
			// Dialogs are shown and dismissed only while the activity is not finishing; each
			// callback repeats this check.
			if (!this.isFinishing()) {
				pd.show();
			}
			HttpRequester requester = new HttpRequester();
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("phone_number", username);
			params.put("password", password);
			params.put("domain", "movie-deals.example");
			params.put("cityId", "" + Settings.getCityId());
			requester.setParams(params);
			requester.setSaveHeaders(true);
			Session2.doLogin("https://passport.movie-deals.example/m/sessions", requester, new Session2.IBaseCallBack() {
				
				@Override
				public void onSuccess(String str) {
					if (!UserLoginActivity.this.isFinishing()) {
						pd.dismiss();
					}
					hideSoft();
					// The success body is handed to CommonUtils.saveInviteCode before the result
					// is set and the screen closes.
					CommonUtils.saveInviteCode(str);
					setResult(AppConfig.LOGIN_SUCCESS);
					finish();
				}
				
				@Override
				public void onFail(String str) {
					if (!UserLoginActivity.this.isFinishing()) {
						pd.dismiss();
					}
					// The failure text from Session2 is shown unchanged.
					CommonUtils.showToastMessage(UserLoginActivity.this,str);
				}

				@Override
				public void connectTimeout() {
					if (!UserLoginActivity.this.isFinishing()) {
						pd.dismiss();
					}
					CommonUtils.showToastMessage(UserLoginActivity.this,getString(R.string.app_net_timeout));
				}
			});
		}
	}
	
	/**
	 * hide softkeyboard
	 */
	private void hideSoft(){
		InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(mPassword.getWindowToken(),0);
	}
	
	 /**
     * 检查输入是否合法
     */
    private boolean invalidate(String userName, String pwd) {
        // Checks stop at the first problem, so one toast names it: empty phone, phone under 3
        // characters, empty password, password under 6. For example, phone 12 with password abcdef
        // fails on the phone length. Returns true when the input passes.
        boolean isValidate = false;
        String msg = "";
        if (userName.length() == 0) {
            msg = "请填写手机号";
        } else if (userName.length() < 3) {
            msg = "用户名至少为3个字!";
        }else if(pwd.length() == 0){
			msg = "请填写密码";
		}else if (pwd.length() < 6) {
            msg = "密码至少为6个字符!";
        } else {
            isValidate = true;
        }
        if (!isValidate) {
            CommonUtils.showToastMessage(UserLoginActivity.this, msg);
        }
        return isValidate;
    }
}
