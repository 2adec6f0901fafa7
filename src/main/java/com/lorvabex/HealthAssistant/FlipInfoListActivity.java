/*
 * Shows a paged list of article ids for the category named by the intent's "typeid" extra.
 * onCreate finds the views and calls getids, which requests the ids. A successful reply is split
 * on commas into idlist and turned into a page count, and disPlayData hands that count to a new
 * InfoListPagerAdapter. An error or empty reply shows the no-data view and bottom tool bar
 * instead, and the refresh button repeats the request with the same extra.
 */
package com.lorvabex.HealthAssistant;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.InfoListPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.ArticleidRequest;
import com.lorvabex.HealthAssistant.response.ArticleidResponse;
import com.lorvabex.HealthAssistant.widget.MyViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlipInfoListActivity extends BaseActivity {
	
	private Context mContext;
	private MyViewPager mViewPager;
	private ArrayList<String> idlist;
	private InfoListPagerAdapter mAdapter;
	private View nodataView;
	private View bottom_tool_bar;
	/**
	 * Number of ids per pager page. It is public, static and mutable, so a change here alters
	 * every page count computed afterwards.
	 */
	public static int PAGESIZE = 4;
	private int position = 0 ;
	private int pagecount = 0;

	/**
	 * Returns the field itself, not a copy, so callers see ids that getids appends later.
	 */
	public ArrayList<String> getIdlist(){
		return idlist;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		mContext = this;
		
		mViewPager = (MyViewPager)findViewById(R.id.pager);
		nodataView = findViewById(R.id.load_nodata);
		bottom_tool_bar = findViewById(R.id.bottom_tool_bar);
		getids(getIntent().getStringExtra("typeid"));
		idlist = new ArrayList<String>();
		
		// categorylevel defaults to 2. With typeid it forms the lookup key typeid_level, for
		// example "12_2" for type 12 at the default level.
		int level = getIntent().getIntExtra("categorylevel", 2);
		String typeid = getIntent().getStringExtra("typeid");
		setPakeNumber(XMSApplication.getApplication().getPageMaskMap().get(typeid+"_"+level));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getids(String id){
		// While the request runs, the pager is hidden and the tool bar shown. Only a successful
		// reply switches to the pager, through disPlayData.
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		ArticleidRequest request = new ArticleidRequest();
		request.setConid(id);
		DialogTaskExcutor.executeTask(this, request, new DialogTaskExcutor.TaskResultPicker() {
			
			@Override
			public void doStuffWithCorrectResult(Object result) {
				ArticleidResponse response = (ArticleidResponse)result;
				if(response != null){
					// The reply's id is one comma-separated string. The ids are appended, so a
					// refresh adds to the ids already held instead of replacing them.
					List<String> tmpidlist = Arrays.asList(response.getId().split(","));
					idlist.addAll(tmpidlist);
					int size = idlist.size();
					// This is size divided by PAGESIZE, rounded up. For example, 10 ids give 10/4
					// = 2 with remainder 2, so pagecount becomes 3.
					pagecount = size/PAGESIZE;
					if(size%PAGESIZE>0){
						pagecount = pagecount+1;
					}
					disPlayData();
				}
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

	@Override
	public void onClickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh_btn:
			getids(getIntent().getStringExtra("typeid"));
			break;	
		default:
			break;
		}
	}
	
	/**
	 * A new adapter is built for each successful reply and sized by pagecount. The pager is then
	 * moved to position, which stays 0 in this class.
	 */
	private void disPlayData(){
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		mAdapter = new InfoListPagerAdapter(getSupportFragmentManager(),null);
		mAdapter.setPageCount(pagecount);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
	}
}
