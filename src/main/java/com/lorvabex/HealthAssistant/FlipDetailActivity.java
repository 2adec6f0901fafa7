/*
 * Pages through article details whose ids arrive in the "ids" extra, starting at the "position"
 * extra. When the list is null or empty nothing is set up and the screen stays blank. Otherwise
 * the adapter gets one page per id and the page mask is resolved as in the collect list screen.
 * The id of the first shown page, and of each later selected page, is passed to addArticleId.
 */
package com.lorvabex.HealthAssistant;

import android.os.Bundle;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.InfoDetailPagerAdapter;
import com.lorvabex.HealthAssistant.widget.MyViewPager;

import java.util.List;

public class FlipDetailActivity extends BaseActivity implements
		MyViewPager.OnPageChangeListener {
	private MyViewPager mViewPager;
	private InfoDetailPagerAdapter mAdapter;
	private int postion = 1;
	private List<String> idlist;
	private String titleId;
	private int level;
	private String typeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		mViewPager = (MyViewPager) findViewById(R.id.pager);
		// getInt returns 0 when "position" is absent, but getExtras() itself must be non-null.
		postion = getIntent().getExtras().getInt("position");
		titleId = getIntent().getStringExtra("typeid");
		idlist = getIntent().getExtras().getStringArrayList("ids");
		if (idlist != null && idlist.size() > 0) {
			mAdapter = new InfoDetailPagerAdapter(getSupportFragmentManager(),
					idlist, null);
			mAdapter.setPageCount(idlist.size());
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(postion);
			mViewPager.setOnPageChangeListener(this);
			level = getIntent().getIntExtra("categorylevel", 2);
			typeid = getIntent().getStringExtra("typeid");
			setPakeNumber(XMSApplication.getApplication().getPageMaskMap()
					.get("" + typeid + "_" + level));

			// The bounds check keeps an out-of-range position from throwing; for example, position
			// 5 with 3 ids records nothing.
			if (idlist != null && postion < idlist.size()) {
				String id = idlist.get(postion);
				addArticleId(id);
			}

			mViewPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					if (idlist != null && idlist.size() > position) {
						String id = idlist.get(position);
						addArticleId(id);
					}

				}
			});
		}
	}

	public void getData() {
		// Needs the adapter, which exists only when the id list was non-empty; the returned page
		// is not kept.
		mAdapter.getItem(postion);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the last position reported to this activity, which getData then uses.
		postion = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
