/*
 * Keeps a local SQLite table of cities, seeds it once from a bundled JSON text asset, and serves
 * lookups by id, by name, or as a fixed popular list. Callers share the one instance from
 * getInstance. initData should run after createTable: it reads the whole asset, parses its
 * "cities" array and inserts every entry in a single transaction, marking the import under the
 * preference key "update_city". Each query first calls initDatabase, then turns its cursor into
 * City objects through setCity, which depends on the column order id, name, pinyin.
 */
package com.fenlezo.movie.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.store.Bean;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.movie.beans.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityTable extends Bean {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CityTable mInstance = null;

    private static final String ID = "cityId";
    private static final String NAME = "name";
    private static final String PINYIN = "pinyin";
    private static final String TABLE_NAME = "city";
    /**
     * Sorts by the pinyin column, ascending, and is used only by getAllCities.
     */
    private static final String DEFAULT_ORDER = PINYIN + " ASC";

    private SQLiteDatabase mDatabase;
    private Preferences mPrefs;

    public static CityTable getInstance(){
    	if(mInstance==null){
    		mInstance = new CityTable();
    	}
    	return mInstance;
    }

	@Override
	public void createTable() {
		// Columns are declared id, name, pinyin in that order, and setCity reads them by index 0,
		// 1 and 2, so any reordering here must be matched there.
		String sql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + ID
			+ " INTEGER, " + NAME + " TEXT, " + PINYIN + " TEXT);";
		db.execSql(sql);

	}

    /**
     * Fetches the handle once and caches it; the later null checks cover the case where none came
     * back.
     */
    private void initDatabase(){
        if(mDatabase == null){
            mDatabase = db.getDb();
        }
    }

	public void initData() {
		initDatabase();
		mPrefs = Preferences.getInstance();
		String update_plan = mPrefs.get("update_city");
		// An empty value means the import has never been recorded; once a timestamp is stored,
		// later calls skip reading the asset.
		if (update_plan.length() == 0) {
			// 把preference里设置为空的时候，即第一次打开的时候。从文本文件读出json数据。 
			String citylist = readData2Buffer();
			saveData(citylist);
		}
	}
	
	/**
	 * A JSONException stops parsing at the failing entry, but the cities parsed before it stay in
	 * data and are still inserted.
	 */
	private void saveData(String json) {
		List<City> data = new ArrayList<City>();
		try{
			JSONObject result = new JSONObject(json);
			JSONArray array = result.getJSONArray("cities");
			for(int i = 0; i <array.length(); i ++){
				JSONObject o = array.getJSONObject(i);
				City city = new City();
				city.id = o.getInt("id");
				city.name = o.getString("name");
				city.pinyin = o.getString("pinyin");
				data.add(city);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}

        initDatabase();
        if(mDatabase != null){
            mDatabase.beginTransaction();
            try {
            	// The marker is written to preferences before the inserts run and is not tied to
            	// whether the transaction commits.
            	mPrefs.save("update_city", System.currentTimeMillis()+"",-1L);
				String sql = "INSERT INTO "
						+ TABLE_NAME + "(" + ID + ", " + NAME
						+ ", " + PINYIN + ") " + "values(?, ?, ?)";
				for(City city : data){
					mDatabase.execSQL(sql, new Object[]{city.id,city.name,city.pinyin});
				}
			    
                // Without this call, endTransaction in the finally block rolls back every insert.
                mDatabase.setTransactionSuccessful();
            }finally{
            	mDatabase.endTransaction(); 
            }  
        }
	}

	/**
	 * Uses the line separator as the Scanner delimiter and concatenates the tokens, so line breaks
	 * are dropped and the JSON arrives as a single line. On IOException it returns whatever was
	 * read before the failure.
	 */
	private String readData2Buffer() {
		String buffer = "";
		Scanner inputStream = null;
		try {
			inputStream = new Scanner(Application.getInstance().getAssets()
					.open("data/cities.txt"));
			inputStream.useDelimiter(System.getProperty("line.separator"));
			while (inputStream.hasNext()) {
				buffer += inputStream.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return buffer;
	}

    /**
     * The id is bound as a string argument. Returns the first matching row, or null when no row
     * matches or no database handle was obtained.
     */
    public City getCityById(String id
            ){
        City city = null;
        initDatabase();
        if(mDatabase != null){
            Cursor c = mDatabase.query(TABLE_NAME, null, ID + " = ?",
                    new String[]{id}, null, null, null);
            List<City> citys = setCity(c);
            city = citys.isEmpty() ? null : citys.get(0);
            if (c != null)
                c.close();
        }
        return city;
    }

    /**
     * Returns null rather than an empty list when there is no database handle; otherwise returns
     * every row ordered by DEFAULT_ORDER.
     */
    public List<City> getAllCities(
                ){
        List<City> citys = null;
        initDatabase();
        if(mDatabase != null){
            Cursor c = mDatabase.query(TABLE_NAME, null, null,
                    null, null, null, DEFAULT_ORDER, null);
            citys = setCity(c);
            if (c != null)
                c.close();
        }
        return citys;
    }
    
    /**
     * Loads the full list and compares names case-insensitively, returning the first match or
     * null.
     */
    public City getCityByName(String name){
    	City city = null;
    	if(getAllCities()!=null){
    		for(City c : getAllCities()){
    			if(c.name.equalsIgnoreCase(name)){
    				return c;
    			}
    		}
    	}
    	return city;
    }

    
    /**
     * Maps each row by column index and always closes the cursor in finally, even if reading
     * throws.
     */
    private List<City> setCity(Cursor c) {
        List<City> cities = new ArrayList<City>();
        try {
            if (c.moveToFirst()) {
                do {
                    City city = new City();
                    city.id = c.getInt(0);
                    city.name = c.getString(1);
                    city.pinyin = c.getString(2);
                    cities.add(city);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return cities;
    }
    
    /**
     * Looks up thirteen fixed names in this order. A name that is not found adds null at its
     * position, so the list always has 13 entries.
     */
    public List<City>getPopularCity(){
		List<City> citys = new ArrayList<City>();		
		citys.add(getCityByName("北京"));
		citys.add(getCityByName("长沙"));
		citys.add(getCityByName("成都"));
		citys.add(getCityByName("重庆"));
		citys.add(getCityByName("广州"));
		citys.add(getCityByName("杭州"));
		citys.add(getCityByName("南京"));
		citys.add(getCityByName("上海"));	
		citys.add(getCityByName("深圳"));
		citys.add(getCityByName("天津"));
		citys.add(getCityByName("武汉"));
		citys.add(getCityByName("西安"));
		citys.add(getCityByName("郑州"));
		return citys;
	}
}
