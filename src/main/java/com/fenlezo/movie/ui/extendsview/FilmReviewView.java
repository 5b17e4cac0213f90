/*
 * Lays keywords out as a tag cloud of rows of randomly colored, randomly sized text views. Each
 * row fills until the summed text width would pass the screen width minus 40 dp. setKeywords
 * rebuilds every row from scratch and records the placed views in mItemList.
 * setItemOnClickListener then walks that list, so a listener set before setKeywords does not reach
 * the views it creates.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FilmReviewView extends LinearLayout {

    /**
     * Indexed by getRandomColor with values 0 to 4; mTextColors is indexed the same way, so it
     * needs at least as many entries.
     */
    private static final String[] mColors = new String[] { "#B0E2FF", "#FFC1C1", "#FFD39B",
            "#C1FFC1", "#AB82FF" };
    private static final String[] mTextColors = new String[] { "#0F0F0F", "#FFFFFF", "#0F0F0F",
            "#0F0F0F", "#0F0F0F" };
    /**
     * setKeywords always adds this many row layouts; rows after the keywords run out stay empty,
     * and keywords left after the last row are not shown.
     */
    private static final int MAX_ROW = 10;
    private Context mContext;
    private LayoutParams mTextLayoutParams;
    private int mTextBackground;
    private int mScreenWidth;
    private int mTextMaxWidth;
    /**
     * Views placed by the latest setKeywords call.
     */
    private List<TextView> mItemList;

    public FilmReviewView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        mTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextLayoutParams.setMargins(1, 1, 1, 1);
        mTextBackground = R.color.white;
        mScreenWidth = YingApplication.mDisplayMetrics.widthPixels;
        mTextMaxWidth = mScreenWidth - DisplayUtil.dip2px(mContext, 40);
        mItemList = new ArrayList<TextView>();
    }

    public void setKeywords(String[] keys) {

        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }
        mItemList.clear();

        List<TextView> listTextView = new ArrayList<TextView>();

        // i carries across rows, and width restarts at 0 for each row. A keyword that overflows is
        // not counted, so it starts the next row with new random styling. With a 1000 px limit and
        // widths 400, 350 and 300, the total reaches 1050 on the third, which moves down.
        for (int i = 0, j = 0; j < MAX_ROW; j++) {
            listTextView.clear();
            LinearLayout layout = generateLayout();
            for (int width = 0; i < keys.length; i++) {
                String key = keys[i];
                TextView textView = generateTextView(key);
                width += getTextWidth(textView);
                if (width > mTextMaxWidth) {
                    break;
                }
                listTextView.add(textView);
                mItemList.add(textView);
            }
            this.setTextViewWidth(layout, listTextView);
            this.addView(layout);
        }
    }

    private int getTextWidth(TextView textView) {
        Rect rect = new Rect();
        String txt = textView.getText().toString();
        TextPaint paint = textView.getPaint();
        paint.getTextBounds(txt, 0, txt.length(), rect);
        // Capped at mTextMaxWidth, so a keyword too wide for a row still fits alone on an empty
        // one and the row loop cannot stall on it; only the text bounds are measured, not the
        // padding.
        return rect.width() > mTextMaxWidth ? mTextMaxWidth : rect.width();
    }

    /**
     * 计算平均间距
     */
    private int calculateAvgSpace(List<TextView> listTextView) {
        // Screen width minus 20 px per item and the text widths, split evenly by item count: for
        // 1080 px and widths 300 and 400, 1080 − 40 − 700 = 340, giving 170.
        int totalSpace = mScreenWidth - (20 * listTextView.size());

        for (TextView textView : listTextView) {
            int textWidth = this.getTextWidth(textView);
            totalSpace -= textWidth;
        }

        float i = Float.parseFloat(listTextView.size() + "");

        // For an empty list this float division gives infinity, and Math.round then returns
        // Integer.MAX_VALUE rather than throwing.
        float j = (float) 1 / i;

        return Math.round(totalSpace * j);
    }

    /**
     * 设置文字宽度并加入行布局
     */
    private void setTextViewWidth(LinearLayout layout, List<TextView> list) {

        this.calculateAvgSpace(list);

        for (TextView textView : list) {
            // Each view gets its text width plus 10 px, and all of them share one layout params
            // object with 1 px margins.
            textView.setWidth(getTextWidth(textView) + 10);
            layout.addView(textView, mTextLayoutParams);
        }
    }

    private LinearLayout generateLayout() {
        LinearLayout layoutRow = new LinearLayout(getContext());
        layoutRow.setOrientation(LinearLayout.HORIZONTAL);
        layoutRow.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        return layoutRow;
    }

    private TextView generateTextView(String txt) {
        TextView textView = new TextView(getContext());
        textView.setText(txt);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.parseColor(mColors[getRandomColor()]));
        textView.setTextColor(Color.parseColor(mTextColors[getRandomColor()]));
        // Size runs from 20 sp down to 12 sp in steps of 2; each getRandomColor call is separate,
        // so background, text color and size are chosen independently.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 - (getRandomColor() * 2));
        textView.setPadding(2, 2, 2, 2);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setClickable(true);
        return textView;
    }

    private int getRandomColor() {
        // Rounds a value in [1, 5) to 1 through 5 and subtracts 1, giving 0 to 4; the end values 0
        // and 4 each come up about 1 time in 8, and the middle ones about 1 in 4.
        int color = (int) Math.round(Math.random() * (mColors.length - 1) + 1);
        return color - 1;
    }

    /**
     * Reaches only the views in the current mItemList, so it must be called again after each
     * setKeywords.
     */
    public void setItemOnClickListener(View.OnClickListener listener) {
        for (TextView textView : mItemList) {
            textView.setOnClickListener(listener);
        }
    }

}
