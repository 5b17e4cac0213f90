/*
 * Builds parent-relative vertical slide animations: one moves a view up from one parent height
 * below into place, the other moves it from place down by one parent height.
 */
package com.fenlezo.movie.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
	
	
	/**
	 * 动态图，从底部到上部的动画
	 * @return
	 */
	public static TranslateAnimation createBottomToTopAnimation(){
		// 设置对象移动动画  
		return new TranslateAnimation( Animation.RELATIVE_TO_PARENT,0.0f ,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_PARENT,0.0f);
	}
	/**
	 * 动态图，从顶部到底部的动画
	 * @return
	 */
	public static TranslateAnimation createTopToBottomAnimation(){
		return new TranslateAnimation( Animation.RELATIVE_TO_PARENT,0.0f ,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,1.0f);
	}
	
	
}
