/*
 * Lists search results for one record type, whose id, name and behavior flag arrive as intent
 * extras. onCreate reads the extras first, then sets the toolbar title from them, then adds a
 * TeacherSearchResultFragment and creates a TeacherSearchPresenter that sends results to that
 * fragment. The first load is posted 200 ms later; after that the fragment drives paging by
 * calling back onRefresh and onLoadMore, and the empty-school refresh is passed to the presenter.
 */
package com.altavio.modules.view.teacher.search.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.modules.view.teacher.feed.ui.EmptySchoolView;
import com.altavio.modules.view.teacher.search.fragment.TeacherSearchResultFragment;
import com.altavio.modules.view.teacher.search.presenter.TeacherSearchPresenter;

/**
 * @description: 按记录类型展示的搜索结果列表。
 */

public class SearchTypeResultActivity extends BaseActivity
        implements TeacherSearchResultFragment.OnLoadDataListener,
        EmptySchoolView.OnEmptySchoolRefreshListener {
    /**
     * Intent extra keys; a missing or 0 type id means no type filter is sent.
     */
    public static final String INTENT_TYPE_ID = "feed_type_id";
    public static final String INTENT_TYPE_NAME = "feed_type_name";
    public static final String INTENT_IS_BEHAVIOR = "feed_is_behavior";

    TeacherSearchPresenter mPresenter;
    TeacherSearchResultFragment mFragment;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    int mFeedTypeId;
    String mTypeName;
    boolean isBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initToolbar, which uses mTypeName as the title, and before any load,
        // which reads mFeedTypeId and isBehavior.
        initData();
        initToolbar();
        initFragment();

        // The first refresh is posted 200 ms ahead instead of run here, since the fragment was
        // just added through a commit that runs later; the Handler is made on the main thread, so
        // onRefresh runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
    }

    private void initData() {
        mFeedTypeId = getIntent().getIntExtra(INTENT_TYPE_ID, 0);
        mTypeName = getIntent().getStringExtra(INTENT_TYPE_NAME);
        isBehavior = getIntent().getBooleanExtra(INTENT_IS_BEHAVIOR, false);
    }

    private void initFragment() {
        mFragment = new TeacherSearchResultFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, mFragment);
        // commitAllowingStateLoss does not throw if state was already saved, and the add is
        // carried out later, not at this call.
        transaction.commitAllowingStateLoss();
        mFragment.setLoadDataListener(this);
        // The presenter is given the fragment, so search results go to the fragment, not this
        // activity.
        mPresenter = new TeacherSearchPresenter(mFragment);
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.mipmap.icon_return);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setTitle(mTypeName);
    }


    @Override
    public int getLayout() {
        return R.layout.teacher_search_result_layout;
    }

    @Override
    public void onRefresh() {
        mFragment.setRefreshing(true);
        // Refresh always asks for page 1; a type id of 0 is sent as null, while 12 is sent as the
        // string "12".
        mPresenter.refreshTeacherTypeSearch(mFeedTypeId == 0 ? null : String.valueOf(mFeedTypeId),
                isBehavior, 1);
    }

    @Override
    public void onLoadMore(int page) {
        // The page number comes from the fragment; the type id is mapped the same way as in
        // onRefresh.
        mPresenter.loadMoreTeacherTypeSearch(mFeedTypeId == 0 ? null : String.valueOf(mFeedTypeId),
                isBehavior, page);
    }

    @Override
    public void onEmptySchoolRefresh() {
        // Called from an EmptySchoolView refresh tap; the presenter alone decides what to reload.
        mPresenter.emptySchoolRefresh();
    }
}
