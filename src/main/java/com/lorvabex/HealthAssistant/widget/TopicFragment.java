/*
 * Shows one day's topic page: a header with date, title, subtitle and illustration above a list of
 * that day's items, with loading, failure and no-data panels shown in place of the scroll view.
 * onCreateView binds the views and then either draws the response handed in by the pager or calls
 * getData. getData requests the page's date and, on success, stores the response in the pager
 * adapter's map under this page's position before drawing it. A tap on an item opens
 * FlipDetailActivity with the ids of every item on the page. Touches report back to the hosting
 * BaseActivity whether the page is scrolled to its top, and the isRecyle flag set in onDestroy
 * stops later callbacks from touching the views.
 */
package com.lorvabex.HealthAssistant.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.BaseActivity;
import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.FlipDetailActivity;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.adapter.EveryDayTopicAdapter;
import com.lorvabex.HealthAssistant.adapter.TopicPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.TopicListItem;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.TopicTimeRequest;
import com.lorvabex.HealthAssistant.response.TopicResponse;
import com.lorvabex.HealthAssistant.util.ListviewForScrollViewUtil;
import com.lorvabex.HealthAssistant.util.LoadTip;
import com.lorvabex.HealthAssistant.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One page of the daily-topic pager. The pager passes its adapter, the date to load, a cached
 * response (which may be null), the page count and this page's position through the constructor,
 * so the lint check is suppressed; the date and page numbers are kept in its arguments as well.
 */
@SuppressLint("ValidFragment")
public class TopicFragment extends Fragment {
	private TitleHeader header;

	private ImageView mBack;

	private int currentPage = 0;

	private LinearLayout blueLinLayout;
	private EveryDayTopicAdapter adapter;
	/**
	 * 标记topic 的缓存内容
	 */
	public static final String TOPIC_CACHE_KEY = "topicCacheKey";

	private View loadView, nodataView;

	private View view;

	private AsyncImageView topicIllustration;

	private TextView topicTitle, topicSub, pageLabel, loadTipTextView;

	private ListView listView;

	private TopicPagerAdapter mAdapter;

	private ItemClickListen itemclick;
	private ClickListen click;
	/**
	 * Filled either by the constructor from the pager's cache or by getData; disPlayData does
	 * nothing while it is null.
	 */
	private TopicResponse response;

	private ImageView iv_refresh_btn;

	private String headerImageUrl;
	private ArrayList<TopicListItem> dayList;

	/**
	 * Set once in onDestroy; the handler, the request's success callback, disPlayData and getView
	 * all check it, so no view is touched after the fragment is destroyed.
	 */
	private boolean isRecyle;

	/**
	 * x and y are not assigned anywhere in this class, so every smoothScrollTo(x, y) here returns
	 * the scroll view to (0, 0), its top-left.
	 */
	private int x;

	private int y;
	private ScrollView scrollView;

	private int position;
	private int pageCout;
	private String nowDay;
	private String id;
	private String typeId;
	/**
	 * Ids of dayList in the same order, rebuilt in disPlayData, so index i holds the id of row i.
	 */
	private ArrayList<String> idList;
	private int modeType;

	/**
	 * Message 1 is posted 300 ms after a touch is released, so the check sees where the scroll has
	 * settled. A scroll position of 0 or less counts as the top and is reported to the activity as
	 * true; anything else is reported as false.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				BaseActivity mBaseActivity = (BaseActivity) getActivity();
				// Skipped when the fragment has no activity or has been destroyed.
				if (mBaseActivity != null && !isRecyle) {
					if (scrollView != null && scrollView.getScrollY() <= 0) {
						mBaseActivity.setPagerViewAnima(true);
					} else {
						mBaseActivity.setPagerViewAnima(false);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * For the system, which recreates the page after a restart: its date and numbers come back
	 * from the arguments that the other constructor sets.
	 */
	public TopicFragment() {
		// The date and page numbers passed here are overwritten in onCreateView from the restored
		// arguments. With no response and no pager adapter, the page fetches its own data and
		// caches nothing.
		this(null, null, null, 0, 0);
	}

	/**
	 * If response is null, onCreateView fetches the data for date instead. position and pageCout
	 * form the page label, e.g. 3 and 10 show "3/10"; position is also the cache key in the pager
	 * adapter.
	 */
	public TopicFragment(TopicPagerAdapter madapter, String date,
			TopicResponse response, int pageCout, int position) {
		mAdapter = madapter;
		this.position = position;
		this.pageCout = pageCout;
		nowDay = date;
		this.response = response;
		itemclick = new ItemClickListen();
		click = new ClickListen();
		// The arguments survive recreation while the fields do not, which is why onCreateView
		// reads the arguments rather than the fields.
		Bundle args = new Bundle();
		args.putString("date", date);
		args.putInt("count", pageCout);
		args.putInt("page", position);
		setArguments(args);
	}

	private class ClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Back closes the whole hosting activity, not only this page; refresh repeats the
			// request for the same date and shows the loading panel again.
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
			// position indexes dayList directly because the adapter was built from that same list.
			// A tap on the third row sends position 2, and ids.get(2) is that row's id.
			TopicListItem item = dayList.get(position);
			Intent intent = new Intent(getActivity(),
					FlipDetailActivity.class);
			intent.putExtra("id", item.getId());
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("ids", idList);
			intent.putExtra("bt", item.getBt());
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			// The arguments are read first, so a page rebuilt through the no-argument constructor
			// still knows its date, count and page.
			nowDay = getArguments().getString("date");
			pageCout = getArguments().getInt("count");
			position = getArguments().getInt("page");
			// With no "categorymodetype" extra, the mode defaults to the plain title.
			modeType = getActivity().getIntent().getIntExtra("categorymodetype", Constants.CATEGORY_MODELTYPE_TITLE);
			
			headerImageUrl=getActivity().getIntent().getStringExtra("categorymodelurl");
			typeId = getActivity().getIntent().getStringExtra(
					"typeid");
			view = inflater.inflate(R.layout.topic, container, false);
			header = (TitleHeader) view.findViewById(R.id.header);
			header.setModeType(modeType,typeId,headerImageUrl);
			loadView = view.findViewById(R.id.topic_loading);

			pageLabel = (TextView) view.findViewById(R.id.page_label);
			topicIllustration = (AsyncImageView) view
					.findViewById(R.id.topic_illustration);
			topicTitle = (TextView) view.findViewById(R.id.title);
			topicSub = (TextView) view.findViewById(R.id.title_subtitle);

			listView = (ListView) view.findViewById(R.id.day_topic_list_view);

			mBack = (ImageView) view.findViewById(R.id.back_btn);
			mBack.setOnClickListener(click);
			iv_refresh_btn = (ImageView) view.findViewById(R.id.refresh_btn);
			iv_refresh_btn.setOnClickListener(click);

			blueLinLayout = (LinearLayout) view.findViewById(R.id.topic_blue);
			scrollView = (ScrollView) view.findViewById(R.id.topic_sov);
			scrollView.smoothScrollTo(x, y);
			// Any touch sets TodayMMSFragment.isScroll, which stops getView from resetting the
			// scroll. Returning false lets the scroll view still handle the event itself.
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TodayMMSFragment.isScroll = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						handler.sendMessageDelayed(handler
								.obtainMessage(1),
								300L);
						break;
					}
					return false;
				}
			});

			String title = getActivity().getIntent().getStringExtra(
					"categoryName");
			nodataView = view.findViewById(R.id.load_nodata);
			loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);
			// Without a categoryName extra, the header falls back to the today_topic string.
			if (title == null) {
				title = getResources().getString(R.string.today_topic);
			}
			header.setTitle(title);
			pageLabel.setText(position + "/" + pageCout);
			// A cached response is drawn at once with no request; otherwise the loading panel
			// stays up until getData answers.
			if (response != null) {
				disPlayData();
			} else {
				getData();
			}
		} catch (Exception e) {

		}
		return view;
	}

	private void getData() {
		// The loading panel is shown before the request starts, so the views bound in onCreateView
		// must already exist.
		loadTip(LoadTip.LOADING);
		TopicTimeRequest request = new TopicTimeRequest();
		request.setTime(nowDay);
		DialogTaskExcutor.executeTask(getActivity(), request,
				new DialogTaskExcutor.TaskResultPicker() {

					@Override
					public void doStuffWithCorrectResult(Object result) {
						// A result that arrives after onDestroy is dropped and not cached.
						if (!isRecyle) {
							response = (TopicResponse) result;
							// Stored under this page's position, so the pager adapter holds the
							// response for this page.
							if (mAdapter != null) {
								mAdapter.getContentsMap().put(position, response);
							}
							disPlayData();
						}

					}

					@Override
					public void doStuffWithIncorrectResult(
							String errorMsg, BaseHttpRequest request) {
						super.doStuffWithIncorrectResult(errorMsg, request);
						// A reply the request layer treats as incorrect shows the no-data message,
						// while an error code or an empty outcome shows the network-error message.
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
	 * Each state shows exactly one of the scroll view, the loading panel and the no-data panel.
	 * FAILER and NODATA share the no-data panel and differ only in its text.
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
		scrollView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
	}

	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);
	}

	private void loadSuccessTip() {
		scrollView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
	}

	private void loadNodataTip() {
		nodataView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
		loadView.setVisibility(View.GONE);
	}

	private void showInitDate() {
		blueLinLayout.setVisibility(View.VISIBLE);
		header.setDate(response.getRq());
		topicTitle.setText(response.getBt());

		// A null or blank gy hides the subtitle instead of showing an empty line.
		if (StringUtil.isNullWithTrim(response.getGy()))
			topicSub.setVisibility(View.GONE);
		else
			topicSub.setText(response.getGy());

		topicIllustration.setImageUrl(response.getZxp());
	}

	/**
	 * Draws only when a response exists and the fragment is alive. It builds a new list adapter
	 * each time, so a refresh rebuilds the rows rather than updating them.
	 */
	private void disPlayData() {
		if (response != null && !isRecyle) {
			loadTip(LoadTip.SUCCESS);
			dayList = response.getList();
			showInitDate();

			idList = new ArrayList<String>();
			for (int i = 0; i < dayList.size(); i++) {
				TopicListItem item = dayList.get(i);
				idList.add(item.getId());
			}

			adapter = new EveryDayTopicAdapter(getActivity());
			adapter.setItemList(dayList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemclick);
			// Called after setAdapter, so the adapter's rows are already in place when it runs.
			ListviewForScrollViewUtil.setListViewHeightBasedOnChildren(listView);
			scrollView.smoothScrollTo(x, y);
		}
	}

	/**
	 * Formats the current time as eight digits: four for the year, then two each for month and
	 * day.
	 */
	private String getNowDate() {
		// 当前系统时间
		Date now = new Date();
		// 输出格式
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String dateText = dateFormat.format(now);
		return dateText;
	}

	@Override
	public View getView() {
		// On each call the scroll position is reapplied unless the page is destroyed or isScroll
		// has been set by a touch.
		if (!isRecyle && !TodayMMSFragment.isScroll)
			scrollView.smoothScrollTo(x, y);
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
		// Set after super.onDestroy; pending handler messages and request results check it and
		// stop.
		isRecyle = true;
	}

}
