/*
 * A compound view that inflates a layout with four TextViews and shows a price string split at its
 * first dot into an integer part and a fractional part, both in fake bold. Callers can recolour
 * all four texts at once and hide the extra text.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;

public class ShowPriceView extends LinearLayout {

    private TextView mPriceType;
    private TextView mPriceExtra;
    private TextView mIntegerPrice;
    private TextView mFloatPrice;

    public ShowPriceView(Context context) {
        super(context);
        init();
    }

    public ShowPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        //加载布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.include_show_price_view, this);
        mPriceType = (TextView) findViewById(R.id.tv_price_type);
        mPriceExtra = (TextView) findViewById(R.id.tv_price_extra);
        mIntegerPrice = (TextView) findViewById(R.id.tv_integer_price);
        mFloatPrice = (TextView) findViewById(R.id.tv_float_price);
        // Fake bold is set on each TextView's own paint, so it applies only to the two price
        // parts.
        TextPaint priceTextPaint = mIntegerPrice.getPaint();
        priceTextPaint.setFakeBoldText(true);
        priceTextPaint = mFloatPrice.getPaint();
        priceTextPaint.setFakeBoldText(true);
    }

    public void setTextColor(ColorStateList colors) {
        mPriceExtra.setTextColor(colors);
        mPriceType.setTextColor(colors);
        mIntegerPrice.setTextColor(colors);
        mFloatPrice.setTextColor(colors);
    }

    public void setPriceExtraGone() {
        mPriceExtra.setVisibility(GONE);
    }


    /**
     * A price that StringUtil.isEmpty rejects leaves the previous texts as they were. For example,
     * "39.50" shows as "39" and ".50", "40" shows as "40" with an empty fraction, and ".5" shows
     * as an empty integer part and ".5".
     */
    public void setPrice(String mPrice) {
        if (!StringUtil.isEmpty(mPrice)) {
            String mIntegerPriceStr = "";
            String mFloatPriceStr = "";
            int dotIndex = mPrice.indexOf(".");
            if (dotIndex >= 0) {
                mIntegerPriceStr += mPrice.substring(0, dotIndex);
                // The fractional part keeps the dot itself, so the two TextViews read as one
                // number side by side.
                mFloatPriceStr += mPrice.substring(dotIndex, mPrice.length());
            } else {
                mIntegerPriceStr += mPrice;
            }

            mIntegerPrice.setText(mIntegerPriceStr);
            mFloatPrice.setText(mFloatPriceStr);
        }
    }
}
