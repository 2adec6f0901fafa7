/*
 * Opens a pager over article pages whose ids, mmids and titles arrive as string-list extras,
 * starting at the "position" extra. The page count is the size of the mmid list, and nothing is
 * set up when ids or mmids are absent.
 */
package com.lorvabex.HealthAssistant;

import android.os.Bundle;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.MMSDetailPagerAdapter;
import com.lorvabex.HealthAssistant.widget.MyViewPager;

import java.util.List;

public class FlipMMSDetailActivity extends BaseActivity{
	private MyViewPager mViewPager;
	private int postion = 1;
	private List<String> idlist;
	private List<String> titlelist;
	private List<String> mmidList;
	private MMSDetailPagerAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		
		mViewPager = (MyViewPager)findViewById(R.id.pager);
		
		// getInt gives 0 when "position" is missing. The same index selects the mmid recorded
		// below, so it has to be smaller than mmidList.size().
		postion = getIntent().getExtras().getInt("position");
		idlist = getIntent().getExtras().getStringArrayList("ids");
		mmidList = getIntent().getExtras().getStringArrayList("mmid");
		titlelist = getIntent().getExtras().getStringArrayList("title");
		if(idlist != null && mmidList != null){
			mAdapter = new MMSDetailPagerAdapter(getSupportFragmentManager(), idlist,mmidList,titlelist, null);
			mAdapter.setPageCount(mmidList.size());
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(postion);
			
			int level = getIntent().getIntExtra("categorylevel", 2);
			String typeid = getIntent().getStringExtra("typeid");
			setPakeNumber(XMSApplication.getApplication().getPageMaskMap().get(typeid+"_"+level));
			if(!mmidList.isEmpty()){
				// The mmid of the page the pager opens on is recorded.
				addArticleId(mmidList.get(postion));
			}
		}
	}
}
