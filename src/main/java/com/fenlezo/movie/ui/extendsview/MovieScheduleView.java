/*
 * Draws a grid of show times five cells wide. The top row holds a day tab for each of the keys td,
 * tm and dat found in the data, and the rows below hold the times for the chosen day. setSchedules
 * stores the map from day key to show times and selects td. setDrawSchedules rebuilds the Schedule
 * cell array for one day and requests both layout and redraw; onMeasure then sizes the view from
 * the row count, and onDraw paints every non-null cell. A touch is mapped back to a cell: a tab
 * cell switches the day, and a time cell reports its ShowTime to the listener.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.utils.DisplayUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MovieScheduleView extends View {
	public static final String HEAD_TD = "td";
	public static final String HEAD_TM = "tm";
	public static final String HEAD_DAT = "dat";

	/**
	 * Cells are indexed [row][column]; tab slots whose key is absent stay null and are skipped
	 * when drawing.
	 */
	private Schedule[][] mSchedules;

	private int mViewWidth;
	private int mSpace;
	private int mCellWidth;
	private int mCellHeight;
	private int mXCount = 5;
	/**
	 * Derived from the number of show times plus one tab row.
	 */
	private int mYCount;

	private Paint mWhiteTextPaint;
	private Paint mBlackTextPaint;
	private Paint mGrayTextPaint;

	private Paint mWhiteCellPaint;
	private Paint mGrayCellPaint;

	private Map<String, List<ShowTime>> mScheduleData;
	private List<ShowTime> mCurrentShowList;

	private boolean mDebug = false;
	private OnScheduleClickListener mScheduleListener;

	public MovieScheduleView(Context context) {
		super(context);
		init();
	}

	public MovieScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void debug(String msg) {
		if (mDebug) {
			String tag = "[MovieScheduleView]-- ";
			System.out.println(tag + msg);
		}
	}

	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// With a 1080 px screen where 20dp is 60 px, the view is 1020 px wide, cells are (1020 −
		// 4) / 5 = 203 px wide, and each cell is 203 / 2 + 5 = 106 px tall.
		mViewWidth = dm.widthPixels
				- DisplayUtil.dip2px(getContext(), 20f);
		mSpace = 1;
		mCellWidth = (mViewWidth - (mXCount - 1) * mSpace) / mXCount;
		mCellHeight = (mCellWidth / 2) + 5;

		float textSize = getResources().getDimension(R.dimen.schedule_text_size);
		mWhiteTextPaint = new Paint();
		mWhiteTextPaint.setTextSize(textSize);
		mWhiteTextPaint.setAntiAlias(true);
		mWhiteTextPaint.setColor(getResources().getColor(R.color.white));

		mBlackTextPaint = new Paint();
		mBlackTextPaint.setTextSize(textSize);
		mBlackTextPaint.setAntiAlias(true);
		mBlackTextPaint.setColor(getResources().getColor(R.color.black));

		mGrayTextPaint = new Paint();
		mGrayTextPaint.setTextSize(textSize);
		mGrayTextPaint.setAntiAlias(true);
		mGrayTextPaint.setColor(getResources().getColor(R.color.gray));

		mGrayCellPaint = new Paint();
		mGrayCellPaint.setAntiAlias(true);
		mGrayCellPaint.setColor(getResources().getColor(R.color.gray));

		mWhiteCellPaint = new Paint();
		mWhiteCellPaint.setAntiAlias(true);
		mWhiteCellPaint.setColor(getResources().getColor(R.color.white));
	}

	public void setOnScheduleListener(OnScheduleClickListener listener) {
		this.mScheduleListener = listener;
	}

	public void setSchedules(Map<String, List<ShowTime>> data) {
		// A null map is ignored, and the previous grid stays as it was.
		if (data != null) {
			mScheduleData = data;
			setDrawSchedules(data.get(HEAD_TD), HEAD_TD);
		}
	}

	private void setDrawSchedules(List<ShowTime> list, String head) {
		debug("the head is : " + head);
		// A null or empty list leaves the current grid unchanged, so tapping the tab of a day that
		// has no times changes nothing.
		if (list != null && list.size() > 0) {
			mCurrentShowList = list;
			mYCount = 0;
			mSchedules = null;
			// The number of time rows is the size divided by five, rounded up; e.g. 7 times give 2
			// time rows, and adding the tab row makes 3.
			mYCount = list.size() % mXCount == 0 ? list.size()
					/ mXCount : list.size() / mXCount + 1;
			mYCount += 1;
			mSchedules = new Schedule[mYCount][mXCount];

			// Each tab has a fixed column, and the tab whose key equals head is marked checked.
			if (mScheduleData.containsKey(HEAD_TD)) {
				mSchedules[0][0] = new Schedule(HEAD_TD, indexToScreen(0, 0),
						HEAD_TD.equals(head), true);
			}
			if (mScheduleData.containsKey(HEAD_TM)) {
				mSchedules[0][1] = new Schedule(HEAD_TM, indexToScreen(1, 0),
						HEAD_TM.equals(head), true);
			}
			if (mScheduleData.containsKey(HEAD_DAT)) {
				mSchedules[0][2] = new Schedule(HEAD_DAT, indexToScreen(2, 0),
						HEAD_DAT.equals(head), true);
			}

			// count runs across rows. Cells past the last time get empty text and no ShowTime,
			// which fills out the last row.
			for (int y = 1, count = 0; y < mYCount; y++) {
				for (int x = 0; x < mXCount; x++) {
					if (count < list.size()) {
						mSchedules[y][x] = new Schedule(head,
								list.get(count).getTime(), indexToScreen(x, y));
						mSchedules[y][x].setShowTime(list.get(count));
					} else {
						mSchedules[y][x] = new Schedule(head, "", indexToScreen(x, y));
					}
					count++;
				}
			}

			// requestLayout is needed because the row count, and therefore the measured height,
			// may have changed.
			requestLayout();
			invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mSchedules != null) {
			for (int y = 0; y < mYCount; y++) {
				for (int x = 0; x < mXCount; x++) {
					Schedule s = mSchedules[y][x];
					if (s != null) {
						drawCell(canvas, s);
						drawText(canvas, s);
					}
				}
			}
		}
	}

	private void drawCell(Canvas canvas, Schedule s) {
		Rect r = new Rect();
		// Cells away from the left or top edge start one mSpace in, which leaves a gap line taken
		// out of the cell itself.
		if (s.point.x > 0) {
			r.left = s.point.x + mSpace;
		} else {
			r.left = s.point.x;
		}
		if (s.point.y > 0) {
			r.top = s.point.y + mSpace;
		} else {
			r.top = s.point.y;
		}

		r.right = s.point.x + mCellWidth;
		r.bottom = s.point.y + mCellHeight;

		Paint paint = mWhiteCellPaint;
		// Checked tabs and time cells are drawn white; an unchecked tab is drawn gray and gets
		// white text.
		if (s.isHead && !s.checked) {
			paint = mGrayCellPaint;
		}
		canvas.drawRect(r, paint);
	}

	private void drawText(Canvas canvas, Schedule s) {
		if (s.text != null && !"".equals(s.text)) {
			Rect bounds = new Rect();
			Paint paint = mBlackTextPaint;
			String text = s.text;
			// Under td, a time that compareTime reports as already past is drawn in gray.
			if (s.head.equals(HEAD_TD)) {
				if (!s.text.equals("--:--")) {
					if (compareTime(s.text)) {
						paint = mGrayTextPaint;
					}
				}
			}
			if (s.isHead && !s.checked) {
				paint = mWhiteTextPaint;
			}
			// Tab cells show a display label in place of their key.
			if (s.isHead) {
				if (HEAD_TD.equals(s.text)) {
					text = "今天";
				} else if (HEAD_TM.equals(s.text)) {
					text = "明天";
				} else if (HEAD_DAT.equals(s.text)) {
					text = "后天";
				}
			}
			paint.getTextBounds(text, 0, text.length(), bounds);
			// Text is centered horizontally. Its baseline sits at the cell top plus the cell
			// height minus the text height.
			canvas.drawText(text,
					s.point.x + ((mCellWidth - bounds.width()) / 2), s.point.y
							+ ((mCellHeight - bounds.height())), paint);
		}
	}

	/**
	 * Returns true when the current local hour and minute are strictly after the given HH:mm, and
	 * also for "--:--"; e.g. at 14:31, 14:30 is past but 14:31 is not. The input must be two
	 * integers separated by a colon.
	 */
	private boolean compareTime(String time) {
		boolean gray = true;
		if (!time.equals("--:--")) {
			String[] temp = time.split(":");
			int hour = Integer.parseInt(temp[0]);
			int min = Integer.parseInt(temp[1]);
			Calendar calendar = Calendar.getInstance();
			int CurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
			int CurrentMinute = calendar.get(Calendar.MINUTE);

			if (CurrentHour > hour
					|| (CurrentHour == hour && CurrentMinute > min)) {
				gray = true;
			} else {
				gray = false;
			}
		}
		return gray;
	}

	/**
	 * index to pixels
	 */
	public Point indexToScreen(int xIndex, int yIndex) {
		int x = xIndex * mCellWidth;
		int y = yIndex * mCellHeight;
		return new Point(x, y);
	}

	/**
	 * pixels to index
	 */
	public Point screenToIndex(int px, int py) {
		// Integer division maps any pixel inside a cell, gap included, to that cell.
		int x = px / mCellWidth;
		int y = py / mCellHeight;
		return new Point(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int px = (int) event.getX();
		int py = (int) event.getY();
		Point p = screenToIndex(px, py);
		// Taps below the grid are ignored. Blank padding cells carry no ShowTime, so tapping them
		// does nothing, and a time of today that has passed is never reported.
		if (p.y < mYCount && p.x < mXCount) {
			Schedule s = mSchedules[p.y][p.x];
			if (s != null) {
				if (s.isHead) {
					// The day's list is taken from mScheduleData using the tab's key, which is
					// stored in its text.
					setDrawSchedules(mScheduleData.get(s.text), s.text);
				} else {
					if (mScheduleListener != null) {
						if (s.getShowTime() != null) {
							boolean gray = HEAD_TD.equals(s.head)
									&& compareTime(s.getShowTime().getTime());
							if (!gray)
								mScheduleListener.onScheduleClick(this,
										s.getShowTime(), mCurrentShowList);
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is the row count times the cell height plus one mSpace for each gap between rows;
		// e.g. 3 rows of 106 px give 320 px. The width ignores the measure spec.
		setMeasuredDimension(mViewWidth, mCellHeight * mYCount + mSpace
				* (mYCount - 1));
	}

	public interface OnScheduleClickListener {
		public void onScheduleClick(View view, ShowTime showTime,
				List<ShowTime> schedules);
	}

	/**
	 * Tab cells come from the four-argument constructor and keep head empty. Time cells use the
	 * three-argument constructor, with head set to the day key and isHead false.
	 */
	private class Schedule {
		boolean isHead;
		boolean checked;
		private ShowTime showTime;
		Point point;
		String text;
		String head = "";

		public Schedule(String head, String text, Point p) {
			this.head = head;
			this.text = text;
			this.point = p;
			checked = false;
			isHead = false;
		}

		public Schedule(String text, Point p, boolean checked, boolean isHead) {
			this.text = text;
			this.point = p;
			this.checked = checked;
			this.isHead = isHead;
		}

		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append("[text = " + text + "]");
			str.append(",x = " + point.x + "");
			str.append(",y = " + point.y + "");
			return str.toString();
		}

		public void setShowTime(ShowTime showTime) {
			this.showTime = showTime;
		}

		public ShowTime getShowTime() {
			return this.showTime;
		}
	}

}
