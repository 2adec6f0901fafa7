/*
 * Bitmap-typed BaseCache, whose Context goes straight to the BaseCache constructor.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 
 * 图片缓存
 *
 */
public class ImageCache extends BaseCache<Bitmap>{

	public ImageCache(Context context) {
		super(context);
	}

}
