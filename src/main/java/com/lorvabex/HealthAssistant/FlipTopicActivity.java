/*
 * Pages through topics by date, going back from today. onCreate installs a listener that clears
 * TodayMMSFragment's static scroll flag at each page selection, formats today as yyyy-MM-dd and
 * calls getData, which sends that date in a TopicTimeRequest. On success, disPlayData reads the
 * page count from the reply, builds one date per page going back a day at a time, and gives them
 * to a new TopicPagerAdapter along with the response already loaded for the first page. An error
 * or empty reply shows the no-data view and bottom tool bar instead.
 */
package com.lorvabex.HealthAssistant;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.TopicPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.TopicTimeRequest;
import com.lorvabex.HealthAssistant.response.TopicResponse;
import com.lorvabex.HealthAssistant.widget.MyViewPager;
import com.lorvabex.HealthAssistant.widget.TodayMMSFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipTopicActivity extends BaseActivity{
	
	private Context mContext;
	private MyViewPager mViewPager;
	private TopicPagerAdapter mAdapter;
	private View nodataView;
	private View bottom_tool_bar;
	public static int PAGESIZE = 4;
	private int position = 0 ;
	/**
	 * Holds today in yyyy-MM-dd form until a reply arrives. After that, getDateList has moved it
	 * back to the oldest listed date, which is what the refresh button then sends.
	 */
	private String curDate;
	private int pageCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		mContext = this;
		
		mViewPager = (MyViewPager)findViewById(R.id.pager);
		// Every page selection resets the same static TodayMMSFragment.isScroll flag that
		// FlipMMSActivity uses.
		mViewPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				TodayMMSFragment.isScroll = false;			
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		nodataView = findViewById(R.id.load_nodata);
		bottom_tool_bar = findViewById(R.id.bottom_tool_bar);
		// curDate has to be set before getData runs, because it is the time value sent with the
		// request.
		curDate = getNowDate();
		getData(curDate);
		
		int level = getIntent().getIntExtra("categorylevel", 2);
		String typeid = getIntent().getStringExtra("typeid");
		setPakeNumber(XMSApplication.getApplication().getPageMaskMap().get(typeid+"_"+level));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getData(String date){
		// While loading, the pager is hidden and the tool bar shown. Only disPlayData reverses
		// this.
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		TopicTimeRequest request = new TopicTimeRequest();
		request.setTime(date);
		DialogTaskExcutor.executeTask(mContext, request, new DialogTaskExcutor.TaskResultPicker() {
			
			@Override
			public void doStuffWithCorrectResult(Object result) {
				TopicResponse response = (TopicResponse)result;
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
	
	private void disPlayData(TopicResponse response){
		nodataView.setVisibility(View.GONE);
		bottom_tool_bar.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		// getCount is parsed as an int, and a non-numeric value throws NumberFormatException. For
		// example, 3 pages need 2 dates before curDate.
		pageCount = Integer.parseInt(response.getCount());
		List<String> datesList = getDateList(pageCount-1);
		Map<Integer, TopicResponse> contentsMap = new HashMap<Integer, TopicResponse>();
		// Only the response that was fetched is stored, keyed position+1, which is 1 for the first
		// page. The other dates have no content entry yet.
		contentsMap.put(position+1,response);
		mAdapter = new TopicPagerAdapter(getSupportFragmentManager(), datesList, contentsMap);
		mAdapter.setPageCount(pageCount);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
	}
	
	/**
	 * 根据count计算date列表
	 */
	private List<String> getDateList(int count){
		// The list starts with curDate and appends count earlier days, leaving curDate on the last
		// one. A count of 2 gives today, one day before and two days before. A count of 0 or less
		// returns just curDate.
		List<String> datesList = new ArrayList<String>();
		datesList.add(curDate);
		for(int i=0;i<count;i++){
			curDate = getSpecifiedDayBefore(curDate);
			datesList.add(curDate);
		}
		return datesList;
	}
	
	/**
	 * 获取某天之前日期
	 */
	private String getSpecifiedDayBefore(String specifiedDay){
		Calendar c = Calendar.getInstance();
		Date date=null;
		try {
		// Parsing uses the dashed pattern, so a yyyyMMdd string would fail here. A failure is only
		// logged, which leaves date null for setTime.
		date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
		e.printStackTrace();
		}
		c.setTime(date);
		int day=c.get(Calendar.DATE);
		// This relies on the lenient default Calendar. On the 1st, the day becomes 0, which rolls
		// back to the last day of the previous month.
		c.set(Calendar.DATE,day-1);
		
		String dayBefore=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		return dayBefore;
		}

	@Override
	public void onClickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh_btn:
			// This resends curDate, which after a successful display is the oldest date in the
			// list rather than today.
			getData(curDate);
			break;
		default:
			break;
		}
	}
	
	/**
	 * get the nowDate
	 */
	private String getNowDate(){
		Date now = new Date(); 
		// Must stay the same pattern as getSpecifiedDayBefore, which parses this string back.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String nowDateString = dateFormat.format(now);
		return nowDateString;
	}
}
