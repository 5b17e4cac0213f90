package com.fenlezo.movie.utils;

import android.widget.ImageView;

import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.conf.AppConfig;

public class ImageUtils {

	/**
	 * No big URL is passed, so normalImgUrl is always the one loaded.
	 */
	public static void loadImage(String imgUrl, ImageView imageView, Integer defaultImg) {
		loadImage(null,imgUrl,imageView,defaultImg);
	}
	
	/**
	 * 自动根据网络状态加载大图和小图。
	 * @param bigImgUrl
	 * @param normalImgUrl
	 * @param imageView
	 * @param defaultImg
	 */
	public static void loadImage(String bigImgUrl,String normalImgUrl, ImageView imageView, Integer defaultImg) {
		// With images turned off, the fallback resource is shown. A null defaultImg leaves the
		// view unchanged.
		if(!isLoadDefaultImg()){
			YingApplication.mFetcher.loadImage(getImgUrlWithNetType(bigImgUrl,normalImgUrl), imageView);
			LogUtil.d("img url --> "+getImgUrlWithNetType(bigImgUrl,normalImgUrl));
		}else{
			if(defaultImg!=null){
				imageView.setImageResource(defaultImg);
			}
		}
	}
	public static void loadImageMirror(String bigImgUrl,String normalImgUrl, ImageView imageView, Integer defaultImg) {
		if(!isLoadDefaultImg()){
			YingApplication.mFetcher.loadImageMirror(getImgUrlWithNetType(bigImgUrl,normalImgUrl), imageView);
			LogUtil.d("mirror img url --> "+getImgUrlWithNetType(bigImgUrl,normalImgUrl));
		}else{
			if(defaultImg!=null){
				imageView.setImageResource(defaultImg);
			}
		}
	}
	/**
	 * 是否全局加载默认图片。默认false
	 * @return
	 */
	public static boolean isLoadDefaultImg(){
		// Only NO_IMAGE_OPEN turns images off. A missing key reads as -1, so images stay on.
		return PreferencesUtils.getInt("no_image")==AppConfig.NO_IMAGE_OPEN;
	}
	
	public static String getImgUrlWithNetType(String bigImgUrl,String normalImgUrl){
		// The big URL is used only when it is non-empty and the network is WiFi or the image is
		// already cached. Otherwise the normal URL is used.
		return !StringUtil.isEmpty(bigImgUrl)&&
				(NetStatusUtils.getNetworkType()==NetStatusUtils.NETWORK_TYPE_WIFI|| YingApplication.mFetcher.hasImageCache(bigImgUrl))?
						bigImgUrl:normalImgUrl;
	}
	
}
