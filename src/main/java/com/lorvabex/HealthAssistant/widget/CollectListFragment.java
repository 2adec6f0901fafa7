/*
 * Shows one page of a user's collected items inside a pager. Each page loads its items from a
 * response handed in by the pager adapter, or else by a collect-list request for the page number
 * kept in the fragment arguments. disPlayData copies the response into collectList and idsList,
 * and the row click passes both to the detail screen. The edit button's tag switches between
 * normal mode and edit mode: normal mode gives the corner buttons back and refresh, and edit mode
 * gives them delete and select-all. A finger lift on the list later tells the host activity
 * whether the list is at its top.
 */
package com.lorvabex.HealthAssistant.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.BaseActivity;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.FlipDetailActivity;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.adapter.CollectListAdapter;
import com.lorvabex.HealthAssistant.adapter.CollectListPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.model.CollectItem;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.CollectListRequest;
import com.lorvabex.HealthAssistant.request.CollectSetRequest;
import com.lorvabex.HealthAssistant.request.InfoDetailRequest;
import com.lorvabex.HealthAssistant.response.CollectListResponse;
import com.lorvabex.HealthAssistant.util.LoadTip;
import com.lorvabex.HealthAssistant.util.ToastUtils;

import java.util.ArrayList;

/**
 * Suppresses the lint rule against fragment constructors with arguments, because the pager builds
 * this one with page data. The class shows one page of collected items inside a pager.
 */
@SuppressLint("ValidFragment")
public class CollectListFragment extends Fragment {
	/**
	 * Cleared and refilled in place by disPlayData and trimmed after a delete; the row click
	 * indexes it by position.
	 */
	private ArrayList<CollectItem> collectList; // 数据源
	/**
	 * Holds the bid of each row in collectList, in the same order, and is sent to the detail
	 * screen as "ids".
	 */
	private ArrayList<String> idsList;
	/**
	 * Comes from the pager or from the last successful request; when it is null, onCreateView
	 * fetches the page instead.
	 */
	private CollectListResponse response; // 数据源
	private PageableListView collectListView;
	private View loadView;
	private View nodataView;
	public ImageView delectButton, selectAllButton;
	private TextView loadTipTextView;
	private Button editButton;
	private TitleHeader header;
	private CollectListAdapter adapter;
	/**
	 * currentPage and pagecount are read again from the arguments in onCreateView; pageSize is the
	 * number of rows asked for in each request.
	 */
	private int currentPage = 0, pagecount = 0, pageSize = 5;
	private ItemClickListen itemClick;
	private ClickListen click;
	private TextView pageLabel;
	/**
	 * Tag values for editButton: SHOWEDIT marks normal mode and SHOWCALLE marks edit mode, and
	 * every button and row handler branches on this tag.
	 */
	private static final String SHOWEDIT = "edit";// 编辑标志
	private static final String SHOWCALLE = "cancle";// 取消标志

	/**
	 * Set in onDestroy; after that, disPlayData and the handler do nothing, so late results and
	 * delayed messages are dropped.
	 */
	private boolean isRecyle;
	/**
	 * Pager adapter whose contents map stores each fetched response under its page number; it may
	 * be null.
	 */
	private CollectListPagerAdapter mAdapter;

	/**
	 * For the system, which recreates the page after a restart: its numbers come back from the
	 * arguments that the other constructor sets.
	 */
	public CollectListFragment() {
		// With a null response this page fetches its data in onCreateView, and with null madapter
		// nothing is cached.
		this(null, null, 0, 0);
	}

	public CollectListFragment(CollectListPagerAdapter madapter,
			CollectListResponse response, int totalCount, int position) {
		super();
		this.mAdapter = madapter;
		itemClick = new ItemClickListen();
		click = new ClickListen();
		this.response = response;
		this.currentPage = position;
		this.pagecount = totalCount;
		this.collectList = new ArrayList<CollectItem>();
		this.idsList = new ArrayList<String>();
		// The numbers go into the arguments so they survive re-creation through the no-argument
		// constructor, which sets them to zero.
		Bundle args = new Bundle();
		args.putInt("page", position);
		args.putInt("count", totalCount);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			// Reads the arguments rather than the fields, so a page rebuilt by the system still
			// gets its saved page and count.
			currentPage = getArguments().getInt("page");
			pagecount = getArguments().getInt("count");
			view = inflater.inflate(R.layout.collect_list, container, false);
			nodataView = view.findViewById(R.id.load_nodata);
			loadTipTextView = (TextView) nodataView
					.findViewById(R.id.nodata_msg);
			loadView = view.findViewById(R.id.collect_list_loading);
			pageLabel = (TextView) view.findViewById(R.id.page_label);
			header = (TitleHeader) view.findViewById(R.id.header);
			editButton = (Button) view.findViewById(R.id.collect_edit);
			editButton.setTag(SHOWEDIT);
			collectListView = (PageableListView) view
					.findViewById(R.id.list_view);
			delectButton = (ImageView) view.findViewById(R.id.delete_checked);
			selectAllButton = (ImageView) view
					.findViewById(R.id.collect_select_all);
			editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag, not a separate flag, records the mode, so one button both enters
					// and leaves edit mode.
					if (editButton.getTag().equals(SHOWEDIT)) {
						showEdit();
					} else {
						showCancle();
					}
				}
			});

			delectButton.setOnClickListener(onleftBtn);
			selectAllButton.setOnClickListener(onrightBtn);
			adapter = new CollectListAdapter(getActivity());
			adapter.setItemList(collectList);
			collectListView.setAdapter(adapter);
			collectListView.setOnItemClickListener(itemClick);
			// The label shows currentPage as given over the total, for example position 2 with
			// total 7 gives "2/7".
			pageLabel.setText(currentPage + "/" + pagecount);
			// A response passed in by the pager is shown at once without a request.
			if (response != null) {
				disPlayData();
			} else {
				getData();
			}
			collectListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// On each finger lift, message 1 is queued for 300 ms later. Returning
						// false leaves the touch for the list to handle.
						handler.sendMessageDelayed(handler.obtainMessage(1), 300);
						break;

					default:
						break;
					}
					return false;
				}
			});
		} catch (Exception e) {

		}
		return view;
	}

	private void getData() {
		// Shows the loading state, then asks for pageSize rows of page currentPage. The type id
		// comes from the host activity's intent and the phone number from the session.
		loadTip(LoadTip.LOADING);
		CollectListRequest mReuqest = new CollectListRequest();
		mReuqest.setTid(this.getActivity().getIntent().getStringExtra("typeid"));
		mReuqest.setTel(XMSApplication.getApplication().getConfigure()
				.getSession().get().getTel());
		mReuqest.setPagesize(pageSize);
		mReuqest.setPage(currentPage);
		DialogTaskExcutor.executeTask(this.getActivity(), mReuqest,
				new DialogTaskExcutor.TaskResultPicker() {

					@Override
					public void doStuffWithCorrectResult(Object result) {
						response = (CollectListResponse) result;
						if (mAdapter != null) {
							// Caches the response in the pager adapter under this page number.
							mAdapter.getContentsMap().put(currentPage, response);
						}
						disPlayData();
					}

					@Override
					public void doStuffWithIncorrectResult(String errorMsg,
							BaseHttpRequest request) {
						super.doStuffWithIncorrectResult(errorMsg, request);
						// A server error message shows the no-data state, while an error code or
						// an empty result shows the network-error state.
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
		// Skips the update when there is no response or the fragment has been destroyed.
		if (response != null && !isRecyle) {
			try {
				loadTip(LoadTip.SUCCESS);
				collectList.clear();
				collectList.addAll(response.getCollectList());
				this.idsList.clear();
				if (this.idsList.isEmpty()) {
					for (CollectItem collectItem : collectList) {
						this.idsList.add(collectItem.getBid());
					}
				}
				// Logs and skips the update if any step throws, for example when the response has
				// no list.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.d("test", "collectlistfragment244...error");
			}
		}
	}

	/**
	 * In normal mode a row opens the detail screen at that position; in edit mode it toggles the
	 * row's delete checkbox.
	 */
	private class ItemClickListen implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			InfoDetailRequest request = new InfoDetailRequest();
			CollectItem item = collectList.get(position);
			if (editButton.getTag().equals(SHOWEDIT)) {
				request.setId(item.getBid());
				Intent intent = new Intent(getActivity(),
						FlipDetailActivity.class);
				// Opens the detail one level deeper than the current screen: the default of 2
				// becomes 3 when the intent has no level.
				int level = getActivity().getIntent().getIntExtra(
						"categorylevel", 2) + 1;
				String typeid = getActivity().getIntent().getStringExtra(
						"typeid");
				intent.putExtra("typeid", typeid);
				intent.putExtra("categorylevel", level);
				intent.putExtra("id", item.getId());
				intent.putExtra("id", item.getId());
				intent.putExtra("bt", item.getBt());
				// The position and the ids list let the detail screen know which item in the list
				// it shows.
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("ids", idsList);
				startActivity(intent);
			} else {
				// The checkbox is toggled on the tapped row's own view.
				final CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.collect_delete_check);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}
		}
	}

	/**
	 * 提示
	 * 
	 * @param tip
	 */
	private void loadTip(LoadTip tip) {
		// Switches the view among four states (loading, success, network error and no data) by
		// showing or hiding the list, the loading view and the message view.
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

	/**
	 * 正在加载数据提示
	 */
	private void loadingTip() {
		// Only the loading and success states change the edit button, so after a failure it stays
		// hidden.
		editButton.setVisibility(View.GONE);
		collectListView.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
	}

	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		collectListView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		// The same message view serves both failure and no data, with different text.
		loadTipTextView.setText(R.string.net_error);
	}

	private void loadSuccessTip() {
		editButton.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
		collectListView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
	}

	private void loadNodataTip() {
		nodataView.setVisibility(View.VISIBLE);
		collectListView.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	}

	/**
	 * 显示编辑
	 */
	private void showEdit() {
		// Enters edit mode: the adapter shows checkboxes, and the corner buttons become delete and
		// select-all.
		editButton.setBackgroundResource(R.drawable.collect_cancel);
		editButton.setTag(SHOWCALLE);
		adapter.showCheck(true);
		delectButton.setImageResource(R.drawable.collect_delete_btn_bg);
		selectAllButton.setImageResource(R.drawable.collect_all_btn_bg_unfocuse);
	}

	/**
	 * 显示取消
	 */
	private void showCancle() {
		editButton.setBackgroundResource(R.drawable.collect_edit);
		editButton.setTag(SHOWEDIT);
		// Leaving edit mode unmarks every row and resets allSelected, so the next select-all marks
		// every row again.
		adapter.showCheck(false);
		adapter.removeAllFromDelete();
		allSelected = false;
		delectButton.setImageResource(R.drawable.main_back_btn_bg);
		selectAllButton.setImageResource(R.drawable.refresh);
	}

	private View.OnClickListener onleftBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In edit mode this button deletes the marked rows; in normal mode it closes the host
			// activity.
			if (editButton.getTag().equals(SHOWCALLE)) {
				removeFormCollect();
			} else {
				getActivity().finish();
			}
		}
	};
	/**
	 * Tracks whether select-all has marked every row, so the next press unmarks them instead.
	 */
	private boolean allSelected = false;
	private View.OnClickListener onrightBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (editButton.getTag().equals(SHOWCALLE)) {
				if (!allSelected) {
					adapter.markAllToDelete();
					selectAllButton
							.setImageResource(R.drawable.collect_all_btn_bg_focuse);
					allSelected = true;
				} else {
					adapter.removeAllFromDelete();
					selectAllButton
							.setImageResource(R.drawable.collect_all_btn_bg_unfocuse);
					allSelected = false;
				}
			} else {
				// In normal mode this button acts as refresh: it clears the rows and fetches the
				// same page again.
				collectList.clear();
				getData();
			}
		}
	};

	private class ClickListen implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id: back closes the activity and refresh fetches
			// the page again.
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

	/**
	 * 从关注中删除
	 */
	private void removeFormCollect() {

		// Splits the adapter's rows into kept rows and marked bids. For example, with bids "a" and
		// "b" marked, the buffer holds "a,b," and the trailing comma is cut off before the
		// request.
		final ArrayList<CollectItem> leftList = new ArrayList<CollectItem>();
		StringBuffer sb = new StringBuffer();
		for (CollectItem item : adapter.getItemList()) {
			if (item.isDelete()) {
				sb.append(item.getBid());
				sb.append(',');
			} else {
				leftList.add(item);
			}
		}
		// When no row is marked, only a toast is shown and no request is sent.
		if (sb.length() > 0) {
			final CollectSetRequest request = new CollectSetRequest();
			request.setId(sb.substring(0, sb.length() - 1));
			request.setTid(2);
			request.setTel(XMSApplication.getApplication().getConfigure()
					.getSession().get().getTel());
			DialogTaskExcutor.executeTask(getActivity(), request,
					new DialogTaskExcutor.TaskResultPicker() {

						@Override
						public void doStuffWithCorrectResult(Object result) {
							// The lists change only after the server confirms the delete, so a
							// failed request leaves the page as it was.
							adapter.setItemList(leftList);
							adapter.notifyDataSetChanged();
							// The row click reads collectList and idsList: both now hold the rows left.
							collectList.retainAll(leftList);
							idsList.clear();
							for (CollectItem item : leftList) {
								idsList.add(item.getBid());
							}
							if (leftList.size() == 0) {
								// When the last row is gone, the list is hidden.
								collectListView.setVisibility(View.INVISIBLE);
							} 
						}

					});
		} else {
			ToastUtils.shortToast(getActivity(), R.string.select_delete_item);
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
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy so that any result arriving later finds the flag true.
		isRecyle = true;
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Assumes the host activity is a BaseActivity; getActivity can be null after detach,
			// which the check below handles.
			BaseActivity activity = ((BaseActivity) getActivity());
			switch (msg.what) {
			case 1:
				// Skips the work when the fragment is detached or destroyed.
				if (activity != null && !isRecyle) {
					// Passes true when the list is empty or shows its first row unscrolled, and
					// false otherwise.
					View first = collectListView.getChildAt(0);
					// Because && binds tighter than ||, this reads: no row at all, or the first
					// row at position 0 whose top is not above the list.
					if (first == null || collectListView.getFirstVisiblePosition() == 0
							&& first.getTop() >= 0) {
						activity.setPagerViewAnima(true);
					} else {
						activity.setPagerViewAnima(false);
					}
				}
			// Case 1 has no break and falls into default, which only breaks.
			default:
				break;
			}
		};
	};
}
