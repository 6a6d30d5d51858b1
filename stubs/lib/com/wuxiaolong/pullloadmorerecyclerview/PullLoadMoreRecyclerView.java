// Small replacement of PullLoadMoreRecyclerView, written from the app's callers: only its listener
// interface, which the app implements (the app uses no widget of it).
package com.wuxiaolong.pullloadmorerecyclerview;

public class PullLoadMoreRecyclerView {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
