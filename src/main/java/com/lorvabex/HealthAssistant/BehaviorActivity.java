/*
 * Records when each screen is created and destroyed and notifies UserBehaviorCollector at both
 * points. It exposes a page mark that subclasses set and that also serves as the PageMaskProvider
 * value. Article ids viewed on a page are appended to an application-wide list.
 */
package com.lorvabex.HealthAssistant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorvabex.HealthAssistant.Config.PageMaskProvider;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.UserBehaviorCollector;

import java.util.Date;

public class BehaviorActivity extends FragmentActivity implements PageMaskProvider {
	
	private String pageMark;
	private Date mOnCreateTime;
	private Date mOnDestoryTime;
	private boolean mCollectBehavior = false;
	

	protected void setPakeNumber(String Mark) {
		pageMark = Mark;
	}
	
	protected String getPakeNumber() {
		return pageMark;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The time is stored before the collector call, so getOnCreateTime is already set when the
		// collector runs; onDestroy follows the same order.
		mOnCreateTime = new Date();
		UserBehaviorCollector.doOnCreate(this);
	}
	
	@Override
	public String getPageMask() {
		return pageMark;
	}

	public void addArticleId(String id) {
		// Null, empty and whitespace-only ids are dropped.
		if (id == null || id.equals("") || "".equals(id.trim())) {
			return;
		}
		XMSApplication.getApplication().getArticleIdList().add(id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOnDestoryTime = new Date();
		UserBehaviorCollector.doDestory(this);
	}

	public final Date getOnCreateTime() {
		return mOnCreateTime;
	}
	
	public final Date getOnDestoryTime() {
		return mOnDestoryTime;
	}

	public boolean isCollectBehavior() {
		return mCollectBehavior;
	}

	protected void setCollectBehavior(boolean collectBehavior) {
		mCollectBehavior = collectBehavior;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Any exception thrown while saving or restoring state is swallowed, so the lifecycle goes
		// on without that state.
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}
	}
	
}
