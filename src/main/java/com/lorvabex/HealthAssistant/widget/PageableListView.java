/*
 * ListView that adds a load-more footer once a LoadMoreListener is set and asks that listener for
 * the next page. The footer text can be tapped to load. Alternatively, when onScrollStateChanged
 * is called with the list scrolled to its last item, it shows the footer and calls startLoad after
 * a one-second delay. The loading flag keeps a second delayed load from being queued while one is
 * pending. loadComplete turns the footer into a non-tappable end-of-list notice until
 * resetFooterLoad restores it.
 */
package com.lorvabex.HealthAssistant.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvabex.HealthAssistant.R;

/**
 * 具有分页能力的列表
 */
public class PageableListView extends ListView {
    /**
     * 加载更多回调类
     */
    public interface LoadMoreListener{
        void startLoad();
    }
    private LinearLayout footer;
    private TextView loadingText;
    private LoadMoreListener loadMoreListener;
    /**
     * True from the moment a delayed load is queued until it has run.
     */
    private boolean loading = false;
    Handler loadHandler;

    public PageableListView(Context context) {
        super(context);
    }

    public PageableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called only from setLoadMoreListener. The footer starts in the tap-to-load state, and the
     * Handler is bound to the thread that makes this call.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.footer = (LinearLayout)inflater.inflate(R.layout.bottom_loading, null);
        this.loadingText = (TextView)footer.findViewById(R.id.load_more_btn);
        resetFooterLoad();
        addFooterView(footer);
        // 初始化处理器
        this.loadHandler = new Handler();
    }

    /**
     * 设置加载更多监听器
     * The footer is created with the first listener, so only a list that can load more shows it.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        if (footer == null) {
            init();
        }
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 滑动监听
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Triggers only when the last position is visible and the first child is scrolled partly
        // off the top, so a list whose first row sits at or below the top edge does not auto-load.
        if (getLastVisiblePosition() == view.getCount() - 1 && getChildAt(0) != null
                && getChildAt(0).getTop() < 0 && !loading) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            // 延迟一秒后加载下一页
            loadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared and the footer hidden only after startLoad returns.
                    loadMoreListener.startLoad();
                    loading = false;
                    footer.setVisibility(View.GONE);
                }
            }, 1000L);
        }
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * 还原footer布局为原始效果
     */
    public void resetFooterLoad() {
        if (this.loadingText != null) {
            // Restores the load-next-page text and a tap action that asks the listener directly,
            // undoing loadComplete.
            this.loadingText.setText(getContext().getResources().getString(R.string.load_next_page));
            this.loadingText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.startLoad();
                    }
                }
            });
        }
    }

    /**
     * 设置为全部加载完毕
     */
    public void loadComplete() {
        if (this.loadingText != null) {
            // Turns the footer into a plain notice: no tap action and the load-complete text.
            this.loadingText.setClickable(false);
            this.loadingText.setText(getContext().getResources().getString(R.string.load_complete));
            this.loadingText.setOnClickListener(null);
        }
    }
}
