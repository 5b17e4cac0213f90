/*
 * Callback receiving the Drawable produced by an image request.
 */
package com.fenlezo.android.framework.image;

import android.graphics.drawable.Drawable;

/**
 * 图片数据请求获得的响应接口，请使用ImageDisplay抽象类，不推荐使用此接口。
 */
public interface ImageResponse {

	public void onImageResponse(Drawable drawable);
}
