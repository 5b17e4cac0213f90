/*
 * Shows every city grouped under its initial letter and lets the user pick one, either by tapping
 * the grouped list or by typing into a search box that swaps in a flat list of matches. onCreate
 * builds the groups once from the city table and keeps a full copy in mStoreList, while cityList
 * is reused as the live search result that both the search adapter and the item click handler
 * read. Any pick is saved through Settings.saveCity and closes the screen.
 */
package com.fenlezo.movie.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.City;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.tables.CityTable;
import com.fenlezo.movie.ui.adapters.CityListAdapter;
import com.fenlezo.movie.ui.adapters.CitySelectAdapter;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.CityHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择列表界面
 */
public class CityAllActivity extends BaseActivity {
    private BaseTitleBar mTitle;
    /**
     * Each inner list starts with an upper-cased letter String followed by the City objects under
     * that letter, so the adapter has to tell headers from cities by element type.
     */
    private List<List<Object>> mCityList;

    private CityHeaderListView mListView;
    private CityListAdapter mCityAdapter;

    private ListView mSelectList;
    private CitySelectAdapter mSelectAdapter;

    private LinearLayout mSelectLayout;
    private EditText mSelectEdit;
    private TextView mSelectText;

    /**
     * Unfiltered copy of all cities; every search scans this, because cityList is cleared on each
     * keystroke.
     */
    private List<City> mStoreList;

    /**
     * Holds all cities after setCityList, then the current search matches; positions in the search
     * ListView index straight into it.
     */
    private List<City> cityList;
    private List<Object> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layer_city_all);
        mTitle = (BaseTitleBar) findViewById(R.id.view_city_all_title);
        mListView = (CityHeaderListView) findViewById(R.id.view_city_all_list);
        mSelectEdit = (EditText) findViewById(R.id.edit_city_search);
        mSelectLayout = (LinearLayout) findViewById(R.id.ll_city_select);
        mSelectText = (TextView) findViewById(R.id.tv_search_empty);
        mSelectList = (ListView) findViewById(R.id.lv_city_list);

        mCityAdapter = new CityListAdapter();
        mSelectAdapter = new CitySelectAdapter(this);

        // Must run before setList, since this call is what creates mCityList.
        setCityList();

        mCityAdapter.setList(mCityList);
        mListView.setAdapter(mCityAdapter);

        mListView.setDivider(getResources().getDrawable(R.color.light_gray));
        mListView.setDividerHeight(1);
        mListView.setVerticalFadingEdgeEnabled(false);

        setListener();
        setTitle();
    }

    public void setTitle() {
        mTitle.setTitle(getString(R.string.app_city_title));
    }

    public void setListener() {
        mTitle.getTitleBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCityAdapter.setCityOnclickListener(new CityListAdapter.GetCityOnclickListener() {

            @Override
            public void setOnclick(City city) {
                Settings.saveCity(city.getId(), city.getName());
                CityAllActivity.this.finish();

            }
        });

        mSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // cityList holds exactly the filtered rows the select adapter shows, so the
                // clicked position picks the matching city.
                Settings.saveCity(cityList.get(position).getId(), cityList.get(
                        position).getName());
                CityAllActivity.this.finish();
            }
        });

        mSelectEdit.addTextChangedListener(new SearchTextWatcher());
    }

    /** 获取城市数据并且处理成 以首字母分类的list */
    private void setCityList() {
        mCityList = new ArrayList<List<Object>>();
        cityList = CityTable.getInstance().getAllCities();
        // Copied so that later clear() calls on cityList do not empty the search source.
        mStoreList = new ArrayList<City>(cityList);

        char mLetter = 'a';
        list = new ArrayList<Object>();
        list.add(String.valueOf(mLetter).toUpperCase());

        // Assumes the table returns cities sorted by pinyin, because a new group starts whenever
        // the first letter changes. Example: anshan, aomen, beijing gives ["A", anshan, aomen] and
        // then ["B", beijing].
        for (City city : cityList) {
            char mCityLetter = city.getPinyin().charAt(0);

            if (mCityLetter != mLetter) {
                mCityList.add(list);
                list = new ArrayList<Object>();
                list.add(String.valueOf(mCityLetter).toUpperCase());
                mLetter = mCityLetter;
            }
            list.add(city);
        }
        // The last group is never closed inside the loop, so it is added here.
        mCityList.add(list);
    }

    private void setSelectAdapter() {
        // Hands the adapter the same list object that the watcher fills and the click handler
        // reads.
        mSelectAdapter.setList((ArrayList<City>) cityList);
        mSelectList.setAdapter(mSelectAdapter);
    }

    /** 搜索编辑框正确性判断 */
    private final class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Switches to the search view first; the empty-text branch below switches back.
            mListView.setVisibility(View.GONE);
            mSelectLayout.setVisibility(View.VISIBLE);

            // Emptying and re-binding before filtering leaves no rows from the previous query,
            // even when nothing matches this time.
            cityList.clear();
            setSelectAdapter();

            if (s.length() <= 0) {
                mListView.setVisibility(View.VISIBLE);
                mSelectLayout.setVisibility(View.GONE);
            } else {
                // Lower-casing lets typed Latin letters match pinyin. For "bei", a city whose
                // pinyin is "beijing" matches by prefix, while Chinese input matches by substring
                // of the name.
                String key = s.toString().toLowerCase();
                for (City city : mStoreList) {
                    if (city.getName().contains(key)
                            || city.getPinyin().startsWith(key)) {
                        cityList.add(city);
                    }
                }

                if (cityList.size() > 0) {
                    mSelectText.setVisibility(View.GONE);
                    setSelectAdapter();
                } else {
                    // No matches: the list was already bound empty above, so only the empty-result
                    // text is shown.
                    mSelectText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
