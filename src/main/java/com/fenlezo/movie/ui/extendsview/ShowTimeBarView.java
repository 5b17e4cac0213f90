/*
 * A two-list picker for show times. The left list shows every ShowTime, and tapping one fills the
 * right list with all showings that share its time string. Tapping a right entry marks its hall
 * name and passes that ShowTime to GetSnoListener. setShow must be called before any tap, because
 * both click handlers use the adapters and mShowList that it sets up. init inflates the layout and
 * wires the click handlers once, when the view is built.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.ui.adapters.ArrayListAdapter;
import com.fenlezo.movie.ui.adapters.ShowTimeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowTimeBarView extends LinearLayout {

    private List<ShowTime> mShowList;
    private ListView mLeftListView, mRightListView;
    private ShowTimeListAdapter mLeftAdapter, mRightAdapter;
    public GetSnoListener mGetSnoListener;

    public ShowTimeBarView(Context context) {
        super(context);
        init();
    }

    public ShowTimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setShow(List<ShowTime> showTimeList) {
        mShowList = showTimeList;
        setShowTimeView(mShowList);
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_area_listview, this);
        mLeftListView = (ListView) findViewById(R.id.lv_left_list_view);
        mRightListView = (ListView) findViewById(R.id.lv_right_list_view);
        mLeftListView.setDividerHeight(0);
        setListeners();
    }

    private void setListeners() {
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the entry from the adapter's own list by row index, so the list must match
                // what the ListView shows.
                ShowTime showTime = mLeftAdapter.getList().get(i);
                if (showTime != null) {
                    mSelectLeftShowTime = showTime.getTime();
                    mLeftAdapter.setSelectShowTime(showTime.getTime());
                    mLeftAdapter.notifyDataSetChanged();
                }
                // Filters the full list from setShow by equal time strings. Two entries with the
                // same time in different halls both appear on the right.
                ArrayList<ShowTime> sameTimeList = new ArrayList<ShowTime>();
                for (ShowTime sh : mShowList) {
                    assert showTime != null;
                    if (showTime.getTime().equals(sh.getTime())) {
                        sameTimeList.add(sh);
                    }
                }
                mRightAdapter.setList(sameTimeList);
                mRightAdapter.notifyDataSetChanged();
            }
        });
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, right-side taps do nothing, not even the highlight.
                if (mGetSnoListener != null) {
                    ShowTime showTime = mRightAdapter.getList().get(position);
                    if (showTime != null) {
                        mSelectRightShowHallName = showTime.getHallName();
                        mRightAdapter.setSelectShowHallName(showTime.getHallName());
                        mRightAdapter.notifyDataSetChanged();
                        mGetSnoListener.getSno(showTime);
                    }
                }
            }
        });
    }

    public interface GetSnoListener {
        void getSno(ShowTime sno);
    }

    /**
     * Set only by the click handlers. Each holds the latest tapped time or hall name.
     */
    private String mSelectLeftShowTime;
    private String mSelectRightShowHallName;

    /**
     * The left adapter is reused and the right adapter is rebuilt on every call. The right list
     * starts with only the first entry, or empty for an empty list.
     */
    private void setShowTimeView(List<ShowTime> result) {

        if (mLeftAdapter == null) {
            mLeftAdapter = new ShowTimeListAdapter(getContext(), true);
        }
        mLeftAdapter.setList((ArrayList) result);

        // A new right adapter replaces any filtered list from an earlier left tap.
        mRightAdapter = new ShowTimeListAdapter(getContext(), false);
        ArrayList<ShowTime> list = new ArrayList<ShowTime>();
        if (result.size() > 0) {
            list.add(result.get(0));
        }
        mRightAdapter.setList(list);

        this.setAdapters(mLeftAdapter, mRightAdapter);
    }


    /**
     * Both adapters must be ShowTimeListAdapter instances, or the cast throws ClassCastException.
     * A null passes the cast and is then rejected with NullPointerException.
     */
    public void setAdapters(ArrayListAdapter leftAdapter, ArrayListAdapter rightAdapter) {
        this.mLeftAdapter = (ShowTimeListAdapter) leftAdapter;
        this.mRightAdapter = (ShowTimeListAdapter) rightAdapter;
        if (this.mLeftAdapter == null) {
            throw new NullPointerException("LeftAdapter must be not null");
        }
        if (this.mRightAdapter == null) {
            throw new NullPointerException("RightAdapter must be not null");
        }
        mLeftListView.setAdapter(this.mLeftAdapter);
        mRightListView.setAdapter(this.mRightAdapter);
    }

    public ListView getLeftListView() {
        return mLeftListView;
    }

    public ListView getRightListView() {
        return mRightListView;
    }

    public Adapter getLeftAdapter() {
        return mLeftAdapter;
    }

    public Adapter getRightAdapter() {
        return mRightAdapter;
    }

    public void setSnoListener(GetSnoListener getSno) {
        mGetSnoListener = getSno;
    }
}
