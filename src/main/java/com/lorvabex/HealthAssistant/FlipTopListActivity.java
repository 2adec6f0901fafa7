/*
 * Shows the first page of a topic list for the intent's "typeid". getData sends a TopicListRequest
 * with the session's phone number, the type id, PAGESIZE and page 1. On success, disPlayData sizes
 * a new FlipTopListPagerAdapter from the reply's page count and shows the pager. An error or empty
 * reply shows the no-data view and tool bar instead, and the refresh button sends the same request
 * again.
 */
package com.lorvabex.HealthAssistant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.FlipTopListPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.TopicListRequest;
import com.lorvabex.HealthAssistant.response.TopicListResponse;
import com.lorvabex.HealthAssistant.widget.MyViewPager;

import java.util.HashMap;
import java.util.Map;

public class FlipTopListActivity extends BaseActivity {
	
	private MyViewPager mViewPager;
	private FlipTopListPagerAdapter mAdapter;
	private View nodataView;
	private View bottom_tool_bar;
	public static int PAGESIZE = 4;
	private int position = 0 ;
	/**
	 * These fields are set only after getData has started. Here they are used just to build the
	 * typeid_level lookup key.
	 */
	private int level ;
	private String typeid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		
		mViewPager = (MyViewPager)findViewById(R.id.pager);
		nodataView = findViewById(R.id.load_nodata);
		bottom_tool_bar = findViewById(R.id.bottom_tool_bar);
		getData();
		
		level = getIntent().getIntExtra("categorylevel", 2);
		typeid = getIntent().getStringExtra("typeid");
		setPakeNumber(XMSApplication.getApplication().getPageMaskMap().get(typeid+"_"+level));
	}
	
	private void getData(){
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		TopicListRequest mReuqest = new TopicListRequest();
		// Each request carries the phone number from the session held by the application's
		// configuration.
		mReuqest.setTel(XMSApplication.getApplication().getConfigure().getSession().get().getTel());
		mReuqest.setTypeid(getIntent().getStringExtra("typeid"));
		// Only page 1 is requested, at PAGESIZE items per page. The pager's total number of pages
		// comes from the reply, not from this size.
		mReuqest.setPagesize(PAGESIZE);
		mReuqest.setPage(1);
		DialogTaskExcutor.executeTask(this, mReuqest, new DialogTaskExcutor.TaskResultPicker() {
			
			@Override
			public void doStuffWithCorrectResult(Object result) {
				TopicListResponse response = (TopicListResponse)result;
				disPlayData(response);
			}

			@Override
			public void onError(Integer errorCode) {
				super.onError(errorCode);
				nodataView.setVisibility(View.VISIBLE);
				bottom_tool_bar.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.GONE);
			}
			@Override
			public void doStuffWithNoResult() {
				super.doStuffWithNoResult();
				nodataView.setVisibility(View.VISIBLE);
				bottom_tool_bar.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.GONE);
			}
			
		}, DialogTask.DialogMode.NO_TEXT);
	}
	
	@SuppressLint("UseSparseArrays")
	private void disPlayData(TopicListResponse response){
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		Map<Integer, TopicListResponse> contentMap = new HashMap<Integer, TopicListResponse>();
		contentMap.put(response.getPage(), response);
		mAdapter = new FlipTopListPagerAdapter(getSupportFragmentManager(),null);
		// The page count is the server's pagecount, so the pager can offer more pages than the
		// single one fetched here.
		mAdapter.setPageCount(response.getPagecount());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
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
		default:
			break;
		}
	}
}
