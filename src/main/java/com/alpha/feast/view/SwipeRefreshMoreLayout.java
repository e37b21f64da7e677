/*
 * A SwipeRefreshLayout that adds load-more paging to a ListView given through addLoadMoreFootView:
 * it attaches a LoadingFooter as a footer view and a scroll listener that calls the registered
 * OnLoadMoreListener once the list is scrolled to its last item. Callers drive the footer through
 * setFootViewState, and the Loading, TheEnd and Full states hold back further requests.
 * setRefreshing calls made before the first measure are stored, and the last one is applied once
 * measuring has happened.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeRefreshMoreLayout extends SwipeRefreshLayout {

    private boolean mMeasured = false;
    private boolean mPreMeasureRefreshing = false;
    public ListView mListView;
    private LoadingFooter mLoadingFooter;
    private OnLoadMoreListener moreListener;

    private Context mContext;

    public SwipeRefreshMoreLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public SwipeRefreshMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * A null list leaves everything unset; a non-null one gets a footer and has its existing
     * scroll listener replaced.
     */
    private void init() {
        if (mListView != null) {
            mLoadingFooter = new LoadingFooter(mContext);
            mListView.addFooterView(mLoadingFooter.getView());
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                        // totalItemCount counts headers and footers, so a list with only those
                        // never triggers; e.g. first 5, visible 6, total 11 reaches the end and
                        // fires. This runs on every scroll callback, so onLoadMore should set the
                        // footer to Loading to stop repeated calls.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                                && mLoadingFooter.getState() != LoadingFooter.State.Full
                                && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                                && mListView.getAdapter().getCount() > 0 && moreListener != null) {
                            moreListener.onLoadMore();
                        }
                    }
                }

            });
        }
    }

    public void addLoadMoreFootView(ListView mListView) {
        this.mListView = mListView;
        init();
    }

    public void setOnMoreListener(OnLoadMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setFootViewState(LoadingFooter.State status) {
        if (mLoadingFooter != null) {
            mLoadingFooter.setState(status);
        }
    }

    /**
     * Requires addLoadMoreFootView to have run first, since the footer is created there.
     */
    public LoadingFooter.State getFootViewState() {
        return mLoadingFooter.getState();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first measure applies the refreshing state stored before it.
        if (!mMeasured) {
            mMeasured = true;
            setRefreshing(mPreMeasureRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Before the first measure only the latest requested value is kept.
        if (mMeasured) {
            super.setRefreshing(refreshing);
        } else {
            mPreMeasureRefreshing = refreshing;
        }
    }
}
