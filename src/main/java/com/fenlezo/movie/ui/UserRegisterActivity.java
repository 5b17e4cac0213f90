/*
 * Registers an account by phone in two steps: getVerifyCode posts the phone number to the phone
 * confirmation endpoint, and register posts phone, code, password twice and city id to the users
 * endpoint, both through Session2. Each request shows a ProgressDialog that every callback
 * dismisses while the activity is alive, and reports the server message or a timeout string as a
 * toast. On success register logs a reg event for the logged-in user and finishes with
 * REGISTER_SUCCESS, which UserLoginActivity turns into its own LOGIN_SUCCESS.
 */
package com.fenlezo.movie.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterActivity extends BaseActivity implements
		OnClickListener {

	private BaseTitleBar mTitle;
	private EditText mPhone;
	private EditText mVerification;
	private TextView mGetVerification;
	private EditText mPassword;
	private EditText mPassword1;
	private TextView mRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_me_user_register);
		mTitle = (BaseTitleBar) findViewById(R.id.view_me_user_register);
		mPhone = (EditText) findViewById(R.id.et_me_user_register_phone);
		mVerification = (EditText) findViewById(R.id.et_me_user_register_verification);
		mGetVerification = (TextView) findViewById(R.id.tv_me_user_register_get_verification);
		mPassword = (EditText) findViewById(R.id.et_me_user_register_psw);
		mPassword1 = (EditText) findViewById(R.id.et_me_user_register_psw1);
		mRegister = (TextView) findViewById(R.id.tv_me_user_register);
		mTitle.setTitle("注册");
		setListener();
	}

	public void setListener() {
		mGetVerification.setOnClickListener(this);
		mRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_me_user_register_get_verification:
			getVerifyCode();
			break;
		case R.id.tv_me_user_register:
			register();
			break;
		default:
			break;
		}
	}

	private void getVerifyCode() {
		// Nothing is sent once the activity is finishing, since the dialog could not be shown.
		if (!this.isFinishing()) {
			String phoneNum = mPhone.getText().toString().trim();
			if (!StringUtil.isEmpty(phoneNum)) {
				// Only numbers of 1 to 10 characters are rejected locally; 11 or more pass, e.g. a
				// 12-digit entry is sent.
				if (phoneNum.trim().length() > 0
						&& phoneNum.trim().length() < 11) {
					CommonUtils.showToastMessage(UserRegisterActivity.this,
							getString(R.string.app_user_illegal_phone));
				} else {
					final ProgressDialog pd = new ProgressDialog(this);
					pd.setMessage("正在获取验证码...");
					pd.show();
					HttpRequester requester = new HttpRequester();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("phone_number", phoneNum);
					params.put("registered", "false");
					requester.setParams(params);
					Session2.getVerifyCode("https://passport.movie-deals.example/m/phone_confirmations",
							requester, new Session2.IGetVerifyCode() {

								@Override
								public void onHadAccountWithPhone(String msg) {
									// An existing account for this phone is handled exactly like a
									// failure: the dialog is dismissed and the message toasted.
									onFail(msg);
								}

								@Override
								public void onSuccess(String str) {
									if (!UserRegisterActivity.this.isFinishing()) {
										pd.dismiss();
									}
									CommonUtils
											.showToastMessage(
													UserRegisterActivity.this,
													getString(R.string.app_user_get_verify_code_ok));
								}

								@Override
								public void onFail(String msg) {
									if (!UserRegisterActivity.this.isFinishing()) {
										pd.dismiss();
									}
									CommonUtils.showToastMessage(
											UserRegisterActivity.this, msg);
								}

								@Override
								public void connectTimeout() {
									if (!UserRegisterActivity.this.isFinishing()) {
										pd.dismiss();
									}
									CommonUtils.showToastMessage(
											UserRegisterActivity.this,
											getString(R.string.app_net_timeout));
								}
							});
				}
			} else {
				// Reached when the phone field is empty or holds only spaces.
				CommonUtils.showToastMessage(UserRegisterActivity.this,
						getString(R.string.app_user_phone_null));
			}
		}
	}

	private void register() {
		if (!this.isFinishing()) {
			final String phoneNum = mPhone.getText().toString().trim();
			String verifyCode = mVerification.getText().toString().trim();
			String password = mPassword.getText().toString().trim();
			String passwordConfirm = mPassword1.getText().toString().trim();
			// invalidate shows its own toast when it returns false, so nothing more happens here.
			if (invalidate(phoneNum, password, passwordConfirm, verifyCode)) {
				final ProgressDialog mDialog = new ProgressDialog(this);
				mDialog.setMessage(getString(R.string.app_user_register_tip));
				mDialog.show();
				// A cancelable dialog can be closed by the user while the request runs; the
				// callbacks still fire and call dismiss afterwards.
				mDialog.setCancelable(true);
				HttpRequester requester = new HttpRequester();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phone_number", phoneNum);
				params.put("phone_confirmation", verifyCode);
				params.put("password", password);
				params.put("password_confirmation", passwordConfirm);
				params.put("agreement", "true");
				params.put("domain", "movie-deals.example");
				params.put("auto_login", "true");
				params.put("cityId", "" + Settings.getCityId());
				requester.setParams(params);
				Session2.doRegister("https://passport.movie-deals.example/m/users", requester,
						new Session2.IBaseCallBack() {

							@Override
							public void onSuccess(String str) {
								if (!UserRegisterActivity.this.isFinishing()) {
									mDialog.dismiss();
								}
								CommonUtils.showToastMessage(
										UserRegisterActivity.this, "注册成功!");
								// The reg event is sent only if Session2 reports a logged-in user
								// after registration, tagged with that user's name and phone
								// number.
								if (Session2.getLoginUser() != null) {
									Analytics.onEvent(UserRegisterActivity.this,
											"reg", "u:" + Session2.getLoginUser().getName() + ",p:" + Session2
													.getLoginUser().getPhoneNumber());
								}
								// REGISTER_SUCCESS is the code UserLoginActivity checks to close
								// itself as logged in.
								setResult(AppConfig.REGISTER_SUCCESS);
								finish();
							}

							@Override
							public void onFail(String str) {
								if (!UserRegisterActivity.this.isFinishing()) {
									mDialog.dismiss();
								}
								CommonUtils.showToastMessage(
										UserRegisterActivity.this, str);
							}

							@Override
							public void connectTimeout() {
								if (!UserRegisterActivity.this.isFinishing()) {
									mDialog.dismiss();
								}
								CommonUtils
										.showToastMessage(
												UserRegisterActivity.this,
												getString(R.string.app_net_timeout));
							}
						});
			}
		}
	}

	/**
	 * 检查输入是否合法
	 */
	private boolean invalidate(String userName, String pwd, String surePwd,
			String verificationCode) {
		// Applies the login form's checks in the same order, then requires the confirmation to
		// equal the password, then a non-empty code; the first failure sets the toast text. For
		// example, password abcdef with confirmation abcdeg fails on the mismatch before the code
		// is checked.
		boolean isValidate = false;
		String msg = "";
		if (userName.length() == 0) {
			msg = "请填写手机号";
		} else if (userName.length() < 3) {
			msg = "用户名至少为3个字!";
		} else if (pwd.length() == 0) {
			msg = "请填写密码";
		} else if (pwd.length() < 6) {
			msg = "密码至少为6个字符!";
		} else {
			if (surePwd.length() != 0 && surePwd.equals(pwd)) {
				if (verificationCode.length() == 0) {
					msg = "请输入验证码";
				} else {
					isValidate = true;
				}
			} else {
				msg = "您两次填写的密码不一致";
			}
		}
		if (!isValidate) {
			CommonUtils.showToastMessage(this, msg);
		}
		return isValidate;
	}

}
