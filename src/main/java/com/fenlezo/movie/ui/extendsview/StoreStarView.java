/*
 * Draws a row of five star icons for a score, followed by the score as text. setScore halves the
 * score onto a five-star scale, stores one icon code per star in icons and redraws. onDraw paints
 * the stars left to right with star_distance between them and then writes the text after the last
 * gap. onMeasure reports a fixed size based on the star bitmap.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenlezo.movie.R;

import java.text.DecimalFormat;

public class StoreStarView extends View {

	/**
	 * Icon codes are 0 for full, 1 for half and 2 for empty. The array stays null until setScore
	 * runs, and until then onDraw paints only the text.
	 */
	private int[] icons;
	private Bitmap bmpFull, bmpHalf, bmpEmpty;
	private Paint paint;
	private int space;
	private float score;
	private int bmpWidth;
	private int bmpHeight;

	public StoreStarView(Context context) {
		super(context);
		init();
	}

	public StoreStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The full star's width and height are used as the size of every icon, for both layout and
	 * measuring.
	 */
	public void init() {
		try {
			bmpFull = BitmapFactory.decodeResource(getResources(), R.drawable.app_star_full);
			bmpHalf = BitmapFactory.decodeResource(getResources(), R.drawable.app_star_half);
			bmpEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.app_star_empty);
			bmpWidth = bmpFull.getWidth();
			bmpHeight = bmpFull.getHeight();
			float textSize = getResources().getDimension(R.dimen.star_text_size);
			space = (int) getResources().getDimension(R.dimen.star_distance);

			paint = new Paint();
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(R.color.gray));
			paint.setFakeBoldText(true);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
	}

	/**
	 * Any fraction between two whole stars gives one half star. For example, score 7 gives
	 * halfScore 3.5 and {0,0,0,1,2}, which is three full, one half and one empty star; 7.2 and 7.8
	 * give the same result. Score 8 gives four full stars and one empty one. Zero, negative values
	 * and scores above 10 fall through to five empty stars.
	 */
	public void setScore(float score) {
		this.score = score;
		float halfScore = score / 2;
		if (halfScore == 5) {
			icons = new int[] { 0, 0, 0, 0, 0 };
		} else if (halfScore == 4) {
			icons = new int[] { 0, 0, 0, 0, 2 };
		} else if (halfScore == 3) {
			icons = new int[] { 0, 0, 0, 2, 2 };
		} else if (halfScore == 2) {
			icons = new int[] { 0, 0, 2, 2, 2 };
		} else if (halfScore == 1) {
			icons = new int[] { 0, 2, 2, 2, 2 };
		} else if (halfScore > 4 && halfScore < 5) {
			icons = new int[] { 0, 0, 0, 0, 1 };
		} else if (halfScore > 3 && halfScore < 4) {
			icons = new int[] { 0, 0, 0, 1, 2 };
		} else if (halfScore > 2 && halfScore < 3) {
			icons = new int[] { 0, 0, 1, 2, 2 };
		} else if (halfScore > 1 && halfScore < 2) {
			icons = new int[] { 0, 1, 2, 2, 2 };
		} else if (halfScore > 0 && halfScore < 1) {
			icons = new int[] { 1, 2, 2, 2, 2 };
		} else {
			icons = new int[] { 2, 2, 2, 2, 2 };
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		int left = 0;
		for (int i = 0; icons != null && i < icons.length; i++) {
			if (icons[i] == 0) {
				canvas.drawBitmap(bmpFull, left, 0, null);
			} else if (icons[i] == 1) {
				canvas.drawBitmap(bmpHalf, left, 0, null);
			} else if (icons[i] == 2) {
				canvas.drawBitmap(bmpEmpty, left, 0, null);
			}
			left += bmpWidth + space;
		}

		// Text is shortened only when its plain form is longer than 4 characters. For example, 8.0
		// and 7.25 are shown as they are, while 7.333 becomes "7.33" through the "#.##" pattern.
		String dis; 
		if((String.valueOf(score)).length() > 4)
		{
			DecimalFormat df = new DecimalFormat("#.##"); 
			dis=df.format(score);
		}
		else
		{
			dis=String.valueOf(score);
		}
		Rect rect = new Rect();
		paint.getTextBounds(dis, 0, dis.length(), rect);
		// At this point left is past the fifth star and its trailing gap. The baseline is set to
		// the height of the text bounds, so the text sits near the top edge.
		canvas.drawText(dis, left, rect.height(), paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width and height specs are ignored. The stars and their gaps use 5*bmpWidth+5*space,
		// which leaves 2*space+40 pixels for the score text.
		setMeasuredDimension(bmpWidth * 5 + space * 7 + 40, bmpHeight);

	}
}
