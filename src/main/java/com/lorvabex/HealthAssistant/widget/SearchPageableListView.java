/*
 * A ListView with a footer row for paging. When onScrollStateChanged sees the footer as the last
 * visible row and the list is scrolled down, it shows the footer and, one second later on the
 * handler, asks the LoadMoreListener for the next page. The footer text can also be tapped to load
 * directly, until loadComplete switches it to a finished message and drops the tap handler;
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

public class SearchPageableListView extends ListView {

    /**
     * Set while a delayed load is pending so further scroll events don't post more loads; the
     * posted runnable clears it.
     */
    private boolean loading = false;
    private LoadMoreListener loadMoreListener;
    private TextView loadingText;
    private LinearLayout footer;
    Handler handler;

    public interface LoadMoreListener {

        void startLoad();
    }

    public SearchPageableListView(Context context) {
        super(context);
        init();
    }

    public SearchPageableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = (LinearLayout)inflater.inflate(R.layout.bottom_loading, null);
        loadingText = (TextView)footer.findViewById(R.id.load_more_btn);
        // Runs before the footer is added, so its text and tap handler are in place from the
        // start.
        resetFooterLoad();
        addFooterView(footer);
        handler = new Handler();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void onScrollStateChanged(final AbsListView view,final int scrollState) {
        // Fires only when the last visible position is the last row, which is the footer, and the
        // first child sits partly above the top. With 20 items plus the footer, count is 21, so
        // the last visible position must be 20.
        if (this.getLastVisiblePosition() == view.getCount() - 1 && this.getChildAt(0) != null && this.getChildAt(0).getTop() < 0) {
            if (!loading) {
                loading = true;
                footer.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    	loadMoreListener.startLoad();
                    	loading = false;
                        footer.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void resetFooterLoad() {
        if (loadingText != null) {
            loadingText.setText(getContext().getResources().getString(R.string.load_next_page));
            loadingText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.startLoad();
                    }
                }
            });
        }
    }

    public void loadComplete() {
        if (loadingText != null) {
            loadingText.setClickable(false);
            loadingText.setText(getContext().getResources().getString(R.string.load_complete));
            loadingText.setOnClickListener(null);
        }
    }
}
