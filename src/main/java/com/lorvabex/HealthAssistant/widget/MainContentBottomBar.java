/*
 * Bottom toolbar for an article page whose buttons go back, toggle a like, open a share popup or
 * open a settings popup. The host screen wires it up through setters: the WebView whose font size
 * it changes, a Handler told of like changes, the article and collect ids, the share text and an
 * ImageView overlay for the like animation. A like tap updates the button at once, messages the
 * Handler, plays the overlay animation and then posts the new state to the server with no visible
 * dialog. The share popup routes to ShareSDkTool channels, email, SMS or a collect request. The
 * settings popup stores text size and screen brightness in the app configuration and applies them
 * to the WebView and the window.
 */
package com.lorvabex.HealthAssistant.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvabex.HealthAssistant.Config.Constants;
import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.local.UserSession;
import com.lorvabex.HealthAssistant.model.ShareItem;
import com.lorvabex.HealthAssistant.request.ArticleSupportRequest;
import com.lorvabex.HealthAssistant.request.CollectSetRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.util.ShareSDkTool;
import com.lorvabex.HealthAssistant.util.ToastUtils;

/**
 * 首页内容页底部栏
 */
public class MainContentBottomBar extends LinearLayout{
    /**
     * Context the bar was built with; the back, brightness and window calls cast it to Activity,
     * so the bar must be inflated within an Activity.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ImageView backBtn;
    private ImageView supportBtn;
    private Button shareBtn;
    private Button commentBtn;
    private Button moreBtn;
    private Button textSmallBtn;
    private Button textMiddleBtn;
    private Button textLargeBtn;
    private WebView webView;  //内容页
    /**
     * Optional; when set, it receives a message with what 2 and the new like state under
     * Constants.SUPPORT_KEY on each toggle.
     */
    private Handler handler;  //处理赞
    private String articleId; //文章id
    /**
     * Optional overlay supplied by the host; it is made visible only while anmi runs.
     */
    private ImageView supportView; //赞后
    private Animation anmi;        //赞动画
    private PopupWindow settingWindow;
    private PopupWindow shareWindow;
    private TextView addOne; //+1显示
    /**
     * Text handed to every share channel; it stays empty until setShareStr is called.
     */
    private String shareStr = "";
    /**
     * Id sent with the collect request; it is empty until setCollectId is called.
     */
    private String collectId = "";

    /**
     * Like state as last passed to setIsSupport; the click toggle changes only the button tag and
     * icon, not this field.
     */
    private int isSupport;

    private TextView pageLabel;

    public MainContentBottomBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to the bar, so
        // lookups on view and on this find the same children.
        View view = layoutInflater.inflate(R.layout.main_content_bottom_bar, this);
        backBtn = (ImageView)view.findViewById(R.id.main_bottom_back);
        supportBtn = (ImageView)view.findViewById(R.id.main_bottom_support);
        // The tag holds the like state. It starts as the String "0" while later code stores
        // Integers, which is why the click handler compares tag.toString() with "1".
        supportBtn.setTag("0");
        shareBtn = (Button)view.findViewById(R.id.main_bottom_share);
        commentBtn = (Button)view.findViewById(R.id.main_bottom_comment);
        moreBtn = (Button)view.findViewById(R.id.main_bottom_more);
        addOne = (TextView)findViewById(R.id.show_addone);
        pageLabel = (TextView)findViewById(R.id.page_label);

        backBtn.setOnClickListener(listener);
        supportBtn.setOnClickListener(listener);
        shareBtn.setOnClickListener(listener);
        commentBtn.setOnClickListener(listener);
        moreBtn.setOnClickListener(listener);

        // Loaded once and reused for every like animation; the listener below keeps the overlay
        // visible only while the animation runs.
        anmi = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.gradientanmi);
        anmi.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if(supportView != null){
                    supportView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the overlay and detaching the animation at the end makes it disappear and
                // lets the next startAnimation begin fresh.
                if(supportView != null){
                    supportView.setVisibility(View.GONE);
                    supportView.clearAnimation();
                }
            }
        });
    }

    /**
     * 提交赞
     */
    private void sendSupport(int flag){
        // The session user's phone number identifies who likes, and the flag is sent as its
        // decimal string.
        String phone = XMSApplication.getApplication().getConfigure().getSession().get().getTel();
        ArticleSupportRequest mRequest = new ArticleSupportRequest();
        mRequest.setTel(phone);
        mRequest.setId(articleId);
        mRequest.setState(flag+"");

        // Runs with a hidden dialog and the outcome is only logged, so the icon the click already
        // toggled is not reverted on failure.
        DialogTaskExcutor.executeTask(mContext,mRequest,new DialogTaskExcutor.TaskResultPicker(){
            @Override
            public void doStuffWithCorrectResult(Object result) {
                BaseHttpResponse response = (BaseHttpResponse)result;
                // A result code of 0 counts as success.
                if(response.getResult() == 0){
                    Log.d("mm", "提交赞成功...");
                }
            }
            @Override
            public void onError(Integer errorCode) {
                super.onError(errorCode);
                Log.d("mm", "提交赞失败...");
            }
            @Override
            public void doStuffWithNoResult() {
                super.doStuffWithNoResult();
                Log.d("mm", "提交赞失败...");
            }
        },DialogTask.DialogMode.HIDDEN);
    }

    public int getIsSupport() {
        return isSupport;
    }

    /**
     * Any value other than 1 means not liked, giving tag 0 and the normal icon; 1 gives tag 1 and
     * the pressed icon, the same two states the click toggle uses.
     */
    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
        if(isSupport == 1){
            supportBtn.setTag(1);
            supportBtn.setImageResource(R.drawable.icon_like_pressed);
        }else{
            supportBtn.setTag(0);
            supportBtn.setImageResource(R.drawable.icon_like_normal);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public ImageView getSupportBtn() {
        return supportBtn;
    }

    public Button getShareBtn() {
        return shareBtn;
    }

    /**
     * 设置WebView
     */
    public void setWebView(WebView view){
        this.webView = view;
    }

    /**
     * 设置赞View
     */
    public void setSupportView(ImageView view){
        this.supportView = view;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public TextView getPageLabel() {
        return pageLabel;
    }

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each bar button is told apart by comparing view ids.
            if(v.getId() == backBtn.getId()){
                ((Activity)mContext).onBackPressed();
            }else if(v.getId() == supportBtn.getId()){
                UserSession.User user = XMSApplication.getApplication().getConfigure().getSession().get();

                // A null phone number means no logged-in user, so the like is refused with a
                // toast.
                if (user.getTel() == null) {
                    Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_SHORT).show();
                } else if (articleId != null) {
                    int flag;
                    int supportflag;
                    // Tag "1" means currently liked, so a tap unlikes: flag becomes
                    // ARTICLE_NOSUPPORT_FLAG and supportflag 0. Otherwise the tap likes with
                    // ARTICLE_SUPPORT_FLAG and supportflag 1.
                    if ("1".equals(supportBtn.getTag().toString())) {
                        flag = Constants.ARTICLE_NOSUPPORT_FLAG;
                        supportBtn.setTag(0);
                        supportBtn.setImageResource(R.drawable.icon_like_normal);
                        supportflag = 0;
                    } else {
                        flag = Constants.ARTICLE_SUPPORT_FLAG;
                        supportflag = 1;
                        supportBtn.setTag(1);
                        supportBtn.setImageResource(R.drawable.icon_like_pressed);
                    }

                    // Lets the host react to the new state; for example, a like sends what 2 with
                    // the string "1".
                    if (handler != null) {
                        Bundle data = new Bundle();
                        data.putString(Constants.SUPPORT_KEY, supportflag + "");
                        Message msg = handler.obtainMessage(2);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }

                    // The overlay shows the support or unsupport image for the direction just
                    // chosen, and anmi's end callback hides it again.
                    if (supportView != null && anmi != null) {
                        if (flag == Constants.ARTICLE_NOSUPPORT_FLAG) {
                            supportView.setImageResource(R.drawable.article_unsupport);
                        } else {
                            supportView.setImageResource(R.drawable.article_support);
                        }
                        supportView.setVisibility(View.VISIBLE);
                        supportView.startAnimation(anmi);
                    }

                    // 提交赞服务器
                    sendSupport(flag);
                }
            } else if (v.getId() == shareBtn.getId()) {
                showShareWindow();
            } else if (v.getId() == commentBtn.getId()) {
            } else if (v.getId() == moreBtn.getId()) {
                showSettingWindow();
            }
        }
    };

    /**
     * 设置弹出框
     */
    private void showSettingWindow(){
        // A fresh popup is built on each open. The three size buttons are reset to normal and then
        // the stored size is highlighted, with any value other than small or large shown as
        // middle.
        View settingView = layoutInflater.inflate(R.layout.main_content_setting, null);
        SeekBar seekBar = (SeekBar)settingView.findViewById(R.id.seek_bar);
        textSmallBtn = (Button)settingView.findViewById(R.id.text_small);
        textMiddleBtn = (Button)settingView.findViewById(R.id.text_middle);
        textLargeBtn = (Button)settingView.findViewById(R.id.text_large);
        textSmallBtn.setBackgroundResource(R.drawable.text_size_s_normal);
        textMiddleBtn.setBackgroundResource(R.drawable.text_size_m_normal);
        textLargeBtn.setBackgroundResource(R.drawable.text_size_l_normal);
        int textSize = XMSApplication.getApplication().getConfigure().getTextSize();
        if(textSize == Constants.TEXT_SIZE_SMALL){
            textSmallBtn.setBackgroundResource(R.drawable.text_size_s_pressed);
        }else if(textSize == Constants.TEXT_SIZE_LARGE){
            textLargeBtn.setBackgroundResource(R.drawable.text_size_l_pressed);
        }else{
            textMiddleBtn.setBackgroundResource(R.drawable.text_size_m_pressed);
        }

        textSmallBtn.setOnClickListener(textSizeListener);
        textMiddleBtn.setOnClickListener(textSizeListener);
        textLargeBtn.setOnClickListener(textSizeListener);

        seekBar.setOnSeekBarChangeListener(seekListener);
        // The seek bar starts at the stored brightness, which onProgressChanged saves as the raw
        // progress value.
        seekBar.setProgress(XMSApplication.getApplication().getConfigure().getScreenLight());
        settingView.setFocusableInTouchMode(true);
        settingWindow = new PopupWindow(settingView);
        settingWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup can dismiss it.
        settingWindow.setBackgroundDrawable(new BitmapDrawable());
        if (settingWindow.isShowing()) {
            settingWindow.dismiss();
        } else {
            // Both the popup content and the bar are measured without constraints, so their
            // heights are known before either is laid out for the offset below.
            settingView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Log.i("XMS_TEST_TAG", "height:" + settingView.getMeasuredHeight());
            // showAsDropDown places the popup below the bar, so shifting it up by both heights
            // puts it just above: a 300 px popup on a 100 px bar gives yPos -400.
            int yPos = -(settingView.getMeasuredHeight() + getMeasuredHeight());
            settingWindow.showAsDropDown(this, 0, yPos);
            // Focus and outside touch are set after the popup is shown, so the update() call is
            // what makes them take effect.
            settingWindow.setFocusable(true);
            settingWindow.setOutsideTouchable(true);
            // 刷新状态
            settingWindow.update();
        }
    }

    /**
     * 分享
     */
    private void showShareWindow(){
        // Uses the same build-and-place steps as the settings popup, with the six share entries
        // wired to shareListener before it is shown.
        View shareView = layoutInflater.inflate(R.layout.main_content_share, null);
        shareView.setFocusableInTouchMode(true);
        shareWindow = new PopupWindow(shareView);
        shareWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        shareWindow.setBackgroundDrawable(new BitmapDrawable());
        setShareListener(shareView);
        if (shareWindow.isShowing()) {
            shareWindow.dismiss();
        } else {
            shareView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Log.i("XMS_TEST_TAG", "height:" + shareView.getMeasuredHeight());
            // Same offset as the settings popup: popup height plus bar height, negated, so it sits
            // above the bar.
            int yPos = -(shareView.getMeasuredHeight() + getMeasuredHeight());
            shareWindow.showAsDropDown(this, 0, yPos);
            shareWindow.setFocusable(true);
            shareWindow.setOutsideTouchable(true);
            // 刷新状态
            shareWindow.update();
        }
    }

    /**
     * Does nothing if the share popup was never built or is already closed.
     */
    public void dismissShare(){
        if(shareWindow != null && shareWindow.isShowing()){
            shareWindow.dismiss();
        }
    }

    /**
     * Every entry in the share layout goes to the single shareListener, which tells them apart by
     * resource id.
     */
    private void setShareListener(View view){
        TextView sinaText = (TextView)view.findViewById(R.id.share_sina);
        TextView emailText = (TextView)view.findViewById(R.id.share_email);
        TextView smsText = (TextView)view.findViewById(R.id.share_sms);
        TextView collectText = (TextView)view.findViewById(R.id.share_collect);
        TextView qwbText = (TextView)view.findViewById(R.id.share_qwb);
        TextView qwxText = (TextView)view.findViewById(R.id.share_qwx);

        sinaText.setOnClickListener(shareListener);
        emailText.setOnClickListener(shareListener);
        smsText.setOnClickListener(shareListener);
        collectText.setOnClickListener(shareListener);
        qwbText.setOnClickListener(shareListener);
        qwxText.setOnClickListener(shareListener);
    }

    private OnClickListener shareListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is closed first whichever entry was tapped. shareWindow is always set here
            // because this listener is only attached inside showShareWindow.
            shareWindow.dismiss();
            // One ShareItem built from shareStr serves the ShareSDkTool channels, while email and
            // SMS use the raw string.
            final ShareItem item = new ShareItem(shareStr);

            if(v.getId() == R.id.share_sina){
                ShareSDkTool.showShare(mContext, true, "SinaWeibo",item);
            } else if (v.getId() == R.id.share_email) {
                sendEmail(shareStr);
            } else if (v.getId() == R.id.share_sms) {
                sendSms(shareStr);
            } else if (v.getId() == R.id.share_collect) {
                doCollect();
            } else if (v.getId() == R.id.share_qwb) {
                ShareSDkTool.showShare(mContext, true, "TencentWeibo", item);
            } else if (v.getId() == R.id.share_qwx) {
                dismissShare();
                // The WeChat entry needs a second choice, made in a list dialog.
                showWechatDialog(mContext, item);
            } 
        }
    };

    /**
     * 微信分享
     */
    public void showWechatDialog(final Context context,final ShareItem item) {
        // List position 0 of R.array.wechat_item passes 1 to showWechatShare and position 1 passes
        // 2; any other position does nothing.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("分享到")
                .setIcon(R.drawable.share_icon)
                .setItems(R.array.wechat_item, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            ShareSDkTool.showWechatShare(mContext, item, 1);
                            break;
                        case 1:
                            ShareSDkTool.showWechatShare(mContext, item, 2);
                            break;
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * 短信分享
     */
    private void sendSms(String str) {
        // The SMS app is picked by the MIME type, with the text prefilled through the sms_body
        // extra.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", str);
        smsIntent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(smsIntent);
    }

    /**
     * 邮件分享
     */
    private void sendEmail(String str) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("plain/text");
        // An empty recipient list leaves the address for the user to fill in, and the chooser lets
        // them pick the mail app.
        String[] emailReciver = new String[0];
        String emailSubject = "健康小秘书";
        String emailBody = str;
        email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        mContext.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
    }

    /**
     * 收藏
     */
    private void doCollect() {
        // Collecting needs a session with status 1 and a non-empty phone number; otherwise a login
        // toast is shown and no request is made.
        UserSession.User user = XMSApplication.getApplication().getConfigure()
                .getSession().get();

        if (user.getStatus() == 1 && !TextUtils.isEmpty(user.getTel())) {
            CollectSetRequest request = new CollectSetRequest();
            request.setTel(user.getTel());
            // Marks collectId as a favourite. Success shows a toast, and no failure callback is
            // overridden here.
            request.setIsfav(1);
            request.setTid(2);
            request.setId(collectId);

            DialogTaskExcutor.executeTask(mContext, request,
                    new DialogTaskExcutor.TaskResultPicker() {

                @Override
                public void doStuffWithCorrectResult(Object result) {
                    ToastUtils.shortToast(mContext, R.string.collect_success);
                }
            });
        } else {
            ToastUtils.shortToast(mContext, "请先登录");
        }
    }

    /**
     * 字体设置
     */
    private OnClickListener textSizeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each branch highlights the tapped size, resets the other two, stores the choice in
            // the configuration and, if a WebView was set, applies the matching dimension as its
            // default font size.
            if (v.getId() == R.id.text_small) {
                textLargeBtn.setBackgroundResource(R.drawable.text_size_l_normal);
                textMiddleBtn.setBackgroundResource(R.drawable.text_size_m_normal);
                textSmallBtn.setBackgroundResource(R.drawable.text_size_s_pressed);
                XMSApplication.getApplication().getConfigure().setTextSize(Constants.TEXT_SIZE_SMALL);
                if(webView != null){
                    // getDimension returns a pixel value scaled for the screen, and the int cast
                    // truncates it.
                    webView.getSettings().setDefaultFontSize((int)getResources().getDimension(R.dimen.font_small));
                }
            } else if (v.getId() == R.id.text_middle) {
                textLargeBtn.setBackgroundResource(R.drawable.text_size_l_normal);
                textMiddleBtn.setBackgroundResource(R.drawable.text_size_m_pressed);
                textSmallBtn.setBackgroundResource(R.drawable.text_size_s_normal);
                XMSApplication.getApplication().getConfigure().setTextSize(Constants.TEXT_SIZE_MIDDLE);
                if(webView != null){
                    webView.getSettings().setDefaultFontSize((int)getResources().getDimension(R.dimen.font_middle));
                }
            } else if (v.getId() == R.id.text_large) {
                textLargeBtn.setBackgroundResource(R.drawable.text_size_l_pressed);
                textMiddleBtn.setBackgroundResource(R.drawable.text_size_m_normal);
                textSmallBtn.setBackgroundResource(R.drawable.text_size_s_normal);
                XMSApplication.getApplication().getConfigure().setTextSize(Constants.TEXT_SIZE_LARGE);
                if(webView != null){
                    webView.getSettings().setDefaultFontSize((int)getResources().getDimension(R.dimen.font_big));
                }
            } 
        }
    };

    /**
     * 屏幕亮度
     */
    private SeekBar.OnSeekBarChangeListener seekListener = 
            new SeekBar.OnSeekBarChangeListener() { 
        @Override 
        public void onStopTrackingTouch(SeekBar seekBar) { 
        } 

        @Override 
        public void onStartTrackingTouch(SeekBar seekBar) { 
        } 

        @Override 
        public void onProgressChanged(SeekBar seekBar, int progress, 
                boolean fromUser) { 
            // Only user drags change brightness, so the setProgress call in showSettingWindow does
            // not reach this branch.
            if (fromUser) { 
                // The progress is written to the system brightness setting and then read back,
                // with -1 as the default if it cannot be read.
                int tmpInt = seekBar.getProgress(); 
                //将系统屏幕亮度设置为拖动条的值
                android.provider.Settings.System.putInt(mContext.getContentResolver(), 
                        android.provider.Settings.System.SCREEN_BRIGHTNESS, tmpInt); 
                //获取当前系统屏幕亮度 
                tmpInt = android.provider.Settings.System.getInt(mContext.getContentResolver(), 
                        android.provider.Settings.System.SCREEN_BRIGHTNESS, -1); 
                //获得当前窗口 
                Window localWindow = ((Activity)mContext).getWindow(); 
                //获取当前窗口的属性 
                android.view.WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes(); 
                // System brightness 0 to 255 maps to 0 to 1, so 128 gives about 0.50. A value of 0
                // or a failed read falls outside (0, 1] and leaves the window brightness
                // unchanged.
                float tmpFloat = (float) tmpInt / 255; 
                if (tmpFloat > 0 && tmpFloat <= 1) { 
                    //系统亮度0~255换算为窗口亮度0~1
                    localLayoutParams.screenBrightness = tmpFloat; 
                } 
                // The raw progress, not the converted value, is stored so the seek bar reopens at
                // the same position.
                XMSApplication.getApplication().getConfigure().setScreenLight(progress);
                ((Activity)mContext).getWindow().setAttributes(localLayoutParams); 
            } 
        } 
    };
}
