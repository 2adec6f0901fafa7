/*
 * Shows the signed-in user's collected items for one type in a paged view. getData hides the pager
 * and requests page 1 for the typeid extra and the session phone. The callback then picks one of
 * three layouts through loadTip: success shows only the pager, while no data and failure show the
 * message panel with the bottom bar. The refresh button reruns the same request.
 */
package com.lorvabex.HealthAssistant;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.CollectListPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.CollectListRequest;
import com.lorvabex.HealthAssistant.response.CollectListResponse;
import com.lorvabex.HealthAssistant.util.LoadTip;
import com.lorvabex.HealthAssistant.widget.MyViewPager;

import java.util.HashMap;
import java.util.Map;

public class FlipCollectListActivity extends BaseActivity {
	private MyViewPager mViewPager;
	private CollectListPagerAdapter mAdapter;
	/**
	 * Items requested per page; it is public and static, so it applies to every instance.
	 */
	public static int PAGESIZE = 5;
	/**
	 * Page selected after loading; this file never changes it, so the display always opens at page
	 * 0.
	 */
	private int position = 0;

	private View nodataView;
	private TextView loadTipTextView;
	private View bottom_tool_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		mViewPager = (MyViewPager) findViewById(R.id.pager);
		nodataView = findViewById(R.id.load_nodata);
		loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);
		bottom_tool_bar = findViewById(R.id.bottom_tool_bar);
		getData();

		int level = getIntent().getIntExtra("categorylevel", 2);
		String typeid = getIntent().getStringExtra("typeid");
		// The page mask is looked up by "typeid_level"; with typeid "7" and no categorylevel
		// extra, the key is "7_2".
		setPakeNumber(XMSApplication.getApplication().getPageMaskMap()
				.get("" + typeid + "_" + level));
	}

	@Override
	public void onClickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh_btn:
			getData();
			break;
		}
	}

	private void getData() {
		// Before the request the pager is hidden and the bottom bar shown, so while loading the
		// screen is blank apart from the bar.
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);

		final CollectListRequest mReuqest = new CollectListRequest();
		mReuqest.setTid(getIntent().getStringExtra("typeid"));
		// Requires a current session; its phone number identifies whose collection is loaded.
		mReuqest.setTel(XMSApplication.getApplication().getConfigure()
				.getSession().get().getTel());
		mReuqest.setPagesize(PAGESIZE);
		mReuqest.setPage(1);
		DialogTaskExcutor.executeTask(this, mReuqest,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object result) {
						CollectListResponse response = (CollectListResponse) result;
						disPlayData(response);
					}

					@Override
					public void doStuffWithIncorrectResult(String errorMsg,
							BaseHttpRequest request) {
						super.doStuffWithIncorrectResult(errorMsg, request);
						loadTip(LoadTip.NODATA);
					}

					@Override
					public void onError(Integer errorCode) {
						super.onError(errorCode);
						loadTip(LoadTip.FAILER);
					}

					@Override
					public void doStuffWithNoResult() {
						super.doStuffWithNoResult();
						loadTip(LoadTip.FAILER);
					}

				}, DialogTask.DialogMode.NO_TEXT);
	}

	/**
	 * Each state sets all three views, so the result does not depend on what was visible before.
	 */
	private void loadTip(LoadTip tip) {
		switch (tip) {
		case FAILER:
			loadFailTip();
			break;
		case SUCCESS:
			loadSuccessTip();
			break;
		case NODATA:
			loadNodataTip();
			break;
		}
	}

	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		bottom_tool_bar.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);
	}

	private void loadSuccessTip() {
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
	}

	private void loadNodataTip() {
		nodataView.setVisibility(View.VISIBLE);
		bottom_tool_bar.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	}

	private void disPlayData(CollectListResponse response) {
		loadTip(LoadTip.SUCCESS);

		// Only the fetched response is stored, keyed by its own page number; the adapter gets the
		// total from getPagecount.
		Map<Integer, CollectListResponse> contentMap = new HashMap<Integer, CollectListResponse>();

		contentMap.put(response.getPage(), response);
		// A new adapter is built on every successful load, replacing any previous one.
		mAdapter = new CollectListPagerAdapter(getSupportFragmentManager(),
				contentMap);
		mAdapter.setPageCount(response.getPagecount());
		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(position);
	}

}
