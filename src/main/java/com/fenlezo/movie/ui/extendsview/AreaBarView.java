/*
 * Builds a two-column area picker for a city: the left list shows top-level areas and the right
 * list shows the sub-areas of the tapped left entry. LoadTask parses the city's areas off the UI
 * thread, and setAreaView fills the adapters back on the UI thread. init loads city 1 right away,
 * and setCityId reloads only when the id changes. A tap in the right list marks that row selected
 * and reports the chosen area id and an all-of-area flag to the GetAreaListener.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Area;
import com.fenlezo.movie.parser.AreasParser;
import com.fenlezo.movie.ui.adapters.AreaListAdapter;
import com.fenlezo.movie.ui.adapters.ArrayListAdapter;

import java.util.ArrayList;

public class AreaBarView extends LinearLayout {

    private ListView mLeftListView;

    private ListView mRightListView;

    private AreaListAdapter mLeftAdapter;

    private AreaListAdapter mRightAdapter;

    /**
     * Starts at 1, which is the city that init loads before any setCityId call.
     */
    private int mCityId = 1;

    /**
     * Id of the last tapped left area, used when the right list's -1 entry is chosen; it stays -1
     * until a left tap.
     */
    private int mSelectLeftAreaId = -1;

    private int mSelectRightAreaId;

    public GetAreaListener mGetAreaListener;

    public AreaBarView(Context context) {
        super(context);
        init();
    }

    public AreaBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCityId(int cityId) {
        if (mCityId != cityId) {
            // Both lists are emptied at once so the previous city's areas are not shown while the
            // new ones load; before the first load finishes the adapters may still be null.
            if (mLeftAdapter != null && mRightAdapter != null) {
                mLeftAdapter.setList(new ArrayList<Area>());
                mLeftAdapter.notifyDataSetChanged();
                mRightAdapter.setList(new ArrayList<Area>());
                mRightAdapter.notifyDataSetChanged();
            }
            this.mCityId = cityId;
            new LoadTask().execute();
        }
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_area_listview, this);
        mLeftListView = (ListView) findViewById(R.id.lv_left_list_view);
        mRightListView = (ListView) findViewById(R.id.lv_right_list_view);
        mLeftListView.setDividerHeight(0);
        setListeners();
        new LoadTask().execute();
    }

    private void setListeners() {
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = mLeftAdapter.getList().get(position);
                if (area != null) {
                    mSelectLeftAreaId = area.id;
                    mLeftAdapter.setSelectArea(area.id);
                    mLeftAdapter.notifyDataSetChanged();
                }
                ArrayList<Area> areaList = new ArrayList<Area>();
                // A left area with no sub-areas gets a single right-hand entry copying its id and
                // name, so it can still be picked and reported.
                if(area.getSubArea() != null){
                	areaList = (ArrayList<Area>) area.getSubArea();
                }else{
                	Area soArea = new Area();
                	soArea.id = area.id;
                	soArea.name = area.getName();
                	areaList.add(soArea);
                }
                mRightAdapter.setList(areaList);
                mRightAdapter.notifyDataSetChanged();
            }
        });
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until a listener is set, right-hand taps are ignored entirely, without even
                // updating the selection.
                if (mGetAreaListener != null) {
                    Area area = mRightAdapter.getList().get(position);
                    if (area != null) {
                        int mAreaId;
                        boolean isAll;
                        // The -1 entry stands for the whole left area and reports the stored left
                        // id with isAll true, while any other entry reports its own id with isAll
                        // false; for example, tapping left area 12 and then the -1 row calls
                        // getArea(12, true).
                        if (area.id == -1) {
                            isAll = true;
                            mAreaId = mSelectLeftAreaId;
                        } else {
                            isAll = false;
                            mAreaId = area.id;
                        }
                        mSelectRightAreaId = area.id;
                        mRightAdapter.setSelectArea(area.id);
                        mRightAdapter.notifyDataSetChanged();
                        mGetAreaListener.getArea(mAreaId, isAll);
                    }
                }
            }
        });
    }

    private final class LoadTask extends AsyncTask<Void, Void, ArrayList<Area>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Area> doInBackground(Void... args) {
            return (ArrayList<Area>) AreasParser.parserArea(mCityId);
        }

        @Override
        protected void onPostExecute(ArrayList<Area> result) {
            setAreaView(result);
        }
    }

    private void setAreaView(ArrayList<Area> result) {
        // The left adapter is reused across loads, while a new right adapter is created each time
        // holding just the first left area, so the right column starts with that entry before any
        // left tap.
        if (mLeftAdapter == null) {
            mLeftAdapter = new AreaListAdapter(getContext(), true);
        }
        mLeftAdapter.setList(result);
        mRightAdapter = new AreaListAdapter(getContext(),false);
        ArrayList<Area> list = new ArrayList<Area>();
        list.add(result.get(0));
        mRightAdapter.setList(list);
        setAdapters(mLeftAdapter, mRightAdapter);
    }

    public void setAdapters(ArrayListAdapter leftAdapter, ArrayListAdapter rightAdapter) {
        // Both adapters are cast to AreaListAdapter, so other ArrayListAdapter types fail with
        // ClassCastException; null adapters are rejected with NullPointerException before either
        // is attached to its list.
        this.mLeftAdapter = (AreaListAdapter) leftAdapter;
        this.mRightAdapter = (AreaListAdapter) rightAdapter;
        if (mLeftAdapter == null) {
            throw new NullPointerException("LeftAdapter must be not null");
        }

        if (mRightAdapter == null) {
            throw new NullPointerException("RightAdapter must be not null");
        }
        mLeftListView.setAdapter(mLeftAdapter);
        mRightListView.setAdapter(mRightAdapter);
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

    public interface GetAreaListener {
        public void getArea(int areaId, boolean isAll);
    }

    public void setAreaListener(GetAreaListener getArea) {
        mGetAreaListener = getArea;
    }
}
