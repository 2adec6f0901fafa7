/*
 * Shows one page of information items inside a paging host: it either displays a response handed
 * in by the pager adapter or fetches that page from the server, then fills a list and a title
 * header. The constructor stores the page number and total count as arguments, and onCreateView
 * reads them back together with category extras from the host activity's intent. getData runs a
 * request whose callbacks either cache the response in the pager adapter's map and call
 * disPlayData, or switch to a no-data or failure panel through loadTip. A scroll listener posts a
 * delayed message so the handler can tell the host activity whether the pager may animate.
 * isRecyle, set in onDestroy, stops late callbacks from touching views.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.BaseActivity;
import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.FlipDetailActivity;
import com.lorvabex.HealthAssistant.FlipInfoListActivity;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.adapter.InfoListAdapter;
import com.lorvabex.HealthAssistant.adapter.InfoListPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.InformationItem;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.InfoListRequest;
import com.lorvabex.HealthAssistant.response.InfoListResponse;
import com.lorvabex.HealthAssistant.util.LoadTip;

import java.util.ArrayList;

public class InfoListFragment extends Fragment{
	
	
	private PageableListView infoListView;
	private InfoListAdapter adapter;
	private View nodataView;
	private String titleName;
	private TitleHeader header;
	private View iv_back_btn;
	private View iv_refresh_btn;
	/**
	 * Current page number, used as the label numerator, the request page, the cache key in the
	 * pager adapter and the base of the cross-page index passed on item click.
	 */
	private int currentPage = 0;
	private int pagecount = 0;
	/**
	 * Sent as the request page size and also used to compute the cross-page index, so both uses
	 * depend on this one value.
	 */
	private int pageSize = 4;
	private ArrayList<InformationItem> infoList;
	private InfoListResponse response;
	private InfoListPagerAdapter mAdapter;
	/**
	 * Becomes true only in onDestroy; disPlayData and the handler check it before touching views.
	 */
	private boolean isRecyle;
	private View loadView;
	private TextView pageLabel;
	private int modeType;
	private TextView loadTipTextView;
	private String id;
	private String headerImageUrl;
	private ClickListen click;
	
	/**
	 * For the system, which recreates the page after a restart: its numbers come back from the
	 * arguments that the other constructor sets.
	 */
	public InfoListFragment() {
		this(null, null, 0, 0);
	}

	/**
	 * madapter and response may be null, as the no-arg constructor passes; a non-null response
	 * lets onCreateView show it without a network call.
	 */
	public InfoListFragment(InfoListPagerAdapter madapter,
			InfoListResponse response,int totalCount,int position) {
		mAdapter = madapter;
		itemClick = new ItemClickListen();
		infoList = new ArrayList<InformationItem>();
		click = new ClickListen();
		this.response = response;
		currentPage = position;
		pagecount = totalCount;		
		Bundle args = new Bundle();
		args.putInt("page", position);
		args.putInt("count", totalCount);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Any exception during setup is swallowed, so the method can return null or a partly wired
		// view.
		try {
			currentPage = getArguments().getInt("page");
			pagecount = getArguments().getInt("count");
			modeType = getActivity().getIntent().getIntExtra("categorymodetype", Constants.CATEGORY_MODELTYPE_TITLE);
			headerImageUrl = getActivity().getIntent().getStringExtra("categorymodelurl");
			id = getActivity().getIntent().getStringExtra("typeid");
			view = inflater.inflate(R.layout.info_list, container, false);
			iv_refresh_btn = view.findViewById(R.id.refresh_btn);
			iv_refresh_btn.setOnClickListener(click);
			iv_back_btn = view.findViewById(R.id.back_btn);
			iv_back_btn.setOnClickListener(click);
			// The adapter is given this same list instance, and disPlayData refills it in place,
			// so the list must not be replaced after this point.
			infoList = new ArrayList<InformationItem>();
			pageLabel = (TextView) view.findViewById(R.id.page_label);
			header = (TitleHeader) view.findViewById(R.id.header);
			header.setModeType(modeType,id,headerImageUrl);
			titleName = getActivity().getIntent().getStringExtra("categoryName");
			nodataView = view.findViewById(R.id.load_nodata);
			loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);
			loadView =  view.findViewById(R.id.info_list_loading);
			header.setTitle(titleName);
			infoListView = (PageableListView)view.findViewById(R.id.list_view);
			adapter = new InfoListAdapter(getActivity());
			adapter.setItemList(infoList);
			infoListView.setAdapter(adapter);
			infoListView.setOnItemClickListener(itemClick);
			// For example, page 2 of 5 reads "2/5".
			pageLabel.setText(currentPage + "/" + pagecount);
			infoListView.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// once scrolling stops, re-check whether the pager may take over swipes
					if(scrollState == SCROLL_STATE_IDLE){
						handler.sendMessageDelayed(handler.obtainMessage(1),300);
					}
				}
			});
			// The response field survives view recreation in the same instance, so a previously
			// fetched page is redisplayed without another request.
			if(response != null){
				disPlayData();
			}else{
				getData();
			}
		} catch (Exception e) {
		}
		return view;
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				try {
					BaseActivity mBaseActivity = (BaseActivity)getActivity();
					// Skips the check once the fragment is detached or destroyed.
					if(mBaseActivity == null || isRecyle){
						return;
					}
					// The pager animation is enabled only when the first row is at position 0 with
					// its top not above the list edge, meaning the list is scrolled fully to the
					// top.
					View first = infoListView.getChildAt(0);
					if(infoListView.getFirstVisiblePosition() == 0
							&& first.getTop() >= 0){
						mBaseActivity.setPagerViewAnima(true);
					}else{
						mBaseActivity.setPagerViewAnima(false);
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	};
	private ItemClickListen itemClick;
	
	/**
	 * Shows the loading panel first; the result callbacks run later and pick the final panel.
	 */
	private void getData() {
		loadTip(LoadTip.LOADING);
		InfoListRequest mReuqest = new InfoListRequest();
		mReuqest.setTel(XMSApplication.getApplication().getConfigure().getSession().get().getTel());
		mReuqest.setTypeid(getActivity().getIntent().getStringExtra("typeid"));
		mReuqest.setPagesize(pageSize);
		mReuqest.setPage(currentPage);
		DialogTaskExcutor.executeTask(getActivity(), mReuqest, new DialogTaskExcutor.TaskResultPicker(){
			@Override
			public void doStuffWithCorrectResult(Object result) {
				response = (InfoListResponse) result;
				if(mAdapter != null){
					// Caches the response under its page number so the pager adapter can hand it
					// to a later fragment for the same page.
					mAdapter.getContentsMap().put(currentPage, response);
				}
				disPlayData();
			}
			@Override
			public void doStuffWithIncorrectResult(String errorMsg,
					BaseHttpRequest request) {
				super.doStuffWithIncorrectResult(errorMsg, request);
				// A server error message leads to the no-data text, while an error code or an
				// empty result below leads to the network-error text.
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
		}, DialogTask.DialogMode.HIDDEN);
	}

	private void disPlayData() {
		// Returns without change when there is nothing to show or the fragment is already
		// destroyed, which covers callbacks that arrive after onDestroy.
		if(response == null || isRecyle){
			return;
		}
		nodataView.setVisibility(View.GONE);
		infoListView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		// Contents are replaced in place because the adapter holds a reference to this list.
		infoList.clear();
		infoList.addAll(response.getInfoList());
		adapter.notifyDataSetChanged();
		infoListView.setVisibility(View.VISIBLE);
		if(infoList != null && infoList.size() >0){
			// The header date comes from the first item on the page.
			header.setDate(infoList.get(0).getRq());
		}
	}
	/**
	 * Maps each load state to a panel; every state shows exactly one of the list, the loading view
	 * or the no-data view.
	 */
	private void loadTip(LoadTip tip){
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
		case LOADING:
			loadingTip();
			break;
		}
	}
	private void loadingTip(){
		infoListView.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
	}
	private void loadFailTip(){
		nodataView.setVisibility(View.VISIBLE);
		infoListView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);
	}
	private void loadSuccessTip(){
		infoListView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
	}
	private void loadNodataTip(){
		nodataView.setVisibility(View.VISIBLE);
		infoListView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set after the fragment is destroyed so pending handler messages and network callbacks
		// become no-ops.
		isRecyle = true;
	}
	private class ItemClickListen implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position indexes infoList directly, so adapter rows must follow the
			// list's order.
			InformationItem item = infoList.get(position);
			Intent intent = new Intent(getActivity(),FlipDetailActivity.class);
			int level = getActivity().getIntent().getIntExtra("categorylevel", 2);
			String typeid = getActivity().getIntent().getStringExtra("typeid");
			intent.putExtra("typeid", typeid);
			// Pre-increment passes a level one deeper; with the default of 2 the detail screen
			// receives 3.
			intent.putExtra("categorylevel", ++level);
			intent.putExtra("bt", item.getBt());
			// Turns the row into an index across all pages, assuming 1-based pages of pageSize
			// rows. Page 3, row 2 gives (3 - 1) * 4 + 2 = 10, which should be read against the
			// "ids" list.
			intent.putExtra("position", (currentPage -1) * pageSize + position);
			// The cast requires the host activity to be a FlipInfoListActivity.
			intent.putStringArrayListExtra("ids", ((FlipInfoListActivity)getActivity()).getIdlist());
			startActivity(intent);
		}	
	}
	
	private class ClickListen implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				getActivity().finish();
				break;
			case R.id.refresh_btn:
				// Refresh refetches the current page and, on success, overwrites its entry in the
				// pager adapter's cache.
				getData();
				break;
			default:
				break;
			}
		}
	}
}
