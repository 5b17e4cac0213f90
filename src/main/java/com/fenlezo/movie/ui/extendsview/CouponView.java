/*
 * A slide-in panel where the user enters a coupon code and has it checked by a web request. The
 * check button rejects an empty code with a toast, hides the soft keyboard and starts a
 * CouponTask. The task builds a query URL and fetches it. When the reply's status is "0", the
 * result handler passes the code and the saving amount to the registered listener. The close
 * button hides the panel with an animation, and the panel starts out hidden.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.base.DeviceInfo;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.LoadingDialog;
import com.fenlezo.movie.utils.AnimationUtils;

import org.json.JSONObject;

public class CouponView extends LinearLayout implements View.OnClickListener {

    private EditText mCouponCode;

    private Button mCloseBtn, mCheckBtn;

    /**
     * Optional; when no listener is set, a successful check produces no callback.
     */
    private OnCheckCouponListener listener;

    public CouponView(Context context) {
        super(context);
        init();
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_coupon_view, this);
        mCouponCode = (EditText) findViewById(R.id.edit_coupon_code);
        mCloseBtn = (Button) findViewById(R.id.btn_close);
        mCheckBtn = (Button) findViewById(R.id.btn_check_code);
        mCloseBtn.setOnClickListener(this);
        mCheckBtn.setOnClickListener(this);
        // The panel stays hidden until show is called.
        setVisibility(GONE);
    }

    public void setOnCheckCouponListener(OnCheckCouponListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                hide();
                break;
            case R.id.btn_check_code: {
                // An empty code shows a prompt and sends no request.
                if (StringUtil.isEmpty(mCouponCode.getText().toString())) {
                    this.showToast(getContext().getString(R.string.app_coupon_message));
                    return;
                }

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before the request is started.
                imm.hideSoftInputFromWindow(mCouponCode.getWindowToken(), 0);

                new CouponTask(getContext(), mCouponCode.getText().toString())
                        .execute();

            }
                break;
        }
    }

    /**
     * Visibility changes before the 400 ms animation is attached and started; show does the same
     * in the other direction.
     */
    public void hide() {
        setVisibility(GONE);
        Animation animation = AnimationUtils.createTopToBottomAnimation();
        animation.setDuration(400);
        setAnimation(animation);
        animation.startNow();
    }

    public void show() {
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.createBottomToTopAnimation();
        animation.setDuration(400);
        setAnimation(animation);
        animation.startNow();
    }

    private class CouponTask extends LoadingDialog<Void, String> {

        private String mCode;

        public CouponTask(Context context, String code) {
            super(context, R.string.app_coupon_check, R.string.app_coupon_error);
            mCode = code;
        }

        /**
         * Builds the check URL from the encoded code, the current login user's id, the device id
         * and a fixed product id, then fetches it with a synchronous GET; any exception is printed
         * and null is returned.
         */
        @Override
        public String doInBackground(Void... params) {
            String result = null;
            String url = "http://api.movieapp.example/activity/check?";
            // Uri.encode escapes the code, so characters such as spaces or & cannot break the
            // query string.
            url += "qcode=" + Uri.encode(mCode);
            url += "&user_id=" + Session2.getLoginUser().getId();
            url += "&device_id=" + DeviceInfo.getUID();
            url += "&product_id=3";
            try {
                result = ServiceManager.getNetworkService().getSync(url, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void doStuffWithResult(String result) {
            // A null result, meaning the request failed, shows the error toast.
            if (result == null) {
                showToast(getContext().getString(R.string.app_coupon_error));
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.optString("status", "");
                    // Only status "0" counts as accepted. save_on is read as a string and parsed
                    // to int, defaulting to 0 when absent. A non-numeric save_on throws, is caught
                    // below and the listener is not called.
                    if ("0".equalsIgnoreCase(status)) {
                        if (listener != null) {
                            listener.onResult(mCode,
                                    Integer.parseInt(obj.optString("save_on", "0")));
                        }
                    } else {
                        // Any other status shows the reply's msg; optString gives an empty string
                        // when msg is absent.
                        showToast(obj.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback receiving the checked code and the integer saving from save_on.
     */
    public static interface OnCheckCouponListener {
        public void onResult(String code, int saving);
    }
}
