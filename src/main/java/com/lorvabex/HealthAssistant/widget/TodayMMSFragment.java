/*
 * Shows one page of a pager of daily MMS content: it takes its date and page numbers from its
 * arguments, builds its views, then either shows a response the pager handed in or fetches one for
 * that date. A fetched response is stored in the pager adapter's contents map under the page
 * position, so a later fragment for the same page can be given it. The first response item fills a
 * header block and the rest fill an expandable grid. Tapping a grid item opens a detail activity
 * with parallel id, mmid and title lists. Lifting a finger from the scroll view posts a delayed
 * message that tells the host activity whether pager animation may run.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.BaseActivity;
import com.lorvabex.HealthAssistant.FlipMMSDetailActivity;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.adapter.TodayMMSAdapter;
import com.lorvabex.HealthAssistant.adapter.TodayMMSPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.TodayMMSRequest;
import com.lorvabex.HealthAssistant.response.TodayMMSResponse;
import com.lorvabex.HealthAssistant.response.TodayMMSresponseItem;
import com.lorvabex.HealthAssistant.util.LoadTip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Needed because the pager hands the fragment its adapter and cached response through the
 * constructor; the date and page numbers are kept in its arguments as well.
 */
@SuppressLint("ValidFragment")
public class TodayMMSFragment extends Fragment {

	private View view;
	private TodayMMSResponse response;
	private TodayMMSAdapter adapter;
	private TodayMMSPagerAdapter mAdapter;
	/**
	 * Set true in onDestroy; disPlayData, the handler and getView check it and do nothing to the
	 * views once it is set.
	 */
	private boolean isRecyle;
	private List<TodayMMSresponseItem> mmsList;

	private ImageView iv_refresh_btn;

	private ImageView iv_back_btn;

	/**
	 * The page number and page total; onCreateView joins them for the label, so page 3 of 7 reads
	 * "3/7".
	 */
	private int position;
	private int pageCout;
	private View nodataView;
	private TextView pagelaber;
	private String nowDay;
	private View loadView;
	private LinearLayout mmsNoDate;
	/**
	 * Static, so one value is shared by every page. The touch listener sets it true and nothing
	 * here resets it, so after the first touch on any page getView stops scrolling.
	 */
	public static boolean isScroll;
	/**
	 * x and y are never assigned here, so they stay 0 and every smoothScrollTo(x, y) scrolls to
	 * the top.
	 */
	private int x;
	private int y;
	private TitleHeader header;
	private TextView loadTipTextView;
	private ClickListen click;

	/**
	 * For the system, which recreates the page after a restart: its date and numbers come back
	 * from the arguments that the other constructor sets.
	 */
	public TodayMMSFragment() {
		this(null, null, null, 0, 0);
	}

	public TodayMMSFragment(TodayMMSPagerAdapter adapter, String nowDate,
			TodayMMSResponse response, int pageCount, int countPage) {
		this.mAdapter = adapter;
		// The lists are created once and then cleared and refilled in place, so the grid adapter
		// built in onCreateView and the item-click listener always see the current contents.
		mmIdList = new ArrayList<String>();
		idList = new ArrayList<String>();
		titlelist = new ArrayList<String>();
		mmsList = new ArrayList<TodayMMSresponseItem>();
		position = countPage;
		pageCout = pageCount;
		nowDay = nowDate;
		this.response = response;
		itemClick = new ItemClickListen();
		click = new ClickListen();

		Bundle args = new Bundle();
		args.putString("date", nowDate);
		args.putInt("count", pageCount);
		args.putInt("page", countPage);
		setArguments(args);
	}

	private ExpandableHeightGridView gridView;
	private TextView mmsTitleSay;
	private TextView mmsTitle;
	private ScrollView mainView;
	private TextView mmsHappyTitle;
	private TextView mmsHappySubTitle;
	private DayTitleAsyncImageView mmsIcon;
	private ItemClickListen itemClick;
	private ArrayList<String> mmIdList;
	private ArrayList<String> idList;
	private ArrayList<String> titlelist;
	private BaseActivity mBaseActivity;
	// Enables pager animation only when the content is scrolled to the top
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The activity is read on each message because the fragment may have been detached
				// in the 300 ms since the touch.
				mBaseActivity = (BaseActivity) getActivity();
				if (mBaseActivity != null && !isRecyle) {
					if (mainView.getScrollY() <= 0) {
						mBaseActivity.setPagerViewAnima(true);
					} else {
						mBaseActivity.setPagerViewAnima(false);
					}
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// The values in the arguments replace the constructor fields. Any exception during
			// this setup is caught and dropped, and view is returned as it stands.
			nowDay = getArguments().getString("date");
			pageCout = getArguments().getInt("count");
			position = getArguments().getInt("page");
			view = inflater.inflate(R.layout.todaymms, container, false);
			mainView = (ScrollView) view.findViewById(R.id.todaymms_main);
			loadView = view.findViewById(R.id.todaymms_loading);
			iv_refresh_btn = (ImageView) view.findViewById(R.id.refresh_btn);
			iv_refresh_btn.setOnClickListener(click);
			iv_back_btn = (ImageView) view.findViewById(R.id.back_btn);
			iv_back_btn.setOnClickListener(click);
			mmsTitle = (TextView) view.findViewById(R.id.mms_title);
			mmsTitleSay = (TextView) view.findViewById(R.id.mms_titl_say);
			mmsHappyTitle = (TextView) view.findViewById(R.id.mms_happy_title);
			mmsHappySubTitle = (TextView) view
					.findViewById(R.id.mms_happy_subtitl);
			gridView = (ExpandableHeightGridView) view.findViewById(R.id.mms_gv);
			mmsIcon = (DayTitleAsyncImageView) view
					.findViewById(R.id.today_mms_icon);
			gridView.setScrollContainer(false);
			header = (TitleHeader) view.findViewById(R.id.tmms_header);

			mmsNoDate = (LinearLayout) view.findViewById(R.id.tmms_load);

			nodataView = view.findViewById(R.id.load_nodata);
			loadTipTextView = (TextView) nodataView
					.findViewById(R.id.nodata_msg);
			pagelaber = (TextView) view.findViewById(R.id.page_label);
			pagelaber.setText(position + "/" + pageCout);
			adapter = new TodayMMSAdapter(getActivity(), mmsList);
			gridView.setAdapter(adapter);
			gridView.setExpanded(true);
			mainView.smoothScrollTo(x, y);
			gridView.setOnItemClickListener(itemClick);
			// A response cached by the pager is shown at once; without one, a request is made for
			// nowDay.
			if (response != null) {
				disPlayData();
			} else {
				getData();
			}
			mainView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					isScroll = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// The scroll offset is checked 300 ms after the finger lifts, not at the
						// moment of release.
						handler.sendMessageDelayed(
								handler.obtainMessage(1), 300);
						break;
					}
					// Returning false leaves the ScrollView free to handle the touch itself.
					return false;
				}
			});
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * Shows the loading view, then requests nowDay with no dialog. Success caches the response by
	 * position and displays it. An incorrect result shows the no-data tip, and an error or an
	 * empty result shows the network-error tip. The refresh button calls this again.
	 */
	private void getData() {
		loadTip(LoadTip.LOADING);
		TodayMMSRequest request = new TodayMMSRequest();
		request.setDate(nowDay);
		DialogTaskExcutor.executeTask(getActivity(), request,
				new DialogTaskExcutor.TaskResultPicker() {

					@Override
					public void doStuffWithCorrectResult(Object result) {
						response = (TodayMMSResponse) result;
						if (mAdapter != null) {
							mAdapter.getContentsMap().put(position, response);
						}
						disPlayData();
					}

					public void doStuffWithIncorrectResult(
							String errDescription, BaseHttpRequest request) {
						super.doStuffWithIncorrectResult(errDescription,
								request);
						loadTip(LoadTip.NODATA);
					}

					public void onError(Integer messageResId) {
						super.onError(messageResId);
						loadTip(LoadTip.FAILER);
					}

					public void doStuffWithNoResult() {
						super.doStuffWithNoResult();
						loadTip(LoadTip.FAILER);
					}
				}, DialogTask.DialogMode.HIDDEN);
	}

	/**
	 * Every state makes exactly one of mainView, loadView and nodataView visible and hides the
	 * other two; the failure and no-data states also set the tip text.
	 */
	private void loadTip(LoadTip loadtip) {
		switch (loadtip) {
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
		mainView.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
	}

	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		mainView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);

	}

	private void loadSuccessTip() {
		mainView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
	}

	private void loadNodataTip() {
		nodataView.setVisibility(View.VISIBLE);
		mainView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	}

	/**
	 * Clearing all four lists first means a refresh replaces the old items instead of adding to
	 * them. If the response has no items, the success view still shows but the header and grid are
	 * left unchanged.
	 */
	private void disPlayData() {
		if (response != null && !isRecyle) {
			loadTip(LoadTip.SUCCESS);
			mmsList.clear();
			titlelist.clear();
			idList.clear();
			mmIdList.clear();
			SetTitle(response);
			mmsList.addAll(response.getItems());
			if (mmsList != null && mmsList.size() > 0) {
				// Starting at 1 skips the item that becomes the header, so index k in the three
				// lists is grid position k. With items A, B and C the lists hold B and C, A is
				// removed, and a tap on grid position 1 points at C in every list.
				for (int i = 1; i < mmsList.size(); i++) {
					mmIdList.add(mmsList.get(i).getMmid());
					idList.add(mmsList.get(i).getId());
					titlelist.add(mmsList.get(i).getLmlx());
				}
				// The first item is shown as the header, the rest in the grid
				TodayMMSresponseItem item = mmsList.remove(0);
				setItem(item);
				adapter.notifyDataSetChanged();
				mainView.smoothScrollTo(x, y);
			}
		}
	}

	private String getNowDate() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String dateText = dateFormat.format(now);
		return dateText;
	}

	private void SetTitle(TodayMMSResponse response) {
		if (response != null) {
			mmsTitle.setText("[本期彩信主题]" + response.getZtbt());
			mmsTitleSay.setText(response.getZtnr());
			// Replaces the year, month and day characters, so a text of the form Y年M月D日 becomes
			// "Y-M-D " before it reaches the header.
			String date = response.getGlsj().replace("年", "-").replace("月", "-")
					.replace("日", " ");
			header.setDate(date);
			mmsIcon.setImageUrl(response.getImage());
		}
	}

	private void setItem(TodayMMSresponseItem item) {
		mmsHappyTitle.setText(item.getLmlx());
		mmsHappySubTitle.setText(item.getLmnr());
	}

	@Override
	public View getView() {
		// Each call to getView scrolls to (x, y), unless the page is destroyed or some page has
		// been touched.
		if (!isRecyle && !isScroll) {
			mainView.smoothScrollTo(x, y);
		}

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
		// Marks the page so that late callbacks and handler messages leave its views alone.
		isRecyle = true;
	}

	private class ItemClickListen implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					FlipMMSDetailActivity.class);
			// When the extra is missing the level starts at 2 and is raised by one, so the detail
			// activity receives 3.
			int level = getActivity().getIntent().getIntExtra(
					"categorylevel", 2);
			String typeid = getActivity().getIntent().getStringExtra(
					"typeid");
			intent.putExtra("typeid", typeid);
			level++;
			intent.putExtra("categorylevel", level);
			intent.putStringArrayListExtra("mmid", mmIdList);
			intent.putStringArrayListExtra("ids", idList);
			// putExtra stores the ArrayList as a Serializable rather than as a string-array-list
			// extra.
			intent.putExtra("title", titlelist);
			// This is the position in the grid, which matches the three lists because the header
			// item was removed from them.
			intent.putExtra("position", position);
			startActivity(intent);
		}

	}

	private class ClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				getActivity().finish();
				break;
			case R.id.refresh_btn:
				getData();
				break;
			default:
				break;
			}
		}

	}

}
