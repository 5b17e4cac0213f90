/*
 * Draws a cinema seat map on a canvas from a list of Seat beans. setSeatData sizes a grid from the
 * largest row and column numbers and fills it with seats in list order. It also records the view's
 * pixel size and requests a redraw. onMeasure reports that size, and onDraw paints each filled
 * cell with a normal or a sold bitmap. Both constructors call loadBmp first, because the pixel
 * size comes from the bitmap's dimensions.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Seat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CinemaSeatView extends View {

    public static final int TYPE_SMALL = 1;
    public static final int TYPE_BIG = 2;

    /**
     * Chooses which bitmap set loadBmp decodes; only TYPE_BIG selects the large drawables, and any
     * other value selects the small ones.
     */
    private int mDefaultType = TYPE_SMALL;

    /**
     * Indexed [row][column], and a null cell draws nothing; it stays null until setSeatData gets a
     * non-empty list, so onDraw draws nothing before then.
     */
    private Seat[][] mSeatGrid;

    private Bitmap mSeatNorBmp;
    private Bitmap mSeatSelectedBmp;
    private Bitmap mSeatSellBmp;

    /**
     * Cell size in pixels, taken from the normal-seat bitmap alone and used for every cell.
     */
    private int mBmpWidth;
    private int mBmpHeight;

    /**
     * Both stay 0 until setSeatData runs, so before data arrives onMeasure reports a 0 by 0 view.
     */
    private int mViewWidth;
    private int mViewHeight;

    private boolean mDebug = false;

    public CinemaSeatView(Context context) {
        super(context);
        loadBmp();
    }

    public CinemaSeatView(Context context, int type) {
        super(context);
        this.mDefaultType = type;
        loadBmp();
    }

    private void debug(String msg) {
        if (mDebug) {
            System.out.println("[CinemaSeatView] -- " + msg);
        }
    }

    /**
     * Decodes the three seat bitmaps for the current type, then takes the cell size from the
     * normal one; it reads mDefaultType, so the two-argument constructor sets the type before
     * calling it.
     */
    public void loadBmp() {
        if (mDefaultType == TYPE_BIG) {
            mSeatNorBmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_seat_nor_bg);
            mSeatSelectedBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_seat_selected_bg);
            mSeatSellBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_seat_selled_bg);
        } else {
            mSeatNorBmp = BitmapFactory
                    .decodeResource(getResources(), R.drawable.app_seat_nor_sm);
            mSeatSelectedBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_seat_selected_sm);
            mSeatSellBmp = BitmapFactory
                    .decodeResource(getResources(), R.drawable.app_seat_selled_sm);
        }
        mBmpWidth = mSeatNorBmp.getWidth();
        mBmpHeight = mSeatNorBmp.getHeight();
    }

    public void setSeatData(List<Seat> list) {
        // A null or empty list returns without touching the current grid, so the previous map
        // keeps showing.
        if (list == null || list.size() <= 0) {
            return;
        }

        debug("list size = " + list.size());

        Seat seat;

        Map<String, Integer> coordinate = this.coordinate(list);
        // Two extra cells are added to each bound: with a largest column number of 10 and a
        // largest row number of 5, the grid is 7 rows by 12 columns.
        int c = coordinate.get("x") + 2;
        int r = coordinate.get("y") + 2;

        mSeatGrid = new Seat[r][c];

        // Rows run along the x axis, as in indexToScreen: width is bitmap width times row count,
        // and height is bitmap height times column count. A 7 by 12 grid of 30 by 30 cells gives
        // 210 by 360 pixels.
        mViewWidth = mBmpWidth * r;
        mViewHeight = mBmpHeight * c;

        debug(" c = " + c + " , r = " + r);

        // m walks the list in step with the cells, so each seat goes to the next cell in list
        // order, filling all c columns of a row before the next row; a seat's own row and column
        // numbers only size the grid. m still advances past a null or damaged seat, so that cell
        // stays empty, and so do all cells after the list runs out.
        int m = 0;
        for (int j = 0; j < r; j++) {
            for (int i = 0; i < c; i++) {
                if (m < list.size()) {
                    seat = list.get(m);
                    if (seat != null && !seat.isDamage()) {
                        mSeatGrid[j][i] = seat;
                    }
                }
                m++;
            }
        }
        // invalidate triggers a redraw but not a new measure, so onMeasure picks up the new size
        // only on a later layout pass.
        invalidate();
    }

    /**
     * Returns the largest column number under "x" and the largest row number under "y"; both are 0
     * when every seat is null.
     */
    private Map<String, Integer> coordinate(List<Seat> list) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        int x = 0;
        int y = 0;
        for (Seat s : list) {
            // Null seats, which the fill loop leaves empty, do not size the grid.
            if (s != null) {
                x = Math.max(x, s.getColNo());
                y = Math.max(y, s.getRowNo());
            }
        }
        map.put("x", x);
        map.put("y", y);
        return map;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSeatGrid == null) {
            return;
        }

        debug("start draw.....................");

        for (int j = 0; j < mSeatGrid.length; j++) {
            for (int i = 0; i < mSeatGrid[j].length; i++) {
                Seat seat = mSeatGrid[j][i];
                if (seat != null) {
                    Point p = this.indexToScreen(j, i);
                    // Status 0 draws the normal bitmap, and every other status value draws the
                    // sold bitmap.
                    if (seat.getStatus() == 0) {
                        canvas.drawBitmap(mSeatNorBmp, p.x, p.y, null);
                    } else {
                        canvas.drawBitmap(mSeatSellBmp, p.x, p.y, null);
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored in favour of the size computed from the seat
        // grid.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * Turns a grid index into the top-left pixel of its cell: the first argument scales by bitmap
     * width along x, the second by bitmap height along y; index (2, 3) with 30 by 40 bitmaps gives
     * (60, 120).
     */
    private Point indexToScreen(int x, int y) {
        int xr = x * mBmpWidth;
        int yr = y * mBmpHeight;
        return new Point(xr, yr);
    }

    /**
     * Does the reverse of indexToScreen with integer division, so any pixel inside a cell maps to
     * that cell; with 30 by 40 cells, (65, 130) gives (2, 3).
     */
    private Point screenToIndex(int x, int y) {
        int xr = x / mBmpWidth;
        int yr = y / mBmpHeight;
        return new Point(xr, yr);
    }

}
