// Small replacement of PullLoadMoreRecyclerView doing the real work, written from the app's callers: a
// SwipeRefreshLayout holding a RecyclerView; pulling down calls onRefresh(), scrolling to the last item
// calls onLoadMore() once until setPullLoadMoreCompleted().
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullLoadMoreRecyclerView extends SwipeRefreshLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView mRecyclerView;
    private PullLoadMoreListener mListener;
    private boolean mLoadingMore;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if ((dx <= 0 && dy <= 0) || mListener == null || mLoadingMore || isRefreshing() || !(manager instanceof LinearLayoutManager)
                        || recyclerView.getAdapter() == null) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (last >= recyclerView.getAdapter().getItemCount() - 1) {
                    mLoadingMore = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    /** Ends a refresh or a load-more, so the next scroll to the end loads again. */
    public void setPullLoadMoreCompleted() {
        mLoadingMore = false;
        setRefreshing(false);
    }
}
