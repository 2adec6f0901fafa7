/*
 * Shows a paged list of promotional activity items and opens a chosen item's page in
 * ShowAreasActivity. onCreate builds one request holding the session's tel and loads page 1.
 * Scrolling to the bottom asks loadData for currentPage + 1, which is refused once it passes
 * pagecount. Each successful response appends to areaList, the same list the adapter reads, and
 * advances currentPage. Any failure shows the no-data layout.
 */
package com.lorvabex.HealthAssistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.BaseListAdapter;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.ActivityAreaItem;
import com.lorvabex.HealthAssistant.request.ActivityAreaRequest;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.response.ActivityAreaResponse;
import com.lorvabex.HealthAssistant.util.AsyncImageLoader;
import com.lorvabex.HealthAssistant.widget.PageableListView;

import java.util.ArrayList;

/**
 * 促销活动
 * 
 */
public class ActivityAreaActivity extends BaseActivity {

	private PageableListView areListView;
	private ActivityAreaRequest mReuqest;
	/**
	 * Counts pages loaded successfully; it starts at 0 and becomes 1 after page 1, so the next
	 * scroll requests page 2.
	 */
	private int currentPage=0;
	/**
	 * Stays 0 until the first response, then is overwritten by every response.
	 */
	private int pagecount=0;
	private ArrayList<ActivityAreaItem> areaList;
	private ActivityAreaAdapter adapter;
	private LinearLayout nodareLayout;
	private ProgressBar titleBar;
	private boolean WEBVIEWSHOW;

	private Handler mHandler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityarea);
		nodareLayout = (LinearLayout) findViewById(R.id.area_nodata);
		areListView = (PageableListView) findViewById(R.id.area_listview);
		titleBar=(ProgressBar)findViewById(R.id.area_title_bar);
		
		// 上下滚动到最底部时的功能实现
		areListView.setLoadMoreListener(new PageableListView.LoadMoreListener() {
			public void startLoad() {
				loadData(currentPage + 1);
			}
		});
		adapter=new ActivityAreaAdapter(this);
		areaList=new ArrayList<ActivityAreaItem>();
		// The adapter holds this same list object, so appending to areaList and notifying the
		// adapter is how new pages appear.
		adapter.setItemList(areaList);
		areListView.setAdapter(adapter);
		areListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url=areaList.get(position).getUrl();
				String tel=XMSApplication.getApplication().getConfigure().getSession().get().getTel();
				String title=areaList.get(position).getTitle();
				String aid=areaList.get(position).getId();
				// The link is used only when it is non-null, not blank after trimming, and not the
				// literal "null" or "NULL"; otherwise the click does nothing. Example: url "u",
				// tel "t1", aid "7" gives "u?t=t1&ct=1&aid=7".
				if (url!=null&&!"".equals(url.trim())&&!"null".equals(url)&&!"NULL".equals(url)) {
					url=new StringBuilder(url).append("?t=").append(tel).append("&ct="+1).append("&aid="+aid).toString();
					Intent intent=new Intent(ActivityAreaActivity.this,ShowAreasActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
				}
				
			}
		});
		mReuqest = new ActivityAreaRequest();
		// tel is set once; each later load changes only the page on this shared request.
		mReuqest.setTel(XMSApplication.getApplication().getConfigure().getSession().get().getTel());
		loadData(1);
		
		findViewById(R.id.are_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// With no extra, the level defaults to 2. The map key is typeid + "_" + level, e.g. "5_2",
		// or "null_2" when typeid is absent, because String.valueOf turns null into "null".
		int categorylevel=getIntent().getIntExtra("categorylevel",
				2);
		String typeid=getIntent().getStringExtra("typeid");
			setPakeNumber(XMSApplication.getApplication()
					.getPageMaskMap().get(
							new StringBuilder(String.valueOf(typeid))
									.append("_").append(categorylevel).toString()));			
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 初始化数据
	 */
	private void loadData(int page) {
		// Page 1 is always requested; later pages load only while page <= pagecount. Example: with
		// pagecount 3 and currentPage 3, a scroll asks for 4, which exceeds 3, so the list is told
		// loading is done.
		if (page == 1) {
			load(page);
		} else {
			if (page > pagecount) {
				areListView.loadComplete();
				return;
			} else {
				load(page);
			}
		}
	}
	
	private void load(final int page){
		// The page must be set before the task runs, because the same request object is reused for
		// every page.
		mReuqest.setPage(page);
		DialogTaskExcutor.executeTask(ActivityAreaActivity.this, mReuqest,
				new DialogTaskExcutor.TaskResultPicker() {

					@Override
					public void doStuffWithCorrectResult(Object result) {
						System.out.println("doStuffWithCorrectResult");
						ActivityAreaResponse response = (ActivityAreaResponse) result;
						pagecount = response.getPagecount();

						// An empty page shows the no-data layout but still advances currentPage
						// below.
						if (response.getItems().size() > 0) {
							areaList.addAll(response.getItems());
							adapter.notifyDataSetChanged();
							areListView.setVisibility(View.VISIBLE);
						} else {
							nodareLayout.setVisibility(View.VISIBLE);
						}
						currentPage++;
						// Example: with pagecount 1, the first response makes currentPage 1, so
						// loading is marked complete at once.
						if (currentPage==pagecount) {
							areListView.loadComplete();
						}
					}

					@Override
					public void doStuffWithIncorrectResult(String errorMsg,
							BaseHttpRequest request) {
						
						// Error paths leave currentPage unchanged and keep the items already
						// listed, so the next scroll asks for the same page again.
						nodareLayout.setVisibility(View.VISIBLE);
					}

					/**
					 * 错误码
					 */
					public void onError(Integer errorCode) {
						super.onError(errorCode);
						nodareLayout.setVisibility(View.VISIBLE);
					}

					/**
					 * 服务器返回空
					 */
					public void doStuffWithNoResult() {
						super.doStuffWithNoResult();
						nodareLayout.setVisibility(View.VISIBLE);
					}
				});
	}
	
	
	public class ActivityAreaAdapter extends BaseListAdapter<ActivityAreaItem> {
		private Context mContext;
private AsyncImageLoader loader;
		public ActivityAreaAdapter(Activity context) {
			super(context);
			mContext = context;
			loader=new AsyncImageLoader();
		}
		/**
		 * Indexed by the state (a5) parsed as an int: 0 and 2 show a tag image, and 1 maps to resource 0.
		 * A non-numeric state throws NumberFormatException, and values outside 0..2 throw
		 * ArrayIndexOutOfBoundsException.
		 */
		private int[] areaImages={R.drawable.area_will_start,0,R.drawable.area_datede};
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ActivityAreaItem item = getItemList().get(position);
			
			// Building any row shows the progress bar; it is hidden when any row's image callback
			// fires.
			titleBar.setVisibility(View.VISIBLE);
		
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.activityarea_item, null);
			ViewHolder holder = new ViewHolder();
			holder.itemImg = (ImageView) v.findViewById(R.id.ac_area_iv);
			
			holder.areaTag=(ImageView)v.findViewById(R.id.area_tag);
			 ImageView ac_area_iv=holder.itemImg;
			 ImageView TagImage=holder.areaTag;
			 setProgressBarIndeterminate(true); // 进度条设为不确定模式
			 TagImage.setImageResource(areaImages[Integer.parseInt(item.getState())]);
			 // The two branches differ only in the final flag, which is true when the state is 2.
			 if (Integer.parseInt(item.getState())==2) {
				 loader.loadDrawable(item.getImage(), new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							// The callback captures this row's views, so a late image still lands
							// in the row that requested it.
							ac_area_iv.setImageBitmap(bitmap);
							TagImage.setVisibility(View.VISIBLE);
							titleBar.setVisibility(View.GONE);
						}
					}, mContext,true);
			}else {
				 loader.loadDrawable(item.getImage(), new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							ac_area_iv.setImageBitmap(bitmap);
							TagImage.setVisibility(View.VISIBLE);
							titleBar.setVisibility(View.GONE);
						}
					}, mContext,false);
			}
			return v;
		}

		private class ViewHolder {
			ImageView itemImg;
			ImageView areaTag;
		}

	}
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Every script confirm is accepted at once, without asking the user, before the
			// default handling runs.
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Prompts are likewise confirmed immediately.
			result.confirm();
			return super.onJsPrompt(view, url, message, message, result);
		}
	}
}
