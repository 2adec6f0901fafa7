/*
 * Shows one topic: a header and illustration taken from the topic response, then a list of its
 * entries, and each tapped entry opens FlipDetailActivity. onCreate reads the intent extras that
 * launch() writes and builds the views. load() then requests the topic. Its callbacks either fill
 * the screen through disPlayData() or switch to a no-data or failure message through loadTip(). A
 * touch listener on the scroll view posts a delayed message, and the handler reacts to the final
 * scroll position. dayList and idList are built together and in the same order, so a list position
 * indexes both of them.
 */
package com.lorvabex.HealthAssistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.adapter.EveryDayTopicAdapter;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.TopicListItem;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.TopicRequest;
import com.lorvabex.HealthAssistant.response.TopicResponse;
import com.lorvabex.HealthAssistant.util.ListviewForScrollViewUtil;
import com.lorvabex.HealthAssistant.util.LoadTip;
import com.lorvabex.HealthAssistant.util.StringUtil;
import com.lorvabex.HealthAssistant.widget.AsyncImageView;
import com.lorvabex.HealthAssistant.widget.TitleHeader;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TOPIC_CACHE_KEY = "topicCacheKey";
	public static final String KEY_AUTO_OPEN = "autoOpen";
	private ListView listView;
	private TitleHeader header;
	private ImageView mBack;
	private TopicResponse response;
	private EveryDayTopicAdapter adapter;
	private String articleId;
	private String id;
	private ArrayList<TopicListItem> dayList;
	private AsyncImageView topicIllustration;
	private TextView topicTitle, topicSub;
	private LinearLayout blueLinLayout;
	private View nodataView;
	private TextView loadTipTextView;
	private ScrollView scrollView;
	private int level;
	private String typeid;
	private int currentPage = 0;
	private ArrayList<String> idList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic);
		// Views must be bound before load(), because load() calls loadTip() at once and that hides
		// scrollView and nodataView.
		initView();
		// Starts with an empty response, so the field is not null before the request returns.
		response = new TopicResponse();
		id = getIntent().getStringExtra("id");
		load();

		listView.setOnItemClickListener(this);
		
		// Falls back to level 2 when the caller passed no level; onItemClick later adds one to
		// this value.
		level = getIntent().getIntExtra("categorylevel", 2);
		typeid =  getIntent().getStringExtra("typeid");
		// The page mask is looked up with the key typeid + "_" + level, so typeid "5" at level 2
		// gives "5_2".
		setPakeNumber(XMSApplication.getApplication().getPageMaskMap().get(
				typeid + "_" + level));
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The scroll position is checked 300 ms after the finger lifts, not at the
					// moment of release. Returning false leaves the touch to the ScrollView, so it
					// still scrolls normally.
					handler.sendMessageDelayed(handler.obtainMessage(1), 300);
					break;
				}
				return false;
			}
		});
		
	}

	private void load() {
		loadTip(LoadTip.LOADING);
		TopicRequest topicRequest = new TopicRequest();
		// A null or empty id is replaced with "0" and kept in the field, so a later refresh sends
		// the same value.
		if(id == null || id.equals("")){
			id = "0";
		}
		topicRequest.setId(id);
		// An incorrect result shows the no-data message, while an error or an empty reply shows
		// the network-error message. Each callback first calls the default handling from
		// TaskResultPicker.
		DialogTaskExcutor.executeTask(this, topicRequest,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object result) {

						response = (TopicResponse) result;
						disPlayData();
					}

					@Override
					public void doStuffWithIncorrectResult(String msg,
							BaseHttpRequest req) {
						super.doStuffWithIncorrectResult(msg, req);
						loadTip(LoadTip.NODATA);
					}

					@Override
					public void onError(Integer error) {
						super.onError(error);
						loadTip(LoadTip.FAILER);
					}

					@Override
					public void doStuffWithNoResult() {
						super.doStuffWithNoResult();
						loadTip(LoadTip.FAILER);
					}
				});
	}

	private void disPlayData() {
		if (response != null) {
			loadTip(LoadTip.SUCCESS);
			dayList = response.getList();
			// The header fields are filled before the list adapter is set up.
			showInitDate();

			// idList holds the entry ids in list order; onItemClick passes it to the detail screen
			// with the tapped position.
			idList = new ArrayList<String>();

			for (int i = 0; i < dayList.size(); i++) {
				TopicListItem item = dayList.get(i);
				idList.add(item.getId());
			}

			adapter = new EveryDayTopicAdapter(this);
			adapter.setItemList(dayList);
			listView.setAdapter(adapter);
			// The view returns to the top for each new data set.
			scrollView.smoothScrollTo(0, 0);
			// Called after setAdapter, so the ListView inside the ScrollView is sized to fit all
			// of its rows.
			ListviewForScrollViewUtil.setListViewHeightBasedOnChildren(listView);
		} 
	}

	private void initView() {
		int type = getIntent().getIntExtra("categorymodetype", 1);
		String url = getIntent().getStringExtra("categorymodelurl");
		// This local typeid only configures the header; the field of the same name is set later in
		// onCreate.
		String typeid = getIntent().getStringExtra("typeid");
		header = (TitleHeader) findViewById(R.id.header);
		header.setModeType(type,typeid, url);
		topicIllustration = (AsyncImageView) findViewById(R.id.topic_illustration);
		topicTitle = (TextView) findViewById(R.id.title);
		topicSub = (TextView) findViewById(R.id.title_subtitle);
		listView = (ListView) findViewById(R.id.day_topic_list_view);
		mBack = (ImageView) findViewById(R.id.back_btn);
		blueLinLayout = (LinearLayout) findViewById(R.id.topic_blue);

		scrollView = (ScrollView) findViewById(R.id.topic_sov);

		String title = getIntent().getStringExtra("categoryName");
		nodataView = findViewById(R.id.load_nodata);
		loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);
		// With no categoryName extra, the title comes from the today_topic string resource.
		if (title == null){
			title = getResources().getString(R.string.today_topic);
		}
		header.setTitle(title);
		
	}

	private void showInitDate() {
		blueLinLayout.setVisibility(View.VISIBLE);
		header.setDate(response.getRq());
		topicTitle.setText(response.getBt());
		// The subtitle is hidden when the text is null or blank.
		if (StringUtil.isNullWithTrim(response.getGy())) {
			topicSub.setVisibility(View.GONE);
		} else {
			topicSub.setText(response.getGy());
		}
		topicIllustration.setImageUrl(response.getZxp());
	}

	@Override
	public void onClickButton(View v) {
		if (v.getId() == R.id.back_btn) {
			super.onBackPressed();
		} else if (v.getId() == R.id.refresh_btn) {
			// Refresh repeats the whole request and rebuilds the adapter.
			load();
		}
	}

	/**
	 * Each state shows either the scroll view or the message view. LOADING hides both, and FAILER
	 * and NODATA differ only in the message text.
	 */
	private void loadTip(LoadTip type) {
		switch (type) {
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

	}

	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);

	}

	private void loadSuccessTip() {
		scrollView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);

	}

	private void loadNodataTip() {
		nodataView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	}
	
	/**
	 * Writes the extras that onCreate and initView read back under the same keys; mode and url go
	 * to the header.
	 */
	public static void launch(final Context ctx, final String typeid,
			final String id, final String name, final int level, String url,
			int mode) {		
		Intent intent = new Intent(ctx, TopicActivity.class);
		intent.putExtra("categoryName", name);
		intent.putExtra("categorylevel", level);
		intent.putExtra("typeid", typeid);
		intent.putExtra("id", id);
		intent.putExtra("categorymodetype", mode);
		intent.putExtra("categorymodelurl", url);
		ctx.startActivity(intent);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A scroll offset of zero or less passes true to setPagerViewAnima, and any other
				// offset passes false.
				if (scrollView.getScrollY() <= 0) {
					setPagerViewAnima(true);
				} else {
					setPagerViewAnima(false);
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as an index into dayList, because the adapter was given
		// that same list.
		TopicListItem item  = dayList.get(position);	
		Intent i = new Intent(this, FlipDetailActivity.class);
		// The detail screen is one level below this one, whichever item is tapped.
		i.putExtra("categorylevel", level + 1);
		i.putExtra("typeid", typeid);
		i.putExtra("id", item.getId());
		i.putExtra("position", position);
		i.putStringArrayListExtra("ids", idList);
		i.putExtra("bt", item.getBt());
		startActivity(i);
	}

}
