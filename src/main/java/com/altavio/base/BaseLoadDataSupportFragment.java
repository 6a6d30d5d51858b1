package com.altavio.base;

/**
 * A fragment that loads its data once its view is there and it is visible to the user: on its
 * first resume, or, inside a pager, when its page is first shown.
 */
public abstract class BaseLoadDataSupportFragment extends BaseSupportFragment {

    private boolean mDataLoaded;

    public abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        loadDataOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            loadDataOnce();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view made again starts empty, so it loads again.
        mDataLoaded = false;
    }

    private void loadDataOnce() {
        if (!mDataLoaded && getView() != null && getUserVisibleHint()) {
            mDataLoaded = true;
            loadData();
        }
    }
}
