/*
 * Shows one article page inside a pager: the fragment loads a local HTML template into a WebView
 * and, once the template has loaded, either renders a response it already holds or requests one
 * from the server. Rendering joins image items and text items into one HTML string, swaps each
 * image src for a placeholder while recording the real URLs in imgUrlList, wraps each image in a
 * numbered div, and passes the result to the page's insertContentText script function. Images then
 * come from paths cached in UserHabitsStorage or from DownloadImageTask, and are pushed into the
 * page by index through insertImageSrc, so a URL's position in imgUrlList must match its div
 * number. The page calls back into the fragment through the "xms" JavaScript interface to open
 * links and to show an image full screen.
 */
package com.lorvabex.HealthAssistant.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.BaseActivity;
import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.ShowImageActivity;
import com.lorvabex.HealthAssistant.WapActivity;
import com.lorvabex.HealthAssistant.adapter.MMSDetailPagerAdapter;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserHabitsStorage;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.MMSDetailRequest;
import com.lorvabex.HealthAssistant.response.MMSDetailItem;
import com.lorvabex.HealthAssistant.response.MMSDetailResponse;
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

//展示文章详细：根据传递过来的文章ids获取服务器上文章详细的json串解析出来展示
@SuppressLint("ValidFragment")
public class MMSDetailFragment extends Fragment {

	/**
	 * pageCount and position make up the "position/pageCount" label in the bottom bar; both are
	 * reread from the arguments in onCreateView.
	 */
	private int pageCount;
	private View nodataView;
	private View loadView;
	private TextView loadTipTextView;
	private View mainScroll;
	private TitleHeader header;
	private TextView titleView;
	private String title;
	private WebView mainBody;
	private MainContentBottomBar bottomBar;
	private int position;
	/**
	 * When non-null, onPageFinished renders this directly instead of fetching; getData fills it
	 * and also stores it in the adapter's contents map under position.
	 */
	private MMSDetailResponse response;
	private MMSDetailPagerAdapter mAdapter;
	/**
	 * Set in onDestroy; the handler, disPlayData and getView check it so late callbacks stop
	 * driving the page.
	 */
	private boolean isRecyle ;
	private String mmid;
	private String lmid;
	
	/**
	 * Message 1 tells the hosting BaseActivity whether pager animation should be on, which is true
	 * only when the WebView is scrolled to the very top (scrollY <= 0).
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				BaseActivity mBaseActivity = (BaseActivity) getActivity();
				if(null == mBaseActivity || isRecyle){
					return;
				}
				if (mainBody.getScrollY() <= 0) {
					mBaseActivity.setPagerViewAnima(true);
				}else{
					mBaseActivity.setPagerViewAnima(false);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Opened before each image tag by addDivStr, with id_imagebox_0 rewritten to id_imagebox_N
	 * where N is the running tagIndex.
	 */
	private String addstartstr = "<div class=\"img_box\" id=\"id_imagebox_0\" style=\"height:200px; overflow:hidden;\">";
	private String addendstr = "</div>";
	private int tagIndex = 0;
	/**
	 * Real image URLs in document order, filled by tihuan; entry i belongs to div id_imagebox_i
	 * and to index i in insertImageSrc and show.
	 */
	private List<String> imgUrlList;
	private UserHabitsStorage storage;
	
	/**
	 * For the system, which recreates the page after a restart: its ids, title and numbers come
	 * back from the arguments that the other constructor sets.
	 */
	public MMSDetailFragment(){
		// Delegating keeps imgUrlList non-null when this constructor is used.
		this(null, null, null, null, null, 0, 0);
	}

	public MMSDetailFragment(MMSDetailPagerAdapter adapter,String mmid,String lmid,String title,MMSDetailResponse response,int totalCount,int position){
		this.mmid = mmid;
		this.lmid = lmid;
		this.title = title;
		this.pageCount = totalCount;
		this.position = position;
		this.mAdapter = adapter;
		this.response = response;
		this.imgUrlList = new ArrayList<String>();
		// Only these values survive recreation; adapter and response are not in the bundle and
		// stay null when the system builds the fragment anew.
		Bundle args = new Bundle();
		args.putString("mmid", mmid);
		args.putString("lmid", lmid);
		args.putString("title", title);
		args.putInt("count", totalCount);
		args.putInt("page", position);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		
		// If any step throws, the exception is dropped and whatever view was inflated so far,
		// possibly null, is returned.
		try {
			mmid = getArguments().getString("mmid");
			lmid = getArguments().getString("lmid");
			title = getArguments().getString("title");
			pageCount = getArguments().getInt("count");
			position = getArguments().getInt("page");
			view = inflater.inflate(R.layout.mms_detail, container, false);
			//正在读取
			nodataView = view.findViewById(R.id.load_nodata);
			loadView = view.findViewById(R.id.mss_detail_loading);
			loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);
			mainScroll = view.findViewById(R.id.info_detail_sv);
			header = (TitleHeader) view.findViewById(R.id.title_header);

			titleView = (TextView) view.findViewById(R.id.mms_title);
			titleView.setText(title);
			mainBody = (WebView) view.findViewById(R.id.mms_body);
			bottomBar = (MainContentBottomBar) view.findViewById(R.id.main_bottom_bar);
			bottomBar.getShareBtn().setVisibility(View.GONE);
			bottomBar.getSupportBtn().setVisibility(View.GONE);
			bottomBar.getPageLabel().setVisibility(View.VISIBLE);
			// For example position 3 with pageCount 10 shows "3/10".
			bottomBar.getPageLabel().setText(this.position + "/" + this.pageCount);
			// Starts the template load; article content arrives later through onPageFinished.
			initMMSContentWebView();
			bottomBar.setWebView(mainBody);
			mainBody.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:// 抬起
						// The 300 ms delay lets the scroll settle before the handler reads
						// scrollY.
						handler.sendMessageDelayed(handler.obtainMessage(1), 300);
						break;
					}
					// Returning false leaves the touch to the WebView so normal scrolling still
					// works.
					return false;
				}
			});
		} catch (Exception e) {
		}

		return view;
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initMMSContentWebView(){
		storage = new UserHabitsStorage(getActivity());
		mainBody.setHorizontalScrollBarEnabled(true);
		mainBody.setVerticalScrollBarEnabled(false);
		mainBody.getSettings().setJavaScriptEnabled(true);
		// Exposes this fragment's @JavascriptInterface methods, open and show, to page script
		// under the name xms.
		mainBody.addJavascriptInterface(this, "xms");
		mainBody.getSettings().setDefaultTextEncodingName("UTF-8");
		mainBody.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mainBody.getSettings().setBlockNetworkImage(false);

		mainBody.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Content is inserted only after the template finishes loading so the javascript:
				// calls in disPlayData run against that page.
				if (null != response) {
					disPlayData();
				} else {
					getData();
				}
			}
		});
		
		mainBody.loadUrl("file:///android_asset/html/news_template_01/news_template.html");
	}
	
	private void disPlayData(){
		if(null == this.response || isRecyle){
			return ;
		}
		
		// src gathers an img tag for every type-1 item, html gathers the text of every other item,
		// and other joins them.
		StringBuffer src = new StringBuffer();
		List<MMSDetailItem> lists = this.response.getList();
		MMSDetailItem imageItem = null;
		StringBuffer html = new StringBuffer();
		StringBuffer other = new StringBuffer();
		for(int i=0;i<lists.size();i++){
			// The type string is parsed as an int, so a non-numeric type throws
			// NumberFormatException.
			if (Integer.parseInt(lists.get(i).getType()) == 1) {
				imageItem = lists.get(i);
				src.append("<img src=\"").append(imageItem.getXx()).append("\"/>");
			}else{
				String text = lists.get(i).getXx();
				if(null != text){
					html.append(text);
				}
			}
		}
		
		// The image tags go in only if the last image item has a non-null Xx; when they do, all
		// images precede all text.
		if (null != imageItem && null != imageItem.getXx()){
			other.append(src);
		}
		other.append(html);
		
		String data = other.toString();
		
		// Each newline becomes </br>, while tabs and carriage returns are removed.
		data = data.replaceAll("\\\n", "</br>");
		data = data.replaceAll("\\\t", "");
		data = data.replaceAll("\\\r", "");
		imgUrlList.clear();
		data = tihuan(data,"file:///android_asset/html/news_template_01/async_image_def_big.png",imgUrlList);
		data = addDivStr(data);
		// Escaping is needed because data sits inside a single-quoted JavaScript string literal.
		mainBody.loadUrl("javascript:insertContentText('"+escapeJsString(data)+"');");
		// true allows downloads for images not yet on local storage.
		loadImage(true);
		setWebViewFontSize();
		loadTip(LoadTip.SUCCESS);
	}
	
	@JavascriptInterface
	public void open(String url) {
		WapActivity.launch(getActivity(), url);
	}
	
	private void loadImage(boolean isFirst){
		String miswifiload = XMSApplication.getApplication().getConfigure().getSession().get().getWifiloadimg();
		// A wifiloadimg value of "1" loads images on any network; otherwise they load only on
		// Wi-Fi.
		if((!StringUtil.isNull(miswifiload)&&miswifiload.equals("1")) || NetworkChecker.isWIFI(getActivity())){
			for(int i=0;i<imgUrlList.size();i++){
				String url = imgUrlList.get(i);
				String sdcard_path = getImgPath(url);
				// The local path is looked up by image URL; if the file exists it is shown at once
				// under index i.
				if(null != sdcard_path&&Utils.isExsitFile(sdcard_path)){
					insertImageSrc(i+"", sdcard_path);
				}else if(isFirst){
					new DownloadImageTask().execute(new String[]{url,i+""});
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadImage(false);
	}

	private void insertImageSrc(String index,String src){
		String fileUrl = "file://" + src;
		mainBody.loadUrl("javascript:insertImageSrc(" + "'" + escapeJsString(fileUrl) + "','" + escapeJsString(index) + "')");
	}

	private static String escapeJsString(String s) {
		if (null == s) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '%': sb.append("\\u0025"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	
	@JavascriptInterface
	public void show(int index){
		Intent intent = new Intent(getActivity() ,
				ShowImageActivity.class);
		// index selects from imgUrlList, so it must be below that list's size.
		intent.putExtra("imgurl", this.imgUrlList.get(index));
		getActivity().startActivity(intent);
	}

	private void getData() {
		loadTip(LoadTip.LOADING);
		MMSDetailRequest request = new MMSDetailRequest();
		request.setId(this.lmid);
		request.setMmid(this.mmid);

		DialogTaskExcutor.executeTask(getActivity(), request,
				new DialogTaskExcutor.TaskResultPicker() {

					@Override
					public void doStuffWithCorrectResult(Object result) {
						response = (MMSDetailResponse) result;
						if (mAdapter != null) {
							// Storing the result in the adapter lets a later page built with that
							// response skip the request.
							mAdapter.getContentsMap().put(position, response);
						}
						disPlayData();
					}

					@Override
					public void doStuffWithIncorrectResult(String errorMsg,
							BaseHttpRequest request) {
						super.doStuffWithIncorrectResult(errorMsg, request);
						// A server reply with an error shows the no-data message, whereas a
						// transport error or empty result shows the network-error message.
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
	 * Each state shows exactly one of the loading view, the no-data view and the content scroll
	 * view.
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
		mainScroll.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
	}

	private void loadFailTip() {
		nodataView.setVisibility(View.VISIBLE);
		mainScroll.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.net_error);
	}

	private void loadSuccessTip() {
		mainScroll.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
	}
	
	private void loadNodataTip(){
		nodataView.setVisibility(View.VISIBLE);
		mainScroll.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		loadTipTextView.setText(R.string.nodata);
	}
	
	public void setWebViewFontSize(){
		try{
			// The middle size is the default; only the configured small or large setting replaces
			// it.
			int textSize = (int)getResources().getDimension(R.dimen.font_middle);
			int size = XMSApplication.getApplication().getConfigure().getTextSize();
			if(size == Constants.TEXT_SIZE_SMALL){
				textSize = (int)getResources().getDimension(R.dimen.font_small);
			}else if (size == Constants.TEXT_SIZE_LARGE){
				textSize = (int)getResources().getDimension(R.dimen.font_big);
			}
			mainBody.getSettings().setDefaultFontSize(textSize);
		}catch(Exception e){
			
		}
	}

	@Override
	public View getView() {
		// Reapplies the configured font size whenever the view is requested, unless the fragment
		// is destroyed.
		if(!isRecyle){
			setWebViewFontSize();
		}
		return super.getView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRecyle = true;
	}
	
	/**
	 * Resets tagIndex to 0, so numbering restarts at id_imagebox_0 for every call and matches the
	 * fresh imgUrlList. Each image becomes wrapper + tag + </div>, for example <img x> turns into
	 * the div with id_imagebox_0, then <img x>, then </div>.
	 */
	private String addDivStr(String targetcontent){
		tagIndex = 0;
		StringBuffer test = new StringBuffer(targetcontent);
		String splitstr = "<img";
		// A negative start index is treated as 0 by StringBuffer.indexOf.
		int startFromIndex = -1;
		while(true){
			splitstr = "<img";
			int stindex = test.indexOf(splitstr, startFromIndex);
			int upindex = test.indexOf("<IMG", startFromIndex);
			// Takes whichever of <img and <IMG appears first; other casings such as <Img are not
			// matched.
			if(stindex < 0 || upindex >= 0 && upindex < stindex){
				splitstr = "<IMG";
				stindex = upindex;
			}
			if (stindex >= 0 && stindex + 4 <= test.length()) {
				String divStart = this.addstartstr.replace("id_imagebox_0", "id_imagebox_" + tagIndex);
				tagIndex++;
				test.replace(stindex,stindex+4,divStart+splitstr);
				// The closing > is searched after the inserted prefix so a > inside the div markup
				// is not taken.
				int endindex = test.indexOf(">",(divStart+splitstr).length()+stindex);
				if(endindex >= 0){
					test.replace(endindex,endindex+1,">"+addendstr);
					// Continuing past the inserted </div> prevents the same tag from being wrapped
					// again.
					startFromIndex = endindex+1;
					continue;
				}
			}
			break;
		}
		return test.toString();
	}
	
	/**
	 * The character right after src= is taken as the delimiter, and the value runs to its next
	 * occurrence; that value is recorded and replaced by localdefaultimg.
	 */
	private String tihuan(String content,String localdefaultimg, List<String> imgUrlList){
		StringBuffer test = new StringBuffer(content);
		String splitstr = "<img";
		int startFromIndex = -1;
		while(true){
			splitstr = "<img";
			int stindex = test.indexOf(splitstr, startFromIndex);
			int upindex = test.indexOf("<IMG", startFromIndex);
			if(stindex < 0 || upindex >= 0 && upindex < stindex){
				splitstr = "<IMG";
				stindex = upindex;
			}
			if (stindex >= 0 && stindex + 4 <= test.length()) {
				int endindex = test.indexOf(">",stindex);
				if(endindex >= 0){
					String imgTagStr = test.substring(stindex,endindex+1);
					StringBuffer imgTagStrBuffer = new StringBuffer(imgTagStr);
					int scrstindex = imgTagStrBuffer.indexOf("src=");
					if(scrstindex >= 0){
						String nextStr = imgTagStrBuffer.substring(scrstindex+4,scrstindex+5 );
						int screndindex = imgTagStrBuffer.indexOf(nextStr,scrstindex+5);
						if(screndindex >= 0){
							String offtest = imgTagStrBuffer.substring(scrstindex+5, screndindex);
							imgUrlList.add(offtest);
							imgTagStrBuffer.replace(scrstindex+5,screndindex, localdefaultimg);
							
							// The rewritten tag replaces the original, so later offsets shift; the
							// search resumes from stindex + 4, which is still inside this tag.
							test.replace(stindex,endindex+1,imgTagStrBuffer.toString());
						}
					}
					// move past this tag even when it has no usable src
					startFromIndex = stindex+4;
					continue;
				}
			}
			break;
		}
		return test.toString();
	}
	
	/**
	 * Maps an image URL to the local file path it was saved to; getImgPath reads the same mapping
	 * back.
	 */
	public void putImgpath(String key,String value){
		storage.put(key, value);
	}
	
	public String getImgPath(String key){
		return storage.getString(key);
	}
	
	/**
	 * params[0] is the image URL and params[1] is its index in imgUrlList, passed as a string.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, String>{
		
		String mTaskUrl ;
		String index;
		@Override
        protected void onPreExecute() {  
            super.onPreExecute();  
        } 
		
		@Override
		protected String doInBackground(String... params) {
			if(isCancelled()){
				return null;
			}
			mTaskUrl = params[0];
			index = params[1];
			URL url = null;
			InputStream in = null;
			String result = null;
			try {
				// The whole image is read into memory in 512-byte chunks and then saved through
				// Utils.insertSDCard, whose returned path becomes the result; any exception leaves
				// the result null.
				url = new URL(params[0]);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in = url.openStream();
				byte[] buffer = new byte[512];
				int len = 0;
				while((len = in.read(buffer))!=-1){
					out.write(buffer, 0, len);
				}
				byte[] datas = out.toByteArray();
				result = Utils.insertSDCard(datas);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(null != in){
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			return result;
		}
		
		@Override
        protected void onPostExecute(String result) {  
            // Recording the path lets later loadImage calls find the file without downloading; a
            // null result leaves the placeholder in place.
            if(null != result ){
            	MMSDetailFragment.this.putImgpath(mTaskUrl, result);
            	insertImageSrc(index , result);
            }
        } 
		
		public void cancel(){
			try{
				super.cancel(true);
			}catch(Exception e){
			}
		}
	
	}

}
