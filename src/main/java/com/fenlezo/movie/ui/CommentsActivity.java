/*
 * Collects a feedback text, a contact and a type from the form, signs them with an MD5 key and
 * posts them with a device description to the feedback endpoint. feedBack2 does the validation,
 * builds the parameters and makes the network call; getPhoneInfo supplies the device string used
 * both as a parameter and inside the signed text. The response callback shows a toast for success,
 * server rejection or network error, and closes the screen only on success.
 */
package com.fenlezo.movie.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener {
    private BaseTitleBar mTitle;
    private EditText mData;
    private EditText mNum;
    private RadioButton mProblem;
    private RadioButton mFunction;
    /**
     * The only view given a click listener here, so onClick handles just this id.
     */
    private TextView mSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layer_me_comments);
        mTitle = (BaseTitleBar) findViewById(R.id.view_me_comments_title);
        mData = (EditText) findViewById(R.id.et_me_comment_data);
        mNum = (EditText) findViewById(R.id.et_me_comments_num);
        mProblem = (RadioButton) findViewById(R.id.rb_me_comments_Problem);
        mFunction = (RadioButton) findViewById(R.id.rb_me_comments_function);
        mSubmit = (TextView) findViewById(R.id.tv_me_comments_submit);
        mSubmit.setOnClickListener(this);

        mTitle.setTitle(getString(R.string.app_me_comments_title));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.tv_me_comments_submit:
            feedBack2();
            break;

        default:
            break;
        }
    }

    /**
     * Both fields are trimmed first, so input made only of spaces counts as empty and gives the
     * prompt toast instead of a request.
     */
    private void feedBack2() {
        final String content = mData.getText().toString().trim();
        final String contact = mNum.getText().toString().trim();
        // "0" when the problem option is checked, otherwise "1", which includes the case where
        // neither button is checked.
        final String type = mProblem.isChecked() ? "0" : "1";
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(contact)) {
            // Stays on screen until the callback dismisses it, which it does in every branch.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("正在发送...");
            pd.show();

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("product", "ying800");
            params.put("contact", contact);
            params.put("content", content);
            params.put("platform", "android");
            params.put("t", type);
            params.put("version", Application.getInstance().getVersionName());
            params.put("extinfo", getPhoneInfo());
            // The key is the MD5 of a fixed prefix followed by platform, product, version,
            // contact, content and device info in this order; changing the order or any field
            // value changes the digest. getPhoneInfo is called again here, so the signed text
            // matches the extinfo parameter only while both calls return the same string.
            StringBuilder key = new StringBuilder();
            key.append("YOUR_SIGN_KEY_");
            key.append("android").append("ying800").append(
                    Application.getInstance().getVersionName()).append(contact)
                    .append(content).append(getPhoneInfo());
            params.put("key", CommonUtils.md5(key.toString()));
            HttpRequester r = new HttpRequester();
            r.setParams(params);
            ServiceManager.getNetworkService().post(
                    "https://m.api.ticketapp.example/user/feedback",
                    new NetworkService.ICallback() {
                        @Override
                        public void onResponse(int code, String result) {
                            Log.i("test", "status " + code + " result "
                                    + result);
                            if (200 == code) {
                                // Stays -1 if the body is not valid JSON, which routes such
                                // replies to the failure toast.
                                int status = -1;
                                try {
                                    JSONObject json = new JSONObject(result);
                                    status = json.optInt("status");
                                } catch (JSONException e) {
                                    LogUtil.e(e);
                                }
                                // Only status 0 counts as success; finish() then leaves the form,
                                // while on failure the typed input is kept for another try.
                                if (status == 0) {
                                    CommonUtils.showToastMessage(
                                            CommentsActivity.this,
                                            getString(R.string.feedback_success));
                                    finish();
                                } else {
                                    CommonUtils.showToastMessage(
                                            CommentsActivity.this,
                                            getString(R.string.feedback_failure));
                                }
                            } else {
                                // Any HTTP code other than 200 is reported as a network error,
                                // whatever the body says.
                                CommonUtils
                                        .showToastMessage(
                                                CommentsActivity.this,
                                                getString(R.string.app_net_error));
                            }
                            pd.dismiss();
                        }
                    }, r);
        } else {
            CommonUtils.showToastMessage(CommentsActivity.this, "请输入内容和联系方式");
        }
    }

    /**
     * @return [platform]|[os]|[handset]|[channel]|[app_version]|[network]|
     *         [device_id]|[resolution]
     */
    private String getPhoneInfo() {
        // Builds pipe-separated fields in the order listed in the javadoc; the resolution comes
        // last with no trailing pipe, so a 1080 by 1920 screen ends the string with "1080x1920".
        StringBuilder sb = new StringBuilder();
        // 手机系统名称：
        sb.append("android").append("|");
        // 系统版本号：
        sb.append(android.os.Build.VERSION.RELEASE + "|");
        // 手机型号：
        sb.append(android.os.Build.BRAND + " " + android.os.Build.MODEL + "|");
        // 分销号
        sb.append("tuan800|");
        // app版本号
        PackageInfo pi;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String app_version = pi.versionName;
            // If the package lookup throws, this field and its separator are left out entirely.
            sb.append(app_version != null ? (app_version + "|") : "none");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 网络类型
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String network = "";

        // Maps the known radio types to their constant names; any other value, including unknown
        // or newer types, becomes "NETWORK_UNKNOW".
        switch (tm.getNetworkType()) {

        case TelephonyManager.NETWORK_TYPE_GPRS:
            network = "NETWORK_TYPE_GPRS";
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            network = "NETWORK_TYPE_EDGE";
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            network = "NETWORK_TYPE_UMTS";
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            network = "NETWORK_TYPE_CDMA";
            break;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            network = "NETWORK_TYPE_1xRTT";
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            network = "NETWORK_TYPE_HSDPA";
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            network = "NETWORK_TYPE_HSUPA";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            network = "NETWORK_TYPE_HSPA";
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            network = "NETWORK_TYPE_LTE";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            network = "NETWORK_TYPE_HSPAP";
            break;
        default:
            network = "NETWORK_UNKNOW";
            break;
        }
        sb.append(network + "|");
        // 设备号
        sb.append(tm.getDeviceId() + "|");
        // 分辨率
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        sb.append(dm.widthPixels).append("x").append(dm.heightPixels);
        return sb.toString();
    }
}
