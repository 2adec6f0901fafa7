/*
 * Shows one article in a WebView that first loads a bundled HTML template. When the template
 * finishes loading, the article is either rendered from data passed in or fetched by id. Rendering
 * decodes the article HTML. tihuan then swaps each image source for a bundled placeholder and
 * collects the real URLs in imgUrlList in page order, and addDivStr wraps each img tag in a
 * numbered div. The result is injected through the template's JavaScript functions. Images are
 * filled in later by index, from files recorded in UserHabitsStorage or downloaded by
 * DownloadImageTask. The page calls back into show and open through the "xms" interface.
 */
package com.lorvabex.HealthAssistant.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.BaseActivity;
import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.ShowImageActivity;
import com.lorvabex.HealthAssistant.WapActivity;
import com.lorvabex.HealthAssistant.adapter.InfoDetailPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserHabitsStorage;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.InfoDetailRequest;
import com.lorvabex.HealthAssistant.response.InfoDetailResponse;
import com.lorvabex.HealthAssistant.util.LoadTip;
import com.lorvabex.HealthAssistant.util.NetworkChecker;
import com.lorvabex.HealthAssistant.util.StringUtil;
import com.lorvabex.HealthAssistant.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "SetJavaScriptEnabled" })
public class InfoDetailFragment extends Fragment {
	
	// Message codes for handler. ACTION_CHECK_SCROLL is posted by the WebView touch listener. The
	// handler is also given to the bottom bar.
	private static final int ACTION_CHECK_SCROLL = 1;
	private static final int ACTION_SUPPORT_CHANGED = 2;
	private WebView mainBody;// 显示文章正文的webview
	private ImageView supportView;// 显示文章喜欢状态的view
	private View view, loadView, nodataView, lineView;// 正文view,加载时页面view,没有数据时页面view,分隔线view
	private TextView mainTitle, loadTipTextView;// 显示文章标题的textview和没有数据时页面的textview
	private MainContentBottomBar  bottomBar;// 底栏view
	private TitleHeader header;// 标题view
	private InfoDetailPagerAdapter mAdapter;// 显示文章正文的fragment和显示文章评论的fragment的管理类
	private String id;// 文章的uid
	private UserHabitsStorage storage;// 将图片的url和图片的路径存储在文本中的类
	private int totalCount;// 文章总数
	private int position;// 文章的顺序
	// Position i holds the i-th image URL found by tihuan. The same i is passed to the template's
	// insertImageSrc and comes back from the page in show.
	private List<String> imgUrlList;// 保存文章中所有图片的url
	private InfoDetailResponse response;// 文章数据
	
	
	// Set only in onDestroy. It stops rendering, scroll checks and font updates once the fragment
	// is destroyed.
	private boolean isRecyle;// 是否销毁
	private Handler handler = new Handler(){// handler用于处理按事件
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTION_CHECK_SCROLL:
				// The scroll check arrives 300 ms after a touch, so the fragment may already be
				// detached. In that case getActivity is null and the message is dropped.
				BaseActivity mBaseActivity=(BaseActivity) getActivity();
				if(mBaseActivity==null){
					break;
				}
				if(!isRecyle){
					// A scroll position at or above the top passes true to the activity's
					// setPagerViewAnima. Any other position passes false.
					if (mainBody.getScrollY() <= 0) {
						mBaseActivity.setPagerViewAnima( true);
	                }else{
	                	mBaseActivity.setPagerViewAnima(false);
	                	
	                }
				}
				break;
			case ACTION_SUPPORT_CHANGED:
				// The like state is kept as a string on the loaded response. disPlayData later
				// parses it as an int. The change is lost if no response has loaded yet.
				if(response!=null){
					String support=msg.getData().getString(Constants.SUPPORT_KEY);
					if(support!=null){
						response.setIsSupport(support);
					}
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * For the system, which recreates the page after a restart: its article id comes back from the
	 * arguments that the other constructor sets.
	 */
	public InfoDetailFragment() {
		// With all nulls, response is null, so onPageFinished fetches the article using the id
		// that onCreateView reads from the arguments.
		this(null, null, null, 0, 0);
	}

	/**
	 * 构造方法
	 * @param mAdapter
	 * @param uid
	 * @param data
	 * @param totalCount
	 * @param position
	 */
	public InfoDetailFragment(InfoDetailPagerAdapter mAdapter, String uid, InfoDetailResponse data, int totalCount,int position) {
		this.mAdapter = mAdapter;
		id = uid;
		this.totalCount = totalCount;
		this.position = position;
		this.response = data;
		imgUrlList = new ArrayList<String>();
		// The id is also stored in the arguments, so it survives when the system recreates the
		// fragment through the empty constructor.
		Bundle args = new Bundle();
		args.putString("id", uid);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception while inflating or wiring the views is swallowed. The method then returns
		// whatever view holds at that point.
		try{
			// Reads the id back from the arguments. This replaces the constructor value, which is
			// null after a recreation.
			id = getArguments().getString("id");
			view = inflater.inflate(R.layout.info_detail, container, false);
			nodataView = view.findViewById(R.id.load_nodata);
			loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);
			mainBody=(WebView) view.findViewById(R.id.main_body);
			supportView = (ImageView) view.findViewById(R.id.article_support);
			loadView = view.findViewById(R.id.info_loading);
			lineView=view.findViewById(R.id.info_line);
			bottomBar=(MainContentBottomBar) view.findViewById(R.id.main_bottom_bar);
			bottomBar.setWebView(mainBody);
			bottomBar.setHandler(handler);
			bottomBar.setSupportView(supportView);
			mainTitle = (TextView) view.findViewById(R.id.main_title);
			header=(TitleHeader) view.findViewById(R.id.title_header);
			storage=new UserHabitsStorage(getActivity());
			// Must run after every view is looked up, because the template's page-finished
			// callback renders straight into those views.
			initMMSContentWebView();
			
			mainBody.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Reads the scroll position 300 ms after the finger lifts, not at release
						// time.
						handler.sendMessageDelayed(handler.obtainMessage(ACTION_CHECK_SCROLL), 300);
						break;

					default:
						break;
					}
					// Returning false leaves the touch for the WebView to handle as usual.
					return false;
				}
			});
		}catch(Exception e1){
		}
		return view;
	}
	
	/**
	 * 将数据显示到页面上
	 */
	private void disPlayData() {
		// Needs a non-null response. Both callers, onPageFinished and a successful getData,
		// guarantee one.
		if (!isRecyle) {
			loadTip(LoadTip.SUCCESS);
			// isSupport holds a numeric string. A non-numeric value makes Integer.parseInt throw
			// NumberFormatException.
			if(response.getIsSupport()!=null){
				bottomBar.setIsSupport(Integer.parseInt(response
						.getIsSupport()));
			}
			bottomBar.setArticleId(response.getId());
			StringBuffer thtml = new StringBuffer();
			thtml.append("<font style=\"line-height:1.5;\">");
			String html = StringUtil.decodeHtml(response.getXx());
			// Cleared before rescanning, so image indexes start again at 0 if the article is
			// rendered again.
			imgUrlList.clear();
			// tihuan must run before addDivStr. It records each source URL and points the tag at
			// the bundled placeholder image, which stays until a real file is inserted by index.
			html = tihuan(html,
					"file:///android_asset/html/news_template_01/async_image_def_big.png",
					imgUrlList);
			html = addDivStr(html);
			thtml.append(html);
			thtml.append("</font>");
			// Removes line breaks and tabs, because a raw line break would end the JavaScript
			// string literal. escapeJsString handles only backslashes and single quotes.
			String data = thtml.toString().replaceAll("\n\t", "")
					.replaceAll("\n", "").replaceAll("\t", "")
					.replaceAll("\r", "");
			mainBody.loadUrl("javascript:insertContentText('" + escapeJsString(data) + "');");
			// The source link is injected only when it is not null, blank, or the literal text
			// "null" or "NULL".
			if (response.getSurl() != null
					&& !"null".equals(response.getSurl().trim())
					&& !"NULL".equals(response.getSurl().trim())
					&& !"".equals(response.getSurl().trim())) {
				mainBody.loadUrl("javascript:insertOriginalUrl('"
						+ escapeJsString(response.getSurl()) + "');");
			}
			// true allows downloads for images with no cached file.
			loadImage(true);
			setWebViewFontSize();
			setText(response.getTitle());
		}
		
	}

	/**
	 * 转义字符串，使其可以安全地放入javascript的单引号字符串中
	 * @param str
	 * @return
	 */
	private static String escapeJsString(String str) {
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again. For example, a'b\c becomes a\'b\\c.
		return str.replace("\\", "\\\\").replace("'", "\\'");
	}

	// Runs only if the wifi-load setting is "1" or the device is on Wi-Fi. With flag false, as in
	// onResume, only files already on storage are inserted and nothing is downloaded.
	private void loadImage(boolean flag){
		String miswifiload =XMSApplication.getApplication().getConfigure().getSession().get().getWifiloadimg();
		if ((!StringUtil.isNull(miswifiload) && miswifiload.equals("1")  || NetworkChecker.isWIFI(getActivity()))) {
			if(imgUrlList!=null){
				for (int i = 0; i < imgUrlList.size(); i++) {
					String url = imgUrlList.get(i);
					String sdcard_path = getImgPath(url);// 是否在进入这个页面之前已经下载好，在sdcard上
					// A stored path counts only if the file still exists. Otherwise the URL and
					// its index string go to a new download task.
					if (sdcard_path != null && Utils.isExsitFile(sdcard_path)) {
						insertImageSrc(i+"", sdcard_path);
					} else {
						if (flag) {
							new DownloadImageTask().execute(url, i+"");
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Before the article is rendered, imgUrlList is empty and this does nothing.
		loadImage(false);
	}

	/**
	 * 给文章中的每个图片添加一个div用以显示图片的状态（是否失败）
	 * 
	 * @param targetcontent
	 * @return
	 */
	private String addstartstr = "<div class=\"img_box\" id=\"id_imagebox_0\" style=\"height:200px; overflow:hidden;\">";
	private String addendstr = "</div>";
	private int tagIndex = 0;

	// Wraps each "<img" or "<IMG" tag, whichever comes first in the text, in a numbered div. For
	// example, <p><img src='a'></p> becomes <p><div … id="id_imagebox_0" …><img
	// src='a'></div></p>. Mixed-case tags such as "<Img" are not matched.
	private String addDivStr(String targetcontent) {
		tagIndex = 0;
		StringBuffer test = new StringBuffer(targetcontent);
		int startFromIndex = -1;
		while (true) {
			String splitstr = "<img";
			int stindex = test.indexOf(splitstr, startFromIndex);
			int upindex = test.indexOf("<IMG", startFromIndex);
			// Takes the uppercase match when there is no lowercase one, or when the uppercase one
			// comes earlier.
			if (stindex < 0 || upindex >= 0 && upindex < stindex) {
				splitstr = "<IMG";
				stindex = upindex;
			}
			if (stindex < 0 || stindex + 4 > test.length()) {
				break;
			}
			String divStart = addstartstr.replace("id_imagebox_0", "id_imagebox_"
					+ tagIndex);
			tagIndex++;
			test.replace(stindex, stindex + 4, divStart + splitstr);
			// Looks for the tag's closing '>' only after the inserted div prefix and the tag name.
			int endindex = test.indexOf(">",
					stindex + ((divStart + splitstr).length()));
			if (endindex < 0) {
				break;
			}
			test.replace(endindex, endindex + 1, ">" + addendstr);
			// The next search starts after this tag's '>', so the wrapped tag is never matched
			// again.
			startFromIndex = endindex + 1;
		}
		return test.toString();
	}

	/**
	 * 将文章中的图片本地化（如果图片没有下载下来就设置默认的图片）
	 * 
	 * @param content
	 * @param localdefaultimg
	 * @param imgUrlList
	 * @return
	 */
	private String tihuan(String content, String localdefaultimg,
			List<String> imgUrlList) {
		StringBuffer test = new StringBuffer(content);
		int startFromIndex = -1;
		while (true) {
			String splitstr = "<img";
			int stindex = test.indexOf(splitstr, startFromIndex);
			int upindex = test.indexOf("<IMG", startFromIndex);
			if (stindex < 0 || upindex >= 0 && upindex < stindex) {
				splitstr = "<IMG";
				stindex = upindex;
			}
			if (stindex < 0 || stindex + 4 > test.length()) {
				break;
			}
			int endindex = test.indexOf(">", stindex);
			if (endindex < 0) {
				break;
			}
			String imgTagStr = test.substring(stindex, endindex + 1);
			StringBuffer imgTagStrBuffer = new StringBuffer(imgTagStr);
			int scrstindex = imgTagStrBuffer.indexOf("src=");
			// A tag with no src, or with an unterminated value, is left as it is. The search moves
			// past its "<img".
			if (scrstindex < 0) {
				// 没有src的图片标签直接跳过
				startFromIndex = stindex + 4;
				continue;
			}
			String nextStr = imgTagStrBuffer.substring(scrstindex + 4,
					scrstindex + 5);
			int screndindex = imgTagStrBuffer.indexOf(nextStr,
					scrstindex + 5);
			if (screndindex < 0) {
				startFromIndex = stindex + 4;
				continue;
			}
			String offtest = imgTagStrBuffer.substring(scrstindex + 5,
					screndindex);
			imgUrlList.add(offtest);
			imgTagStrBuffer.replace(scrstindex + 5, screndindex,
					localdefaultimg);
			test.replace(stindex, endindex + 1, imgTagStrBuffer.toString());
			startFromIndex = stindex + 4;
		}
		return test.toString();
	}

	/**
	 * 存储图片的url和图片的路径
	 * 
	 * @param key
	 * @param value
	 */
	public void putImgpath(String key, String value) {
		// Keys are image URLs. Values are the local paths returned by Utils.insertSDCard, which
		// loadImage later checks for existence.
		storage.put(key, value);
	}

	/**
	 * 获取图片的路径
	 * 
	 * @param key
	 * @return
	 */
	public String getImgPath(String key) {
		return storage.getString(key);
	}

	/**
	 * 初始化webview
	 */
	@SuppressWarnings("deprecation")
	public void initMMSContentWebView() {
		mainBody.setHorizontalScrollBarEnabled(true);
		mainBody.setVerticalScrollBarEnabled(false);
		mainBody.getSettings().setJavaScriptEnabled(true);
		mainBody.getSettings().setDefaultTextEncodingName("UTF-8");
		// Exposes this fragment to page scripts under the name "xms". On newer Android versions,
		// only the @JavascriptInterface methods show and open can be called.
		mainBody.addJavascriptInterface(this, "xms");
		// LOAD_NO_CACHE makes the template and its resources load fresh, not from the WebView
		// cache.
		mainBody.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mainBody.getSettings().setBlockNetworkImage(false);
		mainBody.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Rendering waits until the template has loaded, because the insert* JavaScript
				// functions that disPlayData calls are defined by that page.
				if(response!=null){
					disPlayData();
				}else{
					getData(id);
				}
			}
		});
		// Loaded after the client is set, so the finish callback that starts rendering or fetching
		// is not missed.
		mainBody.loadUrl("file:///android_asset/html/news_template_01/news_template.html");

	}

	/**
	 * 不同状态加载，判断状态
	 * @param loadTip
	 */
	private void loadTip(LoadTip loadTip) {
		switch (loadTip) {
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
	
	//加载
	private void loadingTip(){
		loadView.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
	}

	/**
	 * 加载失败时的显示，显示没有网络
	 */
	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);
	}

	/**
	 * 隐藏不需要显示的view
	 */
	private void loadSuccessTip() {
		header.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		lineView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
	}
	
	/**
	 * 加载不到数据时的显示
	 */
	private void loadNodataTip() {
		nodataView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	
	}

	/**
	 * 获取文章数据
	 * @param id
	 */
	private void getData(String id) {
		// The loading view is shown before the request starts. The request runs with
		// DialogMode.HIDDEN.
		loadingTip();
		InfoDetailRequest request = new InfoDetailRequest();
		request.setId(id);
		request.setTel(XMSApplication.getApplication().getConfigure().getSession().get().getTel());
		DialogTaskExcutor.executeTask(getActivity(), request, new DialogTaskExcutor.TaskResultPicker() {
			
			@Override
			public void doStuffWithCorrectResult(Object result) {
				response = (InfoDetailResponse) result;
				if(mAdapter != null){
					// Stores the fetched article in the adapter's contents map under this page's
					// position.
					mAdapter.getContentsMap().put(position, response);
				}
				disPlayData();
			}

			@Override
			public void doStuffWithIncorrectResult(String errorMsg, BaseHttpRequest request) {
				super.doStuffWithIncorrectResult(errorMsg, request);
				// An error reported by the server shows the no-data view. An error code, or no
				// result at all, shows the network-failure view.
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

	
	
	//将标题显示
	private void setText(String title) {
		// The header always reads the fixed title. The share text is built from the article title
		// and its share link.
		header.setTitle("正文");
		mainTitle.setText(title);
		bottomBar.setCollectId(response.getId());
		bottomBar.setShareStr("《" + title + "》,链接地址：" + response.getShare() + "    来自【健康小秘书】");
	}

	/**
	 * 设置文章内容显示的字体大小
	 */
	public void setWebViewFontSize() {
		try {
			// Starts from the middle size and switches to the small or big dimension when the
			// configured size matches. An exception, for example from getResources on a detached
			// fragment, is only logged.
			int textSize = (int) getResources().getDimension(R.dimen.font_middle);
			int size = XMSApplication.getApplication().getConfigure().getTextSize();
			if (size == Constants.TEXT_SIZE_SMALL) {
				textSize = (int) getResources().getDimension(R.dimen.font_small);
			} else if (size == Constants.TEXT_SIZE_LARGE) {
				textSize = (int) getResources().getDimension(R.dimen.font_big);
			} 
			mainBody.getSettings().setDefaultFontSize(textSize);
		} catch (Exception e) {
			Log.d("test", "setWebViewFontSize--error");
		}
	}

	/**
	 * 查看图片大图，通过index查找url，将url传到查看图片页面
	 * @param index
	 */
	@JavascriptInterface
	public void show(int index) {
		// Called from page JavaScript with an image index. An index at or beyond the list size is
		// ignored.
		if (index < imgUrlList.size()) {
			Intent intent = new Intent(getActivity(), ShowImageActivity.class);
			intent.putExtra("imgurl", imgUrlList.get(index));
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 打开一个页面
	 * @param url
	 */
	@JavascriptInterface
	public void open(String url) {
		WapActivity.launch(getActivity(), url);
	}

	/**
	 * 异步下载图片的Task
	 */
	class DownloadImageTask extends AsyncTask<String, Void, String> {

		/**
		 * Both fields are set in doInBackground and read in onPostExecute, so the result can be
		 * cached under its URL and placed into the matching div.
		 */
		String index;
		String mTaskUrl;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A task cancelled before it starts returns null, so onPostExecute does nothing.
			if (isCancelled()) {
				return null;
			}
			mTaskUrl = params[0];
			index = params[1];
			InputStream in = null;
			URL url;
			try {
				url = new URL(params[0]);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in = url.openStream();
				// Reads the whole image into memory in 512-byte chunks. Utils.insertSDCard then
				// returns the saved path. Any URL or IO error gives null.
				byte[] buffer = new byte[512];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return Utils.insertSDCard(out.toByteArray());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(in != null) {
						in.close();
					}
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success, the URL-to-path pair is stored so that later loadImage calls find the
			// file without downloading it again. On failure, the placeholder stays.
			if (result != null) {
				putImgpath(mTaskUrl, result);
				insertImageSrc(index, result);
			}
		}

		public void cancel() {
			try {
				// cancel(true) also interrupts the task if it is running. Any exception from it is
				// swallowed.
				super.cancel(true);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * 将图片插入到需要显示的图片的div上
	 * @param index
	 * @param src
	 */
	private void insertImageSrc(String index, String src) {
		// Turns the absolute path into a file URL and calls the template's insertImageSrc with
		// that URL and the image index.
		String fileUrl = "file://" + src;
		mainBody.loadUrl("javascript:insertImageSrc('" + fileUrl + "','" + index
				+ "')");
	}
	
	/**
	 * 再次显示时设置字体大小
	 */
	@Override
	public View getView() {
		// Reapplies the configured font size each time the fragment's view is requested, until the
		// fragment is destroyed.
		if(!isRecyle){
			setWebViewFontSize();
		}
		return super.getView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// From here on, the handler, disPlayData and getView skip their work on this fragment's
		// views.
		isRecyle=true;

	}
}
