/*
 * Reuses the registration layout as a password-reset screen. The verification-code button sends
 * the phone number through Session2.getVerifyCode. The submit button checks all four fields in
 * invalidate and, if they pass, posts the phone, the code and both passwords through
 * Session2.modifyPassword. Each request shows a ProgressDialog; every callback dismisses it unless
 * the activity is finishing, then shows a toast. On a successful reset the activity returns
 * RESULT_OK with the phone number as "user_name" and closes.
 */
package com.fenlezo.movie.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class UserRetrieveActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mGetVerification;
	private EditText mPhone;
	private EditText mVerification;
	private EditText mPassword;
	private EditText mPassword1;
	private TextView mRetrieve;
	private BaseTitleBar mTitle;
	private boolean isSuccess = false;
	
	
	/**
	 * The view ids belong to the registration layout, and setListener runs last because it uses
	 * the views found here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_me_user_register);
		mTitle =(BaseTitleBar) findViewById(R.id.view_me_user_register);
		mPhone = (EditText)findViewById(R.id.et_me_user_register_phone);
		mVerification = (EditText) findViewById(R.id.et_me_user_register_verification);
		mGetVerification = (TextView) findViewById(R.id.tv_me_user_register_get_verification);
		mPassword = (EditText)findViewById(R.id.et_me_user_register_psw);
		mPassword1 = (EditText)findViewById(R.id.et_me_user_register_psw1);
		mRetrieve = (TextView) findViewById(R.id.tv_me_user_register);
		mTitle.setTitle("找回密码");
		setListener();
	}
	/**
	 * 设置监听和text
	 */
	public void setListener(){
		// Only the phone and new-password hints and the submit label are overridden; the other two
		// fields keep the hints the layout defines.
		mPhone.setHint(R.string.app_me_user_retrieve_phone);
		mPassword.setHint(R.string.app_me_user_retrieve_new_password);
		mRetrieve.setText(R.string.app_me_user_retrieve);
		mGetVerification.setOnClickListener(this);
		mRetrieve.setOnClickListener(this);
		
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_me_user_register_get_verification:
			getVerifyCode();
			break;
		case R.id.tv_me_user_register:
			modifyUserPwd();
			break;
		}
		
	}
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// Once the activity is finishing, no request, dialog or toast is started.
		if(!this.isFinishing()){
			String phoneNum = mPhone.getText().toString().trim();
			if(!StringUtil.isEmpty(phoneNum)){
				// Length is checked on the trimmed text, and the trimmed text is what gets sent.
				// A number of 11 or more characters passes.
				if(phoneNum.trim().length()>0&&phoneNum.trim().length()<11){
					CommonUtils.showToastMessage(this, getString(R.string.app_user_illegal_phone));
					return;
				}
				// The dialog is final so the anonymous callbacks can dismiss it.
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage("正在获取验证码...");
				pd.show();
				HttpRequester requester = new HttpRequester();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phone_number", phoneNum);
				// "registered" is sent as the string "true" alongside the trimmed phone number.
				params.put("registered", "true");
				requester.setParams(params);
				Session2.getVerifyCode("https://passport.deals.example/m/phone_confirmations", requester, new Session2.IGetVerifyCode() {
					
					@Override
					public void onSuccess(String message) {
						isSuccess = true;
						if(!UserRetrieveActivity.this.isFinishing()){
							pd.dismiss();
						}
						CommonUtils.showToastMessage(UserRetrieveActivity.this, getString(R.string.app_user_get_verify_code_ok));
					}
					
					@Override
					public void onHadAccountWithPhone(String msg) {
					}
					
					@Override
					public void onFail(String msg) {
						if(!UserRetrieveActivity.this.isFinishing()){
							pd.dismiss();
						}
						CommonUtils.showToastMessage(UserRetrieveActivity.this, msg);	
					}
					
					@Override
					public void connectTimeout() {
						if(!UserRetrieveActivity.this.isFinishing()){
							pd.dismiss();
						}
						CommonUtils.showToastMessage(UserRetrieveActivity.this, getString(R.string.app_net_timeout));
					}
				});
			}else{
				CommonUtils.showToastMessage(this, getString(R.string.app_user_phone_null));
			}
		}
	}
	
	/**
	 * 修改密码
	 */
	private void modifyUserPwd() {
		if(!this.isFinishing()){
			// phone is final because the success callback hands it back to the caller as the
			// "user_name" extra.
			final String phone = mPhone.getText().toString().trim();
			String verifyCode = mVerification.getText().toString().trim();
			String pwd = mPassword.getText().toString().trim();
			String confirm_pwd = mPassword1.getText().toString().trim();
			// The request runs only when invalidate returns true; otherwise invalidate has already
			// shown the reason as a toast.
			if(invalidate(phone, pwd, confirm_pwd, verifyCode)){ 
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage("正在修改密码.....");
				pd.show();
				HttpRequester requester = new HttpRequester();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phone_number", phone);
				// The code the user typed goes out as "phone_confirmation", and both password
				// fields are sent.
				params.put("phone_confirmation", verifyCode);
				params.put("password", pwd);
				params.put("password_confirmation", confirm_pwd);
				requester.setParams(params);
				Session2.modifyPassword("https://passport.deals.example/m/passwords", requester, new Session2.IModifyPassword() {
					
					@Override
					public void modifySuccess(String msg) {
						if(!UserRetrieveActivity.this.isFinishing()){
							pd.dismiss();
						}
						CommonUtils.showToastMessage(UserRetrieveActivity.this, msg);
						// The launching activity receives RESULT_OK and the phone number before
						// this screen finishes.
						UserRetrieveActivity.this.setResult(Activity.RESULT_OK,new Intent().putExtra("user_name", phone));
						UserRetrieveActivity.this.finish();
						
					}
					
					@Override
					public void modifyFail(String msg) {
						if(!UserRetrieveActivity.this.isFinishing()){
							pd.dismiss();
						}
						CommonUtils.showToastMessage(UserRetrieveActivity.this, msg);
						
					}
					
					@Override
					public void connectTimeout() {
						if(!UserRetrieveActivity.this.isFinishing()){
							pd.dismiss();
						}
						CommonUtils.showToastMessage(UserRetrieveActivity.this, getString(R.string.app_net_timeout));
						
					}
				});
			}
		}
	}
	
	/**
	 * 验证是否符合规则
	 */
	private boolean invalidate(String username, String pwd,String confirm_pwd, String verify_code) {
		// Checks run in a fixed order, and the first failure sets the message: empty phone, phone
		// under 11 characters, empty password, password under 6 characters, empty or mismatched
		// confirmation, then empty code. For example, phone "1380000" fails on length, so the
		// passwords are never checked. Returns true only when every check passes; on false it
		// shows the message as a toast.
		String message = "";
		boolean isLegal = false;
		if (username.length() == 0) {
			message = "请填写手机号";
		}else if(username.length()<11){
			message = "您的手机号少于11位";
		}
		 else if (pwd.length() == 0) {
			message = "请填写密码";
		} else if (pwd.length() < 6) {
			message = "密码至少为6个字符!";
		} else if (confirm_pwd.length() == 0 || !confirm_pwd.equals(pwd)) {
			message = "您两次填写的密码不一致";
		} else if (verify_code.length() ==0){
			message = "请输入验证码";
		}else{
			isLegal = true;
		}
		if(!isLegal){
			CommonUtils.showToastMessage(this, message);
		}
		return isLegal;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from a child activity is passed up without data and this screen closes
		// too; other results are ignored.
		if(resultCode == Activity.RESULT_OK){
			this.setResult(Activity.RESULT_OK);
			this.finish();
		}
	} 

}
