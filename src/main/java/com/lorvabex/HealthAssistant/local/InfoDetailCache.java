/*
 * BaseCache specialised for InfoDetailResponse objects, passing its Context unchanged to the
 * BaseCache constructor.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.Context;

import com.lorvabex.HealthAssistant.response.InfoDetailResponse;

/**
 * 用于详细资讯信息缓存
 *
 */
public class InfoDetailCache extends BaseCache<InfoDetailResponse> {

	public InfoDetailCache(Context context) {
		super(context);
	}

}
