/*
 * A custom-drawn cinema seat map that lets the user select up to four free seats and zoom in
 * steps. setSeatData must run first: it builds mSeatGrid indexed as [row][col], and onMeasure,
 * onDraw and hit testing all depend on that grid. onDraw scales the seat bitmaps to mSeatBoxSize,
 * draws free, sold and selected seats, and then reports the selection and box size to both
 * listeners. onTouchEvent changes mSeatBoxSize through double taps and pinches, and toggles seats
 * when a single finger goes down and up on the same seat. Each change triggers invalidate, which
 * redraws the map.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Seat;
import com.fenlezo.movie.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatView extends View {

    /**
     * Highest column number in the seat data, set by coordinate. mSeatRow holds the highest row
     * number in the same way.
     */
    private int mSeatLong;
    private int mSeatRow;
    private ArrayList<Seat> mSeatList;
    /**
     * Filled during onDraw with every seat whose status is not 0. Taps on these seats are ignored.
     */
    private ArrayList<Seat> mSpecialSeatList;
    private Seat[][] mSeatGrid;
    private Bitmap mSeatNorBmp, mSeatSelectedBmp, mSeatSellBmp;
    private int mBmpWidth;
    /**
     * Number of ACTION_DOWN events in the current double-tap check. Reset to 0 after the second
     * tap or when a second finger goes down.
     */
    private int mCount = 0;
    /**
     * Drag mode: 0 means no finger down, 1 means one finger down, and each extra pointer adds 1.
     * Pinch zoom runs only at 2 or more.
     */
    private int mMode = 0; //拖拉模式
    private long mLastTime;
    private float mOldDist;
    /**
     * Multiplier applied to mSeatBoxSize in onDraw and reset to 1 afterwards. Every shown path
     * sets it to 1.
     */
    private double mZoom = 1d;
    /**
     * Zoom step that sets the box size as mBmpWidth plus step times 10 pixels. The step normally
     * stays between 1 and 5, and a double tap from 5 wraps it to 0.
     */
    private double mZoomLevel = 1d;
    /**
     * Lets one pinch gesture apply only a single zoom step. It is set when the second finger goes
     * down and cleared after one step.
     */
    private boolean mZoomType;
    /**
     * Side length in pixels of one seat cell. It is used for drawing, for hit testing and, through
     * onMeasure, for the view size.
     */
    private int mSeatBoxSize;
    private Seat mOldClick;
    private ZoomChangeListener mZoomChangeListener = null;
    private SelectedSeatListener mSelectedSeatListener = null;
    private int mViewWidthSize, mViewHeightSize;
    int mWidth;
    int mHeight;

    public SeatView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSeatList = new ArrayList<Seat>();
        mSpecialSeatList = new ArrayList<Seat>();
        mSeatNorBmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_seat_nor_sm);
        mSeatSelectedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_seat_selected_sm);
        mSeatSellBmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_seat_selled_sm);
        // The box size starts at the unscaled width of the free-seat bitmap, so zoom steps are
        // measured from that width.
        mSeatBoxSize = mBmpWidth = mSeatNorBmp.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size covers the whole grid, including its two extra rows and columns. For
        // example, 12 columns and 40 px boxes give a width of 480.
        setMeasuredDimension(mViewWidthSize * mSeatBoxSize, mViewHeightSize * mSeatBoxSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The zoom multiplier is folded into mSeatBoxSize, so hit testing uses the same size as
        // drawing. Resetting mZoom at the end keeps it from being applied twice.
        final int boxSize = mSeatBoxSize = (int) (mSeatBoxSize * mZoom);

        final Bitmap mNorSeatBmp = Bitmap.createScaledBitmap(mSeatNorBmp, boxSize, boxSize, true);
        final Bitmap mSelectedSeatBmp = Bitmap.createScaledBitmap(mSeatSelectedBmp, boxSize, boxSize, true);
        final Bitmap mSellSeatBmp = Bitmap.createScaledBitmap(mSeatSellBmp, boxSize, boxSize, true);


        for (Seat[] seats : mSeatGrid) {
            for (Seat seat : seats) {
                if (seat != null) {
                    // Rows are flipped vertically. In a 10-row grid, row 8 is drawn at y index 0
                    // and row 0 at y index 8.
                    Point pt = indexToScreen(seat.getColNo(), mSeatGrid.length - seat.getRowNo() - 2);
                    // Status 0 means free. Any other status is drawn as sold and put in
                    // mSpecialSeatList, which the tap handler refuses to select.
                    if (seat.getStatus() == 0) {
                        canvas.drawBitmap(mNorSeatBmp, pt.x, pt.y, null);
                    } else {
                        canvas.drawBitmap(mSellSeatBmp, pt.x, pt.y, null);
                        mSpecialSeatList.add(seat);
                    }
                }
            }
        }

        // Selected seats are drawn after the free and sold seats, so they cover the free-seat
        // bitmap at the same spot.
        for (Seat selectedSeat : mSeatList) {
            Point pt = indexToScreen(selectedSeat.getColNo(), mSeatGrid.length - selectedSeat.getRowNo() - 2);
            canvas.drawBitmap(mSelectedSeatBmp, pt.x, pt.y, null);
        }

        // Both listeners are called on every draw without a null check, so they must be set before
        // the view is first drawn.
        mSelectedSeatListener.selectedSeat(mSeatList);
        mZoomChangeListener.ZoomChange(boxSize, mSeatGrid);

        // The layout size comes from the highest column and row numbers, which are each two less
        // than the grid dimensions that onMeasure uses.
        this.setLayoutParams(new LinearLayout.LayoutParams(boxSize * mSeatLong, boxSize * mSeatRow));
        mZoom = 1d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Seat mNewClick;
        long mCurTime;
        float mNewDist;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                //two quick taps step the zoom level
                mCount += 1;
                if (mCount == 1) {
                    mLastTime = getClickTime();
                } else if (mCount == 2) {
                    mCurTime = getClickTime();
                    // Double tap: with step 1, the step becomes 2 and the box mBmpWidth + 20. With
                    // step 5, the step becomes 6 and wraps to 0, so the box falls back to
                    // mBmpWidth.
                    if (mZoomLevel <= 5) {
                        if ((mCurTime - mLastTime) < 400) {
                            mZoom = 1;
                            mZoomLevel += 1;
                            mZoomLevel = mZoomLevel > 5 ? 0 : mZoomLevel;
                            mSeatBoxSize = (int) (mBmpWidth + mZoomLevel * 10);
                            LogUtil.d("seat box size is " + mSeatBoxSize);
                            mZoomLevel = mZoomLevel > 5 ? 1 : mZoomLevel;
                            mZoomChangeListener.ZoomChange(mSeatBoxSize, mSeatGrid);
                            this.invalidate();
                        }
                    }
                    mCount = 0;
                    mLastTime = 0;
                }

                //drag
                mMode = 1;
                //record origin point
                mOldClick = getClickPoint(event);
                break;
            case MotionEvent.ACTION_UP:
                mMode = 0;
                //record end point
                mNewClick = getClickPoint(event);
                if (mNewClick != null && mOldClick != null) {
                    // Reference comparison works because getClickPoint returns the same Seat
                    // instance from the grid for the same cell.
                    if (mNewClick == mOldClick) {
                        // Toggles the seat: a selected seat is removed. A seat that is neither
                        // selected nor sold is added, unless four are already selected, in which
                        // case a toast is shown instead.
                        if (mSeatList.contains(mNewClick)) {
                            mSeatList.remove(mSeatList.indexOf(mNewClick));
                            this.invalidate();
                        } else if (!mSpecialSeatList.contains(mNewClick)) {
                            if (mSeatList.size() >= 4) {
                                CommonUtils.showToastMessage(getContext(), "每次最多可以选4个座位");
                            } else {
                                mSeatList.add(mNewClick);
                                this.invalidate();
                            }
                        }
                    }
                }
                mZoomType = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //another finger down: start pinch zoom
                mCount = 0;
                mMode += 1;
                mZoomType = true;
                mOldDist = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mMode -= 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode >= 2) {
                    mNewDist = spacing(event);
                    mZoomLevel = mZoomLevel > 5 ? 5 : mZoomLevel;
                    LogUtil.d("newDist - oldDist = " + (mNewDist - mOldDist));
                    if (mZoomType && mNewDist - mOldDist > 1) {
                        // Spreading the fingers by more than 1 px moves up one step. From step 4
                        // the box stays at mBmpWidth + 40 and the step becomes 5. From step 2 the
                        // step becomes 3 and the box mBmpWidth + 30.
                        if (mZoomLevel == 4) {
                            mSeatBoxSize = (int) (mBmpWidth + mZoomLevel * 10);
                            LogUtil.d("seat box size is " + mSeatBoxSize);
                            mZoomChangeListener.ZoomChange(mSeatBoxSize, mSeatGrid);
                            mZoom = 1;
                            mZoomLevel = 5;
                            this.invalidate();
                        } else if (mZoomLevel < 5) {
                            mZoomLevel += 1;
                            mSeatBoxSize = (int) (mBmpWidth + mZoomLevel * 10);
                            LogUtil.d("seat box size is " + mSeatBoxSize);
                            mZoom = 1;
                            mZoomChangeListener.ZoomChange((int) (mSeatBoxSize * mZoom), mSeatGrid);
                            this.invalidate();
                        }

                        mZoomType = false;
                    } else if (mZoomType && mOldDist - mNewDist > 1) {
                        if (mZoomLevel > 1) {
                            mZoom = 1;
                            mZoomChangeListener.ZoomChange((int) (mSeatBoxSize * mZoom), mSeatGrid);
                            mZoomLevel -= 1;
                            mSeatBoxSize = (int) (mBmpWidth + (mZoomLevel - 1) * 10);
                            LogUtil.d("seat box size is " + mSeatBoxSize);
                            this.invalidate();
                        }
                        mZoomType = false;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
    }

    /**
     * Returns the grid seat whose cell strictly contains the touch point, using the same flipped
     * row mapping as drawing, or null for gaps and points outside any seat. It needs mSeatGrid to
     * be set.
     */
    private Seat getClickPoint(MotionEvent event) {
        float currentXPosition = event.getX();
        float currentYPosition = event.getY();

        for (Seat[] seats : mSeatGrid) {
            for (Seat seat : seats) {
                if (seat != null) {
                    if (getSelectPoint(seat.getColNo()) < currentXPosition && currentXPosition < getBigSelectPoint(seat.getColNo())) {
                        if (getSelectPoint(mSeatGrid.length - seat.getRowNo() - 2) < currentYPosition && currentYPosition < getBigSelectPoint(mSeatGrid.length - seat.getRowNo() - 2)) {
                            return mSeatGrid[seat.getRowNo()][seat.getColNo()];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private long getClickTime() {
        return System.currentTimeMillis();
    }

    private int getSelectPoint(int no) {
        return mSeatBoxSize * no;
    }

    /**
     * Right or bottom edge of cell no. With a 40 px box, cell 3 covers 120 to 160, and both edges
     * are excluded from hits.
     */
    private int getBigSelectPoint(int no) {
        return (mSeatBoxSize * no) + mSeatBoxSize;
    }


    private Point indexToScreen(int x, int y) {
        int xr = x * mSeatBoxSize;
        int yr = y * mSeatBoxSize;
        return new Point(xr, yr);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it sizes the grid as the highest row plus 2
     * by the highest column plus 2, resets zoom and clears the selection. Seats reported as
     * damaged are left out of the grid, so they are neither drawn nor tappable.
     */
    public void setSeatData(ArrayList<Seat> seatList) {
        if (seatList != null && seatList.size() > 0) {
            Map<String, Integer> coor = coordinate(seatList);
            int x = coor.get("x") + 2;
            int y = coor.get("y") + 2;
            mSeatGrid = new Seat[y][x];
            mViewWidthSize = x;
            mViewHeightSize = y;
            mSeatList.clear();
            mSeatBoxSize = mBmpWidth = mSeatNorBmp.getWidth();
            mZoom = 1d;
            mZoomLevel = 1d;
            for (Seat seat : seatList) {
                if (seat != null && !seat.isDamage()) {
                    mSeatGrid[seat.getRowNo()][seat.getColNo()] = seat;
                }
            }
            this.invalidate();
        }
    }

    /**
     * Finds the highest column and row numbers, starting from 0. As a side effect it stores them
     * in mSeatLong and mSeatRow for the layout size in onDraw.
     */
    private Map<String, Integer> coordinate(List<Seat> seats) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        int x = 0, y = 0;
        for (Seat c : seats) {
            x = Math.max(x, c.getColNo());
            y = Math.max(y, c.getRowNo());
        }
        mSeatRow = y;
        mSeatLong = x;
        map.put("x", x);
        map.put("y", y);

        return map;
    }

    public void setSelectedSeatListener(SelectedSeatListener selectedSeat) {
        mSelectedSeatListener = selectedSeat;
    }

    public interface SelectedSeatListener {
        void selectedSeat(ArrayList<Seat> seats);
    }

    public interface ZoomChangeListener {
        void ZoomChange(int size, Seat[][] mSeatGrid);
    }

    public void setZoomChangeListener(ZoomChangeListener listener) {
        this.mZoomChangeListener = listener;
    }
}
