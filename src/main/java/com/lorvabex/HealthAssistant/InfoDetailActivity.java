/*
 * Shows one article. onCreate loads a local HTML template into a WebView, and when that page
 * finishes loading, the article is fetched by the id in the launching Intent. The response's HTML
 * is rewritten so each image points at a bundled placeholder and sits in a numbered box, then
 * pushed into the page through the template's JavaScript functions. Collected image URLs keep
 * their list position as the index the page uses, so finished downloads can swap in a saved file
 * by index. The url-to-file map lives in UserHabitsStorage and is reused on resume, and the page
 * calls back through the "xms" bridge to open images and links.
 */
package com.lorvabex.HealthAssistant;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserHabitsStorage;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.InfoDetailRequest;
import com.lorvabex.HealthAssistant.response.InfoDetailResponse;
import com.lorvabex.HealthAssistant.util.LoadTip;
import com.lorvabex.HealthAssistant.util.StringUtil;
import com.lorvabex.HealthAssistant.util.Utils;
import com.lorvabex.HealthAssistant.widget.MainContentBottomBar;
import com.lorvabex.HealthAssistant.widget.TitleHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InfoDetailActivity extends BaseActivity {
    public static final String INFO_DETAIL_CACHE_KEY = "info_detail_cache_key";
    private WebView mainBody;
    private View loadView;
    private View lineView;
    private MainContentBottomBar bottomBar;
    private TitleHeader header;
    private TextView mainTitle;
    /**
     * Original image URLs in the order they were found in the article; position i is the index
     * passed to the page's insertImageSrc and received by show(i).
     */
    private List<String> imgUrlList;
    private UserHabitsStorage storage;
    private View nodataView;
    private TextView loadTipTextView;
    private InfoDetailResponse response;
    private int pagecount = 0;
    /**
     * Opening tag of the box wrapped around each image; addDivStr replaces id_imagebox_0 with
     * id_imagebox_N for the Nth image it wraps.
     */
    private String addstartstr = "<div class=\"img_box\" id=\"id_imagebox_0\" style=\"height:200px; overflow:hidden;\">";
    private String addendstr = "</div>";
    /**
     * Counter for box ids, reset to 0 at the start of every addDivStr call.
     */
    private int tagIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail);
        imgUrlList = new ArrayList<String>();
        storage = new UserHabitsStorage(this);
        nodataView = findViewById(R.id.load_nodata);
        loadTipTextView = (TextView) nodataView.findViewById(R.id.nodata_msg);
        bottomBar = (MainContentBottomBar) findViewById(R.id.main_bottom_bar);
        supportView = (ImageView) findViewById(R.id.article_support);
        bottomBar.setHandler(handler);
        bottomBar.setSupportView(supportView);
        mainTitle = (TextView) findViewById(R.id.main_title);
        header = (TitleHeader) findViewById(R.id.title_header);
        loadView = findViewById(R.id.info_loading);
        lineView = findViewById(R.id.info_line);
        mainBody = (WebView) findViewById(R.id.main_body);
        bottomBar.setWebView(mainBody);
        initMMSContentWebView();
        // Returning false leaves the touch to the WebView so scrolling still works; on finger
        // lift, message 1 is posted with a 300 ms delay so the scroll position is checked slightly
        // after the lift.
        mainBody.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //当手指松开时
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(1), 300);
                        break;
                }
                return false;
            }
        });
        setPakeNumber("p1-21-1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With false, only images already saved to an existing file are inserted and nothing is
        // downloaded; on the first resume the list is still empty, so this only acts when the
        // screen comes back after images were fetched.
        loadImage(false);
    }

    /**
     * Runs from onPageFinished, so the template's script functions exist before any content is
     * inserted. It shows the loading view, then sends the request: a parsed response goes to
     * disPlayData, an error reply shows the no-data view, and a failure or empty reply shows the
     * network-error view.
     */
    private void getDateFromServer() {
        loadingTip();
        String id = this.getIntent().getExtras().getString("id");
        addArticleId(id);
        InfoDetailRequest request = new InfoDetailRequest();
        request.setId(id);
        request.setTel(XMSApplication.getApplication().getConfigure().getSession().get().getTel());
        DialogTaskExcutor.executeTask(this, request, new DialogTaskExcutor.TaskResultPicker() {
            @Override
            public void doStuffWithCorrectResult(Object result) {
                Log.d("", "----------doStuffWithCorrectResult------------" + result);
                response = (InfoDetailResponse) result;
                disPlayData();

            }

            public void doStuffWithIncorrectResult(String msg, BaseHttpRequest request) {
                super.doStuffWithIncorrectResult(msg, request);
                loadTip(LoadTip.NODATA);
            }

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

    @JavascriptInterface
    public void show(int i) {
        if (i < imgUrlList.size()) {
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtra("imgurl", imgUrlList.get(i));
            startActivity(intent);
        }
    }


    public void setWebViewFontSize() {
        // Maps the stored text-size setting to a dimension: small and large pick their own, any
        // other value keeps the middle one. Any exception is swallowed and leaves the WebView's
        // current default size.
        try {
            int size = (int) getResources().getDimension(R.dimen.font_middle);
            int index = XMSApplication.getApplication().getConfigure().getTextSize();
            if (index == Constants.TEXT_SIZE_SMALL) {
                size = (int) getResources().getDimension(R.dimen.font_small);
            } else if (index == Constants.TEXT_SIZE_LARGE) {
                size = (int) getResources().getDimension(R.dimen.font_big);
            }
            mainBody.getSettings().setDefaultFontSize(size);
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void open(String url) {
        WapActivity.launch(this, url);
    }

    private void disPlayData() {
        // Needs response to be set; swaps the loading view for the content views. isSupport is
        // only passed to the bottom bar when present.
        loadTip(LoadTip.SUCCESS);
        if (response.getIsSupport() != null)
            bottomBar.setIsSupport(Integer.parseInt(response.getIsSupport()));
        bottomBar.setArticleId(response.getId());
        StringBuffer thtml = new StringBuffer();
        thtml.append("<font style=\"line-height:1.5;\">");
        String html = StringUtil.decodeHtml(response.getXx());
        // The list is cleared before tihuan refills it, so a repeated response does not leave
        // stale URLs at the front.
        imgUrlList.clear();
        html = tihuan(html, "file:///android_asset/html/news_template_01/async_image_def_big.png", imgUrlList);
        // Order matters: tihuan first records each src and points it at the placeholder, then
        // addDivStr wraps the rewritten tags in numbered boxes.
        html = addDivStr(html);
        thtml.append(html);
        thtml.append("</font>");
        // Line breaks and tabs are removed so the markup is a single line before it is embedded in
        // a single-quoted script string.
        String data = thtml.toString().replaceAll("\n\t", "")
                .replaceAll("\n", "").replaceAll("\t", "")
                .replaceAll("\r", "");
        mainBody.loadUrl("javascript:insertContentText('" + escapeJsString(data) + "');");
        // The source link is only inserted when surl is non-null and, once trimmed, is neither
        // empty nor the text null or NULL.
        if (response.getSurl() != null && !"null".equals(response.getSurl().trim()) && !"NULL".equals(response.getSurl().trim()) && !"".equals(response.getSurl().trim())) {
            mainBody.loadUrl("javascript:insertOriginalUrl('" + escapeJsString(response.getSurl()) + "');");
        }
        // Inserts images already saved and starts a download for each of the rest.
        loadImage(true);
        setWebViewFontSize();
        setText(response.getTitle());

    }

    public void initMMSContentWebView() {
        // Must run after mainBody is found: JavaScript is enabled and this activity registered as
        // xms before the template loads, and LOAD_NO_CACHE keeps the WebView from answering loads
        // out of its cache.
        mainBody.setHorizontalScrollBarEnabled(true);
        mainBody.setVerticalScrollBarEnabled(false); // 垂直不显示
        mainBody.getSettings().setJavaScriptEnabled(true);//页面支持js
        mainBody.getSettings().setDefaultTextEncodingName("UTF-8");
        mainBody.addJavascriptInterface(this, "xms");
        mainBody.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mainBody.getSettings().setBlockNetworkImage(false);
        mainBody.setWebViewClient(new WebViewClient() {
            // Fires when the template finishes loading and triggers the article request.
            @Override
            public void onPageFinished(WebView view, String url) {
                getDateFromServer();
            }

        });
        mainBody.loadUrl("file:///android_asset/html/news_template_01/news_template.html");
    }

    private ImageView supportView;
    private static final String BT = "bt";
    private static final String DATE = "date";
    /**
     * Message 1 comes from the touch listener and tells setPagerViewAnima whether the page is at
     * the top (scrollY of 0 or less). Message 2 carries a supportflag string in its data Bundle
     * and stores it on the response; it is ignored while no response exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mainBody.getScrollY() <= 0) {
                        setPagerViewAnima(true);
                    } else {
                        setPagerViewAnima(false);
                    }
                    break;
                case 2:
                    if (response == null) return;
                    String supportflag = msg.getData().getString("supportflag");
                    if (supportflag != null)
                        response.setIsSupport(supportflag);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Sets the header, the article title and the bottom bar's collect id and share text, so
     * response must already be set. For a title T the share text is 《T》 followed by the response's
     * share link and the app signature.
     */
    private void setText(String content) {
        header.setTitle("正文");
        mainTitle.setText(content);
        bottomBar.setCollectId(response.getId());
        bottomBar.setShareStr("《" + content + "》,链接地址：" + response.getShare() + "    来自【健康小秘书】");
    }

    /**
     * For each collected URL, a stored file path that still exists is inserted right away;
     * otherwise, only when download is true, a DownloadImageTask is started with the URL and its
     * list index as a string.
     */
    private void loadImage(boolean download) {
        if (imgUrlList != null) {
            for (int i = 0; i < imgUrlList.size(); i++) {
                String url = imgUrlList.get(i);
                String sdcard_path = getImgPath(url);
                if (sdcard_path != null && Utils.isExsitFile(sdcard_path)) {
                    insertImageSrc(i + "", sdcard_path);
                    continue;
                }
                if (download)
                    new DownloadImageTask().execute(url, i + "");
            }
        }
    }

    private void insertImageSrc(String index, String src) {
        String s = "file://" + src;
        mainBody.loadUrl("javascript:insertImageSrc('" + escapeJsString(s) + "'," + "'" + escapeJsString(index) + "'" + ")");
    }

    /**
     * Makes text fit inside a single-quoted JavaScript literal in a javascript: URL. Backslash,
     * both quotes, percent, angle brackets, ampersand, control characters below 0x20 and the line
     * and paragraph separators become a backslash-u escape with four hex digits, so an apostrophe
     * turns into backslash u0027. A null value becomes the text null through String.valueOf.
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Remembers the saved file for an image URL so later loadImage calls can reuse it instead of
     * downloading.
     */
    public void putImgpath(String url, String path) {
        storage.put(url, path);
    }

    public String getImgPath(String url) {
        return storage.getString(url);
    }

    /**
     * Downloads one image off the UI thread; execute takes the URL and the list index as strings,
     * and the result is the saved file path or null.
     */
    class DownloadImageTask extends AsyncTask<String, Void, String> {
        String index;
        String mTaskUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A task cancelled before it runs returns null and so inserts nothing.
            if (isCancelled())
                return null;
            mTaskUrl = params[0];
            index = params[1];
            InputStream in = null;
            String result = null;

            try {
                // The whole image is read into memory in 512-byte chunks and then handed to
                // Utils.insertSDCard, whose return value becomes the result path; a malformed URL
                // or read failure leaves it null.
                URL requestURL = new URL(params[0]);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in = requestURL.openStream();
                byte[] buffer = new byte[512];
                int n = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                result = Utils.insertSDCard(out.toByteArray());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not the read succeeded; an exception from close
                // is ignored.
                if (in != null) {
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
            // Runs on the UI thread: a non-null path is stored against the URL, then shown in the
            // image box with the same index.
            if (result != null) {
                putImgpath(mTaskUrl, result);
                insertImageSrc(index, result);
            }
        }

        /**
         * Cancels with interruption and ignores any exception from doing so.
         */
        public void cancel() {
            try {
                super.cancel(true);
            } catch (Exception e) {
            }
        }
    }

    // Collects the src of every <img> tag and replaces it with the local placeholder image
    private String tihuan(String content, String localdefaultimg, List<String> imgUrlList) {
        // startFromIndex begins at -1, which indexOf treats as 0. Each pass takes whichever of
        // <img and <IMG occurs first.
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
            if (stindex < 0)
                break;
            if (stindex + 4 > test.length())
                break;
            // The tag runs to the first > after its start; with none left, scanning stops.
            int endindex = test.indexOf(">", stindex);
            if (endindex < 0)
                break;
            String imgtag = test.substring(stindex, endindex + 1);
            StringBuffer tep = new StringBuffer(imgtag);
            int scrstindex = tep.indexOf("src=");
            if (scrstindex < 0) {
                startFromIndex = stindex + 4;
                continue;
            }
            // The character right after src= is taken as the delimiter and the value runs to its
            // next occurrence; for src="a.jpg" the delimiter is a double quote and a.jpg is
            // stored. Tags without src= or without a closing delimiter are skipped by moving past
            // their start.
            String nextStrQu = tep.substring((scrstindex + 4), (scrstindex + 5));
            int screndindex = tep.indexOf(nextStrQu, (scrstindex + 5));
            if (screndindex < 0) {
                startFromIndex = stindex + 4;
                continue;
            }
            String offtest = tep.substring((scrstindex + 5), screndindex);
            imgUrlList.add(offtest);
            // The value is replaced with the placeholder in the copy, and the copy replaces the
            // original tag; resuming 4 characters past the tag start keeps the same tag from
            // matching again.
            tep.replace((scrstindex + 5), screndindex, localdefaultimg);
            test.replace(stindex, endindex + 1, tep.toString());
            startFromIndex = stindex + 4;

        }

        return test.toString();
    }

    // Wraps every <img> tag in a numbered image box div
    private String addDivStr(String targetcontent) {
        // Scanning works as in tihuan, taking the earlier of <img and <IMG each time.
        tagIndex = 0;
        StringBuffer test = new StringBuffer(targetcontent);
        int startFromIndex = -1;
        while (true) {
            String splitstr = "<img";
            int stindex = test.indexOf(splitstr, startFromIndex);
            int upindex = test.indexOf("<IMG", startFromIndex);

            if (stindex < 0 || upindex >= 0 && upindex < stindex) {
                splitstr = "<IMG";
                stindex = upindex;
            }
            if (stindex < 0)
                break;
            if (stindex + 4 <= test.length()) {
                String t = addstartstr.replace("id_imagebox_0", "id_imagebox_" + tagIndex);
                tagIndex++;
                // The four characters of <img become the box opening tag followed by the same
                // <img; for the first image, <img src='x'> ends up as the id_imagebox_0 box
                // holding <img src='x'> and then the closing div.
                test.replace(stindex, stindex + 4, t + splitstr);
                // Searching from past the inserted opening tag skips the > that ends the div tag
                // itself, so the match closes the img tag; the closing div goes right after it and
                // the scan resumes beyond that.
                int endindex = test.indexOf(">", stindex + (t + splitstr).length());
                if (endindex < 0)
                    break;
                test.replace(endindex, endindex + 1, ">" + addendstr);
                startFromIndex = endindex + 1;
            } else
                break;
        }
        return test.toString();
    }

    /**
     * Routes each LoadTip state to the method that sets the matching views.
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
        }
    }

    private void loadingTip() {
        loadView.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
    }

    /**
     * Failure and no-data share the no-data view and differ only in the message they set.
     */
    private void loadFailTip() {
        nodataView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        loadTipTextView.setText(R.string.net_error);
    }

    private void loadSuccessTip() {
        // Shows the header and the line under it and hides the loading and message views.
        header.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        lineView.setVisibility(View.VISIBLE);
        nodataView.setVisibility(View.GONE);
    }

    private void loadNodataTip() {
        nodataView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        loadTipTextView.setText(R.string.nodata);
    }

    /**
     * Writes the configured brightness to the system setting, reads it back (-1 if absent) and
     * applies it to this window as a fraction of 255; for 128 that is about 0.502. A read value of
     * 0 or less, or above 255, leaves the window's brightness unchanged.
     */
    private void setScreenLight() {
        int brightness = XMSApplication.getApplication().getConfigure().getScreenLight();
        Settings.System.putInt(getContentResolver(), "screen_brightness", brightness);
        brightness = Settings.System.getInt(getContentResolver(), "screen_brightness", -1);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        float tmpFloat = (float) brightness / 255;
        if (tmpFloat > 0 && tmpFloat <= 1) {
            wl.screenBrightness = tmpFloat;
        }
        getWindow().setAttributes(wl);
    }

    /**
     * Like setText(String) but takes the title from the Intent's bt extra, and also logs the share
     * text.
     */
    private void setText() {
        header.setTitle("正文");
        mainTitle.setText(this.getIntent().getStringExtra(BT));
        bottomBar.setCollectId(response.getId());
        bottomBar.setShareStr("《" + this.getIntent().getStringExtra(BT) + "》,链接地址：" + response.getShare() + "    来自【健康小秘书】");
        Log.i("XMS_TEST_TAG", "share text:" + this.getIntent().getStringExtra(BT) + " " + response.getShare());
    }

}
