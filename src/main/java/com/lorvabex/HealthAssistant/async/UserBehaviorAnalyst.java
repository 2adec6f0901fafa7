package com.lorvabex.HealthAssistant.async;

import android.content.Context;

/**
 * Both methods return without doing anything.
 */
public class UserBehaviorAnalyst{

	/**
	 * 开始使用应用时候
	 * @param context
	 */
	public void collectFirstStartUp(Context context){
		return;
	}
	/**
	 * @param context : current context.
	 */
	public void collect(Context context){
	}

}
