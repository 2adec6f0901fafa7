/*
 * Shows one page of a category's topic list inside a pager, requesting four topics per page.
 * onCreateView reads the page number and count from the arguments, binds the views and a list
 * adapter over the shared topicList, then either draws the response handed in by the pager or
 * calls getData. getData requests that page for the intent's typeid and the session's phone number
 * and, on success, stores the response in the pager adapter's map under the page number before
 * drawing it. A tap on a topic opens TopicActivity one category level deeper, and when scrolling
 * stops the hosting BaseActivity is told whether the list is at its top.
 */
package com.lorvabex.HealthAssistant.widget;

import android.annotation.SuppressLint;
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
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.TopicActivity;
import com.lorvabex.HealthAssistant.adapter.FlipTopListPagerAdapter;
import com.lorvabex.HealthAssistant.adapter.TopicListAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.TopicItem;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.TopicListRequest;
import com.lorvabex.HealthAssistant.response.TopicListResponse;
import com.lorvabex.HealthAssistant.util.LoadTip;

import java.util.ArrayList;

/**
 * 通用主题列表部分的Fragment片段
 * 
 */
@SuppressLint("ValidFragment")
public class TopicListFragment extends Fragment {

	private ClickListen click;
	private ItemClickListen itemClick;

	private View loadView, iv_refresh_btn, iv_back_btn, nodataView;

	/**
	 * The page requested and shown in the label; it is also the key under which the response is
	 * cached.
	 */
	private int currentPage = 0;

	/**
	 * Created once in the constructor and handed to the adapter; disPlayData refills it in place,
	 * so the adapter keeps seeing the same list.
	 */
	private ArrayList<TopicItem> topicList;

	private PageableListView topicListView;
	private TopicListAdapter adapter;

	private int pagecount = 0;
	private FlipTopListPagerAdapter mAdapter;
	private TopicListRequest mReuqest;
	private TopicListResponse response;

	/**
	 * Number of topics asked for in each request.
	 */
	private int pageSize = 4;
	private boolean isRecyle;

	private TextView pageLabel, loadTipTextView;

	/**
	 * For the system, which recreates the page after a restart: its numbers come back from the
	 * arguments that the other constructor sets.
	 */
	public TopicListFragment() {
		this(null, null, 0, 0);
	}

	/**
	 * mcondatanum is the page total shown after the slash: currentPage 2 with mcondatanum 5 shows
	 * "2/5".
	 */
	public TopicListFragment(FlipTopListPagerAdapter pagerAdapter,
			TopicListResponse response, int mcondatanum, int currentPage) {
		mAdapter = pagerAdapter;
		itemClick = new ItemClickListen();
		click = new ClickListen();
		this.response = response;
		this.currentPage = currentPage;
		this.pagecount = mcondatanum;
		topicList = new ArrayList<TopicItem>();
		Bundle args = new Bundle();
		// Kept in the arguments so the no-argument constructor's zeros are replaced by the real
		// values after recreation.
		args.putInt("page", currentPage);
		args.putInt("count", mcondatanum);
		setArguments(args);
	}

	private TitleHeader header;
	private String headerImageUrl;
	private String id;
	private int modeType;

	private class ClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Back finishes the hosting activity; refresh repeats the request for the same page.
			switch (v.getId()) {
			case R.id.back_btn:
				getActivity().finish();
				break;
			case R.id.refresh_btn:
				getData();
				break;

			}
		}

	}

	private class ItemClickListen implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position maps straight into topicList because the adapter was given that same list.
			TopicItem item = topicList.get(position);
			// The child screen opens at this category's level plus one. With no categorylevel
			// extra the level is 2, so the child opens at 3. It also gets the current header
			// title, image url and mode.
			int level = getActivity().getIntent().getIntExtra(
					"categorylevel",
					2);
			String typeid = getActivity().getIntent().getStringExtra(
					"typeid");

			TopicActivity.launch(getActivity(), typeid,
					item.getId(), header.getTitle(), level + 1, headerImageUrl,
					modeType);
		}
	}

	/**
	 * Message 1, posted 300 ms after scrolling stops, reports whether the list is at its very top:
	 * the first row must be position 0 and its top edge not above the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					BaseActivity mBaseActivity = (BaseActivity) getActivity();
					if (mBaseActivity != null && !isRecyle) {
						// With no rows, getChildAt(0) is null; the exception that follows is
						// caught and nothing is reported.
						View first = topicListView.getChildAt(0);

						if (topicListView.getFirstVisiblePosition() == 0
								&& first.getTop() >= 0) {
							mBaseActivity.setPagerViewAnima(true);
						} else {
							mBaseActivity.setPagerViewAnima(false);
						}
					}
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			// Arguments are read first, so a page rebuilt by the system keeps its page and count.
			currentPage = getArguments().getInt("page");
			pagecount = getArguments().getInt("count");
			modeType = getActivity().getIntent().getIntExtra("categorymodetype", Constants.CATEGORY_MODELTYPE_TITLE);
			headerImageUrl = getActivity().getIntent().getStringExtra("categorymodelurl");
			id = getActivity().getIntent().getStringExtra("typeid");

			view = inflater.inflate(R.layout.topic_list, container, false);
			iv_refresh_btn = view.findViewById(R.id.refresh_btn);
			iv_refresh_btn.setOnClickListener(click);
			iv_back_btn = view.findViewById(R.id.back_btn);
			iv_back_btn.setOnClickListener(click);

			loadView = view.findViewById(R.id.topic_list_loading);

			nodataView = view.findViewById(R.id.load_nodata);
			loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);

			pageLabel = (TextView) view.findViewById(R.id.page_label);

			header = (TitleHeader) view.findViewById(R.id.header);

			pageLabel = (TextView) view.findViewById(R.id.page_label);
			// There is no fallback title here when categoryName is missing.
			header.setTitle(getActivity().getIntent().getStringExtra(
					"categoryName"));
			header.setModeType(modeType,id,headerImageUrl);
			topicListView = (PageableListView) view
					.findViewById(R.id.topic_list_view);

			// The adapter is bound before any data arrives; disPlayData later only refreshes it.
			adapter = new TopicListAdapter(getActivity());
			adapter.setItemList(topicList);
			topicListView.setAdapter(adapter);
			topicListView.setOnItemClickListener(itemClick);
			pageLabel.setText(currentPage + "/" + pagecount);

			// A cached response is drawn at once; otherwise the loading panel stays up until
			// getData answers.
			if (response != null) {
				disPlayData();
			} else {
				getData();
			}

			topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// The top-of-list check runs only after scrolling ends.
					if (scrollState == SCROLL_STATE_IDLE) {
						handler.sendMessageDelayed(handler
								.obtainMessage(1),
								300L);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		} catch (Exception e) {
		}
		return view;
	}

	private void getData() {
		loadTip(LoadTip.LOADING);
		// A new request is built on each call, so a refresh asks again for the same page with the
		// current session's phone number.
		TopicListRequest mReuqest = new TopicListRequest();
		mReuqest.setTel(XMSApplication.getApplication().getConfigure()
				.getSession().get().getTel());
		mReuqest.setTypeid(getActivity().getIntent().getStringExtra(
				"typeid"));
		mReuqest.setPagesize(pageSize);
		mReuqest.setPage(currentPage);

		DialogTaskExcutor.executeTask(getActivity(), mReuqest,
				new DialogTaskExcutor.TaskResultPicker() {

					@Override
					public void doStuffWithCorrectResult(Object result) {
						// A result that arrives after onDestroy is dropped and not cached.
						if (!isRecyle) {
							response = (TopicListResponse) result;
							if (mAdapter != null) {
								mAdapter.getContentsMap()
										.put(currentPage, response);
							}
							disPlayData();
						}

					}

					@Override
					public void doStuffWithIncorrectResult(
							String errorMsg, BaseHttpRequest request) {
						super.doStuffWithIncorrectResult(errorMsg, request);
						// An incorrect reply shows the no-data message, while an error code or an
						// empty outcome shows the network-error message.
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

	/**
	 * Each state shows exactly one of the list, the loading panel and the no-data panel. FAILER
	 * and NODATA differ only in the text.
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
		case LOADING:
			loadingTip();
			break;
		default:
			break;
		}
	}

	private void loadingTip() {
		topicListView.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
	}

	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		topicListView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);
	}

	private void loadSuccessTip() {
		topicListView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
	}

	private void loadNodataTip() {
		nodataView.setVisibility(View.VISIBLE);
		topicListView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	}

	private void disPlayData() {
		if (response != null && !isRecyle) {
			loadTip(LoadTip.SUCCESS);
			// Cleared and refilled rather than replaced, so the adapter, which holds this list,
			// shows the new rows after notifyDataSetChanged.
			topicList.clear();
			topicList.addAll(response.getList());
			adapter.notifyDataSetChanged();
			// The header date comes from the first topic and is left unchanged when the page is
			// empty.
			if (topicList != null && topicList.size() > 0)
				header.setDate(topicList.get(0).getRq());
		}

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
		// Set after super.onDestroy; the handler, the success callback and disPlayData check it
		// and stop.
		isRecyle = true;
	}

}
