/*
 * Static helpers for toasts, clearing cached image rows in the default database, measuring a
 * database file, converting cents to yuan, checking mobile numbers, MD5 hashing, flushing
 * analytics and saving an invite code. The methods share no state, and where they catch exceptions
 * they log them and fall back to 0, null or no write.
 */
package com.fenlezo.movie.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.AnalyticsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	
	
    public static void showToastMessage(Context ctx,String msg){
    	// No toast is shown for a null context or for an Activity that is already finishing.
    	if(ctx!=null&&!(ctx instanceof Activity&&((Activity)ctx).isFinishing())){
    		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    	}
    }

	/**
	 *  
	 *	清除系统图片缓存 
	 *
	 */
	public static void cleanCache(){
		 
		 try {
				SQLiteDatabase db = ServiceManager.getDatabaseManager()
					.openDatabase(Config.DEFAULT_DATABASE).getDb();
				String sql = "DELETE FROM image";
				db.execSQL(sql);
				// The dpc table may not exist, so sqlite_master is counted first, because deleting
				// from a missing table would throw.
				sql = "select count(*) from sqlite_master where type='table' and name='dpc' ";
				Cursor cursor =db.rawQuery(sql, null);
				cursor.moveToFirst();
				if(cursor.getInt(0)>0){
					sql = "DELETE FROM dpc";
					db.execSQL(sql);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
		}
	}
	/**
	 * 获取数据库文件大小（MB）
	 * @return
	 */
	public static double getDatabaseSize(Activity a){
		FileInputStream mFileInputStream = null;
		double size = 0;
	    // Only this fixed database file is measured, and a missing file leaves the size at 0.
	    File database = a.getDatabasePath("tuan800_daquan.db");
	    if(database.exists()){
	    	try {
				 mFileInputStream = new FileInputStream(database);
				 // available() on a newly opened file stream gives its byte count, so 2097152
				 // bytes gives 2097152/1024/1024 = 2.0 MB.
				 size=(double)mFileInputStream.available()/1024/1024;
				 LogUtil.d("--------size-----" + size + "M");
			} catch (Exception e) {
				LogUtil.e(e);
			} finally {
				if (mFileInputStream != null) {
					try {
						mFileInputStream.close();
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			}
	    }
	    return size;
	}
    /**
     * 
     * @param cent :分为单位
     * @return 以元为单位
     */
	public static String getDouble(int cent)
	{
		BigDecimal price = new BigDecimal(cent);
		// Dividing by 100 always terminates, so no rounding mode is needed: 1250 gives "12.5" and
		// 100 gives "1".
		return price.divide(new BigDecimal(100)).toString();
	}
	/**
	 *判断是否是手机号码：
	 * 
	 * @param tel
	 * @return
	 */
	public static boolean isMobilePhone( String tel){
	    // matches() tests the whole string, so only an 11-digit string starting with 1 passes.
	    Pattern p=Pattern.compile("(1)\\d{10}$");
	    boolean isExist = false;
	    if(p.matcher(tel).matches()){
	      isExist = true;
	    }
	   return isExist;
	}
	
	 /**
		 * MD5加密
		 * 
		 * @param str
		 * @return
		 */
		public static String md5(String str) {
			try {
				// 生成一个MD5加密计算摘要
				MessageDigest md = MessageDigest.getInstance("MD5");
				// 计算md5函数
				md.update(str.getBytes("utf-8"));
				return StringUtil.fromBytes(md.digest());
			} catch (NoSuchAlgorithmException e) {
				LogUtil.e(e);
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(e);
			}
			// Reached only when MD5 or UTF-8 is unavailable, and callers then get null.
			return null;
		}
	    /**
	     * 上传统计数据
	     */
	    public static void analyticsFlush(){
			// Installs the app's info singleton when none is set, so flush runs with info present.
			if(Analytics.getAnalyticsInfo()==null){
				Analytics.setAnalyticsInfo(AnalyticsInfo.getInstance());
			}
			Analytics.flush();
		}
	    /**
	     * 保存邀请码
	     * @param json
	     */
	    public static void saveInviteCode(String json){
	    	try {
	    		JSONObject jsonObject=new JSONObject(json);
	    		String inviteCode="";
	    		if(jsonObject.has("invite_code")){
	    			inviteCode=jsonObject.optString("invite_code");
	    		}
	    		// An absent or empty invite_code leaves any stored code untouched.
	    		if (!TextUtils.isEmpty(inviteCode)) {
	    			PreferencesUtils.putString("invite_code", inviteCode);
	    		}
	    	} catch (JSONException e) {
	    		LogUtil.e(e);
	    	}
	    }
}
