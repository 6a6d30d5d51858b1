/*
 * Shows a paged timeline of notes for one or more collector ids, backed by a shared Story model
 * (mStory) and a note list (mNotes) that is refilled in place and handed to StoryAdapter. A load
 * starts from loadData, pull-to-refresh, a filter choice or a child switch, all ending in
 * autoRefresh. That method asks StoryPresenter for a page, and the presenter answers through the
 * IStoryView callbacks refreshComplete or loadMoreComplete. Later pages are requested with the
 * cursor kept in mMaxPosition. EventBus events (note pushes, submitted or uploaded notes, upload
 * starts, cache refreshes, child switches) edit mStory.behaviors and mNotes in place, and both
 * lists must stay in the same order because one adapter position indexes both. The view must be
 * set up in onCreateView before any refresh; WebSocketService is bound there and unbound in
 * onDestroy.
 */
package com.altavio.modules.view.parent.story.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altavio.R;
import com.altavio.base.BaseLoadDataSupportFragment;
import com.altavio.common.EventMessage;
import com.altavio.constant.C;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UnReadCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.event.ChildDataUpdateEvent;
import com.altavio.modules.network.PagingResponse;
import com.altavio.modules.network.response.NoteWrapper;
import com.altavio.modules.pojo.Comment;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Rating;
import com.altavio.modules.pojo.Story;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.org.School;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.common.comment.activity.CommentActivity;
import com.altavio.modules.view.common.slientupload.UploadScheduleEvent;
import com.altavio.modules.view.common.slientupload.uploadhandler.AddStoryScheduleHandler;
import com.altavio.modules.view.parent.story.adapter.StoryAdapter;
import com.altavio.modules.view.parent.story.adapter.StoryFilterAdapter;
import com.altavio.modules.view.parent.story.listener.OnStoryActionListener;
import com.altavio.modules.view.parent.story.presenter.StoryPresenter;
import com.altavio.modules.view.parent.story.ui.IStoryView;
import com.altavio.modules.view.parent.story.ui.NoteActionDialog;
import com.altavio.modules.view.parent.story.ui.StoryEmptyView;
import com.altavio.service.websocket.WebSocketBinder;
import com.altavio.service.websocket.WebSocketService;
import com.altavio.utils.DensityUtil;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.StringUtils;
import com.altavio.utils.UmengUtils;
import com.altavio.views.CommonEmptyView;
import com.altavio.views.EndOffsetItemDecoration;
import com.altavio.views.StartOffsetItemDecoration;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryFragment extends BaseLoadDataSupportFragment implements IStoryView, OnStoryActionListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    // 家长模式下, 显示当前子女动态列表
    boolean isDisplayOnParentMain = false;

    @BindView(R.id.story_srl_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.story_lv_list)
    RecyclerView mStoryRecyclerView;
    /**
     * Only set once initStoryRecyclerView runs, which is why autoRefresh checks it for null before
     * scrolling.
     */
    LinearLayoutManager mLayoutManager;

    @BindView(R.id.story_rl_empty)
    StoryEmptyView mEmptyLayout;

    /**
     * Ids whose stories are requested. The first entry is the key for the per-child filter type,
     * the unread cache and upload matching, so every parent-mode path that calls get(0) needs the
     * list to be non-empty.
     */
    ArrayList<Integer> mCollectors = new ArrayList<>();
    StoryAdapter mStoryAdapter;
    StoryPresenter mStoryPresenter;
    /**
     * Paging cursor for the next load-more. It is copied from the min_position of the last page
     * that reported has_more_results and passed unchanged to loadMoreParentStories.
     */
    String mMaxPosition;
    /**
     * Accumulates every loaded page: behaviors, a count, and geo and tag lookup maps. It is
     * created once in initStoryRecyclerView and then cleared or merged, never replaced.
     */
    Story mStory;
    /**
     * Mirror of mStory.behaviors in the same order. It is the list given to StoryAdapter, so it is
     * always refilled with clear and addAll instead of being reassigned.
     */
    List<Note> mNotes = new ArrayList<>();
    @BindView(R.id.story_filter)
    TextView mStoryFilterBtn;
    @BindView(R.id.story_filter_container)
    RelativeLayout mStoryFilterContainer;
    @BindView(R.id.story_count)
    TextView mStoryCount;
    /**
     * Built again each time the filter button opens it; a tap while it is showing only dismisses
     * it.
     */
    PopupWindow mStoryFilterPopupWindow;
    StoryFilterAdapter mStoryFilterAdapter;

    @BindView(R.id.common_empty_view)
    CommonEmptyView mCommonEmptyView;

    ////////////////////////////////////  Init Methods Begin  //////////////////////////////////////
    public static StoryFragment getInstance(ArrayList<Integer> collectors) {
        // Stores the ids under "collectors"; initData reads them back when the fragment starts.
        StoryFragment fragment = new StoryFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("collectors", collectors);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wraps a single student id in a one-element list, so mCollectors.get(0) is that student.
     */
    public static StoryFragment getInstance(int studentId) {
        StoryFragment fragment = new StoryFragment();
        Bundle bundle = new Bundle();
        ArrayList<Integer> collectors = new ArrayList<>();
        collectors.add(studentId);
        bundle.putIntegerArrayList("collectors", collectors);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 家长模式下, 显示当前子女动态列表
    public StoryFragment isDisplayOnParentMain(boolean isDisplayOnParentMain) {
        // Returns this so it can be chained after getInstance. It must run before onCreateView,
        // which reads the flag through initStoryFilterView.
        this.isDisplayOnParentMain = isDisplayOnParentMain;
        return this;
    }

    /**
     * The presenter gets this fragment as its view. The arguments are read only while mCollectors
     * is still empty, so ids already placed in the list are kept.
     */
    private void initData() {
        mStoryPresenter = new StoryPresenter(this, null);

        if (mCollectors == null || mCollectors.isEmpty()) {
            mCollectors = getArguments().getIntegerArrayList("collectors");
        }
    }

    /**
     * In parent mode the bar is shown, its text reset to the given count and the click listener
     * attached again, with isFastClick dropping rapid repeat taps. Otherwise the bar is hidden.
     */
    private void initStoryFilterView(int storyCount) {
        if (isDisplayOnParentMain) {
            mStoryFilterContainer.setVisibility(View.VISIBLE);
            setStoryCount(storyCount);
            mStoryFilterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LetuUtils.isFastClick()) {
                        showStoryFilterView(mStoryFilterBtn);
                    }
                }
            });
        } else {
            mStoryFilterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the label of the first collector's stored filter type followed by the count, e.g. a
     * count of 12 gives the label with "(12)" appended.
     */
    private void setStoryCount(int storyCount) {
        mStoryCount.setText(C.StoryFilterType.TEXT_ARRAY.get(UserCache.THIS.getStoryFilterType(mCollectors.get(0))) + "(" + storyCount + ")");
    }

    /**
     * Acts as a toggle: a second tap while the popup is open only closes it. A null anchor does
     * nothing.
     */
    private void showStoryFilterView(View filterBtnView) {
        if (filterBtnView != null) {
            if (mStoryFilterPopupWindow != null && mStoryFilterPopupWindow.isShowing()) {
                mStoryFilterPopupWindow.dismiss();
            } else {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_story_filter_layout, null);
                ListView childList = contentView.findViewById(R.id.story_filter_list);
                // Rows come from the values of FILTER_TEXT_ARRAY, and the adapter marks the first
                // collector's current filter type.
                mStoryFilterAdapter = new StoryFilterAdapter(getActivity(), new ArrayList<>(C.StoryFilterType.FILTER_TEXT_ARRAY.values()));
                mStoryFilterAdapter.setCurrentFilterType(UserCache.THIS.getStoryFilterType(mCollectors.get(0)));
                childList.setAdapter(mStoryFilterAdapter);
                childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows 1 and 2 each record their own analytics point; row 0 records none.
                        if (position == 1) {
                            UmengUtils.umengPoint(getActivity(), "parent_main_filter_teacher_story");
                        }
                        if (position == 2) {
                            UmengUtils.umengPoint(getActivity(), "parent_main_filter_parent_story");
                        }

                        // The row index is turned into a filter key through KEY_ARRAY and stored
                        // for the first collector. The bar is then reset to a count of 0 until the
                        // reload below brings the real count back through refreshComplete.
                        UserCache.THIS.updateStoryFilterType(mCollectors.get(0), C.StoryFilterType.KEY_ARRAY.get(position));
                        mStoryFilterPopupWindow.dismiss();
                        initStoryFilterView(0);
                        autoRefresh();
                    }
                });
                mStoryFilterPopupWindow = new PopupWindow();
                // Width is 60% of the screen, e.g. 1080 px wide gives (int)(648.0) = 648 px.
                // Height wraps the list.
                mStoryFilterPopupWindow.setWidth((int) (DensityUtil.getScreenMetrics(getActivity()).widthPixels * 0.6));
                mStoryFilterPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                mStoryFilterPopupWindow.setContentView(contentView);
                mStoryFilterPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                mStoryFilterPopupWindow.setOutsideTouchable(true);
                mStoryFilterPopupWindow.setClippingEnabled(true);
                // This drawable replaces the transparent one set above. A non-null background
                // together with setOutsideTouchable and setFocusable lets a tap outside or the
                // back key close the popup.
                mStoryFilterPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_corner_bg_12dp));
                mStoryFilterPopupWindow.setFocusable(true);
                mStoryFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        EventBus.getDefault().post(new EventMessage<>("story_index_page_filter_dismiss"));
                    }
                });
                // The show event is posted before the popup appears, and the dismiss listener
                // posts the matching event, so subscribers always get a pair.
                EventBus.getDefault().post(new EventMessage<>("story_index_page_filter_show"));
                // Anchored below the filter button and shifted 3dp left and 8dp down, with dip2px
                // converting to pixels for the current density.
                mStoryFilterPopupWindow.showAsDropDown(filterBtnView, -DensityUtil.dip2px(getActivity(), 3), DensityUtil.dip2px(getActivity(), 8));
            }
        }
    }

    /**
     * Sets up a vertical list whose children are recycled when the RecyclerView detaches.
     */
    private void initStoryRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mLayoutManager.setRecycleChildrenOnDetach(true);
        mStoryRecyclerView.setLayoutManager(mLayoutManager);
        // An 8dp transparent divider separates notes, and a zero start offset adds no space before
        // the first item.
        mStoryRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.TRANSPARENT).size(DensityUtil.dip2px(getActivity(), 8)).build());
        mStoryRecyclerView.addItemDecoration(new StartOffsetItemDecoration(DensityUtil.dip2px(getActivity(), 0)));
        // A 56dp end offset leaves room after the last note. The following statement turns off
        // change animations so notifyItemChange rebinds a row in place without a cross-fade.
        mStoryRecyclerView.addItemDecoration(new EndOffsetItemDecoration(DensityUtil.dip2px(getActivity(), 56)));
        ((SimpleItemAnimator) mStoryRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // An empty Story is the adapter's first source. Later results are copied into this same
        // object.
        mStory = new Story();
        mStoryAdapter = new StoryAdapter(getActivity(), mNotes);
        mStoryAdapter.setSource(mStory);
        mStoryAdapter.setDetailModel(false);
        mStoryAdapter.setOnActionListener(this);
        // The adapter's load-more request is routed to onLoadMore. It stays disabled until a
        // refresh reports has_more_results.
        mStoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, mStoryRecyclerView);
        mStoryAdapter.setEnableLoadMore(false);
        // Any change of scroll state closes the adapter's copy-selection view so it does not stay
        // floating over moved rows.
        mStoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mStoryAdapter != null) {
                    mStoryAdapter.dismissCopySelectView();
                }
            }
        });
        mStoryRecyclerView.setAdapter(mStoryAdapter);
        // Pull-to-refresh takes the same path as every other reload.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                autoRefresh();
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.baseColor));
    }

    /**
     * 首页, 未选择任何子女
     */
    private synchronized void autoRefresh() {
        // In parent mode with no current child (id 0), the spinner stops and the empty state shows
        // with no request made. Otherwise the list scrolls to the top, the spinner starts and the
        // presenter is asked for the first page. The filter type is sent only in parent mode, else
        // null, and the answer arrives in refreshComplete.
        if (isDisplayOnParentMain && UserCache.THIS.getCurrentDisplayChildId() == 0) {
            stopLoad();
            showEmptyStory();
        } else {
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPositionWithOffset(0, 0);
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            if (mStoryPresenter != null) {
                mStoryPresenter.refreshParentStories(getActivity(), mCollectors, isDisplayOnParentMain ? UserCache.THIS.getStoryFilterType(mCollectors.get(0)) : null);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.story_timeline_layout;
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so any earlier registration is
        // dropped first. After that, initData must run before initStoryFilterView, which reads
        // mCollectors.get(0) in parent mode.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);

        // 初始化数据
        initData();

        // 初始化动态过滤视图
        initStoryFilterView(0);

        // 初始化动态列表
        initStoryRecyclerView();

        // BIND_AUTO_CREATE starts the service if needed; the connection then asks its binder to
        // connect, and onDestroy unbinds it.
        Intent i = new Intent(getActivity(), WebSocketService.class);
        getActivity().bindService(i, mServiceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the parent-mode flag across recreation, since getInstance does not store it in the
        // arguments.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("isDisplayOnParentMain", isDisplayOnParentMain);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the flag when a saved state exists; on a first start it keeps whatever
        // isDisplayOnParentMain set.
        if (savedInstanceState != null) {
            isDisplayOnParentMain = savedInstanceState.getBoolean("isDisplayOnParentMain");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from events, cancels the presenter's pending loads, then unbinds the service
        // bound in onCreateView.
        EventBus.getDefault().unregister(this);
        mStoryPresenter.cancelLoads();
        getActivity().unbindService(mServiceConnection);
        super.onDestroy();
    }

    ////////////////////////////////////  Init Methods End  ////////////////////////////////////////
    ///////////////////////////////  Update View Methods Begin  ////////////////////////////////////
    @Override
    public void refreshComplete(Story story) {
        // Notes with a non-successful upload are removed from the incoming page before it is
        // copied, and the spinners stop.
        filterUploadingNote(story);
        stopLoad();
        // The page replaces mStory's contents, and the bar shows mStory.count as its number.
        mStory.clear();
        mStory.addAll(story);
        initStoryFilterView(mStory.count);
        // An empty or null page clears everything and shows the empty state, so no footer, cursor
        // or unread update happens.
        if (mStory.behaviors == null || mStory.behaviors.size() == 0) {
            showEmptyStory();
        } else {
            hideEmptyStory();
            mNotes.clear();
            mNotes.addAll(mStory.behaviors);
            mStoryAdapter.setSource(mStory);
            mStoryAdapter.resetCopySelectPosition();
            // Old footers are removed so a refresh never stacks a second end footer, and the
            // copy-selection position is reset because earlier positions no longer apply.
            mStoryAdapter.removeAllFooterView();
            notifyView();
            // With no more results, load-more is turned off and one end footer is added. Otherwise
            // the page's min_position becomes the cursor for onLoadMore.
            if (!mStory.has_more_results) {
                mStoryAdapter.setEnableLoadMore(false);
                if (mStory.behaviors.size() > 0) {
                    View footerView = LayoutInflater.from(getContext()).inflate(R.layout.story_adapter_footer, null);
                    mStoryAdapter.addFooterView(footerView);
                }
            } else {
                mStoryAdapter.setEnableLoadMore(true);
                mMaxPosition = story.min_position;
            }

            // The jump to the top is posted 300 ms later on the current thread's looper, after the
            // full notify above. After that the unread count for the first collector, keyed by its
            // id as a string such as 42 giving "42", is marked up to story.max_position.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStoryRecyclerView.scrollToPosition(0);
                }
            }, 300);
            // 批量修改已读
            UnReadCache.INSTANCE.updateUnReadCountByBusinessTypeAndId("child.new.story", String.valueOf(mCollectors.get(0)), story.max_position);
        }
    }

    @Override
    public void loadMoreComplete(Story story) {
        // Notes still uploading are removed, the page is merged into mStory and sorted, and mNotes
        // is rebuilt whole so its order matches behaviors again.
        filterUploadingNote(story);
        mStory.addAll(story);
        mStory.sortBehaviors();
        mNotes.clear();
        mNotes.addAll(mStory.behaviors);
        mStoryAdapter.setSource(mStory);
        notifyView();
        // The end footer is added without checking the note count, since a load-more always
        // follows a non-empty refresh. Otherwise the cursor advances to this page's min_position.
        if (!mStory.has_more_results) {
            mStoryAdapter.setEnableLoadMore(false);
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.story_adapter_footer, null);
            mStoryAdapter.addFooterView(footerView);
        } else {
            mStoryAdapter.setEnableLoadMore(true);
            mMaxPosition = story.min_position;
        }
    }

    @Override
    public void showEmptyStory() {
        // Both lists and all footers are cleared so no stale rows stay visible behind the empty
        // view.
        mNotes.clear();
        mStory.clear();
        mStoryAdapter.setSource(mStory);
        mStoryAdapter.removeAllFooterView();
        notifyView();
        mEmptyLayout.hide();

        // Resources are only read while the fragment is attached. In parent mode the hint text is
        // empty and the filter bar stays visible so another filter can be picked; elsewhere the
        // no-story hint shows and the bar is hidden.
        if (getActivity() != null) {
            if (isDisplayOnParentMain) {
                mCommonEmptyView.showEmpty("", R.mipmap.bg_empty_story);
                initStoryFilterView(0);
                mStoryFilterContainer.setVisibility(View.VISIBLE);
            } else {
                mCommonEmptyView.showEmpty(getResources().getString(R.string.hint_none_story), R.mipmap.bg_empty_story);
                mStoryFilterContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideEmptyStory() {
        // Shows the list and hides both empty views. The filter bar is only ever made visible
        // here, never hidden.
        mStoryRecyclerView.setVisibility(View.VISIBLE);
        mEmptyLayout.hide();
        mCommonEmptyView.hide();
        if (isDisplayOnParentMain) {
            mStoryFilterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The school-related callbacks of IStoryView have nothing to show on this screen and do
     * nothing.
     */
    @Override
    public void showEmptySchool() {

    }

    @Override
    public void showEmptySchoolWithApprovalHint() {

    }

    @Override
    public void emptySchoolRefreshComplete(PagingResponse<School> result) {

    }

    @Override
    public void hideEmptySchool() {
    }

    @Override
    public void showEmptyChildren() {
        // Hides the list and shows the no-children variant of the empty layout instead of the
        // common empty view.
        mStoryRecyclerView.setVisibility(View.GONE);
        mEmptyLayout.showEmptyChildren();
        mCommonEmptyView.hide();
    }

    @Override
    public void stopLoad() {
        // Ends both the pull spinner and the adapter's load-more indicator, whichever is running.
        mSwipeRefreshLayout.setRefreshing(false);
        mStoryAdapter.loadMoreComplete();
    }

    ///////////////////////////////  Update View Methods End  //////////////////////////////////////
    //////////////////////////////  DataSetChanged Methods Begin   ////////////////////////////////////
    @Override
    public void notifyRating(int noteId, int notePosition, Rating rating, boolean isRating) {
        // The position indexes mStory.behaviors. Adding a rating raises the count and appends it,
        // creating the result list if it is null.
        Note note = mStory.behaviors.get(notePosition);
        if (isRating) {
            note.ratings.count++;
            if (note.ratings.results == null) {
                note.ratings.results = new ArrayList<>();
            }
            note.ratings.results.add(rating);
        } else {
            // Removing lowers the count and drops only the first rating created by the current
            // user, e.g. a count of 3 with one own rating becomes 2 with that entry gone.
            User user = OrgCache.THIS.getMyProfile();
            note.ratings.count--;
            for (Iterator<Rating> iterator = note.ratings.results.iterator(); iterator.hasNext(); ) {
                Rating oldRating = iterator.next();
                if (oldRating.created_by == user.id) {
                    iterator.remove();
                    break;
                }
            }
        }
        // The same note object is written back and only its row is rebound.
        mStory.behaviors.set(notePosition, note);
        notifyItemUpdate(notePosition);
    }

    @Override
    public void notifyComment(int noteId, int notePosition, Comment comment) {
        // Raises the comment count and appends the new comment, creating the list if null, e.g. a
        // count of 4 becomes 5.
        Note note = mStory.behaviors.get(notePosition);
        note.comments.count++;
        if (note.comments.results == null) {
            note.comments.results = new ArrayList<>();
        }
        note.comments.results.add(comment);
        mStory.behaviors.set(notePosition, note);
        notifyItemUpdate(notePosition);
    }

    @Override
    public void notifyView() {
        // Full redraw through the adapter's own notifyDataAll.
        mStoryAdapter.notifyDataAll();
    }

    @Override
    public void notifyItemUpdate(int position) {
        mStoryAdapter.notifyItemChange(position);
    }

    @Override
    public void notifyItemDeleted(int position) {
        mStoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDeleteNote(int position) {
        // The index is valid only in the current order, so the note is removed from both lists
        // before sorting. The adapter is then redrawn completely.
        mStory.behaviors.remove(position);
        mNotes.remove(position);
        mStory.sortBehaviors();
        mStoryAdapter.setSource(mStory);
        notifyItemDeleted(position);

        // Deleting the last note switches to the empty state.
        if (mStory.behaviors.size() == 0) {
            showEmptyStory();
        }
    }

    @Override
    public void notifyDeleteComment(int notePosition, int commentPosition) {
        // Lowers the count by one and removes the comment at its index within the note's results.
        Note note = mStory.behaviors.get(notePosition);
        note.comments.count--;
        note.comments.results.remove(commentPosition);
        mStory.behaviors.set(notePosition, note);
        notifyItemUpdate(notePosition);
    }

    @Override
    public void notifyTextTranslate(String textTranslate, int notePosition) {
        // The translation is kept on the note and marked visible. The row is refreshed even when
        // no note is found.
        Note tempNote = mStory.behaviors.get(notePosition);
        if (tempNote != null) {
            tempNote.translate_text = textTranslate;
            tempNote.isTranslateTextVisible = true;
        }
        notifyItemUpdate(notePosition);
    }

    //////////////////////////  DataSetChanged Methods End  /////////////////////////////////////////

    ////////////////////////  User Interactive View Methods Begin   ////////////////////////////////////
    @Override
    public void showCommentAction(final Note note, final int notePosition, final Comment comment, final int commentPosition) {
        // The comment's author is compared with the current profile id. The author gets a single
        // delete item sent to the presenter; anyone else gets a reply item.
        final User me = OrgCache.THIS.getMyProfile();
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // A reply opens CommentActivity with request code 30001 and the reply comment id.
        // onActivityResult reads the same three extras back to submit it.
        if (comment.created_by == me.id) {
            builder.items(getString(R.string.delete));
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    mStoryPresenter.deleteComment(notePosition, commentPosition, comment.id);
                }
            });
            builder.show();
        } else {
            builder.items(getString(R.string.reply));
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    Intent commentIntent = new Intent(getActivity(), CommentActivity.class);
                    commentIntent.putExtra("note_id", note.id);
                    commentIntent.putExtra("note_position", notePosition);
                    commentIntent.putExtra("reply_comment_id", comment.id);
                    startActivityForResult(commentIntent, 30001, null);
                }
            });
            builder.show();
        }
    }

    @Override
    public void onRating(Note note, int notePosition, boolean createRating) {
        // The presenter sends the rating change, and its outcome comes back through notifyRating.
        mStoryPresenter.ratingSubmit(createRating, note, notePosition);
    }

    @Override
    public void onComment(Note note, int notePosition) {
        // Passes the note id and position so the result intent can return them. No reply id is
        // set, so onActivityResult reads the default 0.
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("note_id", note.id);
        intent.putExtra("note_position", notePosition);
        startActivityForResult(intent, 30001, null);
    }

    @Override
    public void onActions(Note note, int position) {
        // The dialog gets the note, its index, the presenter and the whole story. The geo is
        // looked up by the note's geo_id in mStory.geos.
        NoteActionDialog.NoteActionBuilder builder = new NoteActionDialog.NoteActionBuilder(getActivity());
        builder.setNote(note);
        builder.setPosition(position);
        builder.setStoryPresenter(mStoryPresenter);
        builder.setGeo(mStory.geos.get(note.geo_id));
        builder.setStory(mStory);
        ArrayList<Tag> tags = new ArrayList<>();
        // Each tag id on the note is turned into its Tag object through mStory.tags, in the note's
        // own order.
        for (Integer tagId : note.tags) {
            tags.add(mStory.tags.get(tagId));
        }
        builder.setTags(tags);

        builder.build().show();
    }

    @Override
    public void onCommentActions(Note note, int notePosition, Comment comment, int commentPosition) {
        showCommentAction(note, notePosition, comment, commentPosition);
    }

    @Override
    public void onTranslate(Note note, int position) {
        // A translation already kept on the note is shown again without a request. Otherwise the
        // presenter translates the text and answers through notifyTextTranslate.
        if (StringUtils.isNotEmpty(note.translate_text)) {
            notifyTextTranslate(note.translate_text, position);
        } else {
            mStoryPresenter.translateText(note.text, position);
        }
    }

    @Override
    public void onViewOriginal(Note note, int position) {
        // Only hides the translation; the text stays on the note for the next onTranslate.
        note.isTranslateTextVisible = false;
        notifyItemUpdate(position);
    }

    @Override
    public void onRefresh() {
        // Pull-load callback; runs the same refresh as the swipe layout.
        autoRefresh();
    }

    @Override
    public void onLoadMore() {
        // Sends the stored cursor, the collectors and, in parent mode only, the first collector's
        // filter type. The page comes back in loadMoreComplete.
        mStoryPresenter.loadMoreParentStories(getActivity(), mMaxPosition, mCollectors, isDisplayOnParentMain ? UserCache.THIS.getStoryFilterType(mCollectors.get(0)) : null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 30001, used for both new comments and replies, is handled.
        switch (requestCode) {
            case 30001:
                // A cancelled result or missing data is ignored. Otherwise the extras are sent to
                // the presenter, where reply_comment_id is 0 for a plain comment.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int noteId = data.getIntExtra("note_id", 0);
                    int notePosition = data.getIntExtra("note_position", 0);
                    String text = data.getStringExtra("text");
                    int replyCommentId = data.getIntExtra("reply_comment_id", 0);
                    mStoryPresenter.commentSubmit(noteId, notePosition, text, replyCommentId);
                }
            default:
        }
    }

    // 过滤掉尚未上传成功的动态
    private void filterUploadingNote(Story singleStory) {
        // Edits the given story in place. Null stories, null behaviors and empty behaviors are
        // left as they are.
        if (singleStory != null && singleStory.behaviors != null && !singleStory.behaviors.isEmpty()) {
            AddStoryScheduleHandler scheduleHandler = new AddStoryScheduleHandler();
            // The ids of notes whose upload schedule did not succeed go into a set. With none,
            // nothing is removed.
            List<Note> failedList = scheduleHandler.getNonSuccessSchedule();
            if (failedList != null && !failedList.isEmpty()) {
                Set<Integer> failedListIdTemp = new HashSet<>();
                for (Note note : failedList) {
                    failedListIdTemp.add(note.id);
                }
                // Removal goes through the iterator so the list can shrink while it is walked,
                // e.g. failed ids {7} turn notes 5, 7, 9 into 5, 9.
                Iterator<Note> iterator = singleStory.behaviors.iterator();
                while (iterator.hasNext()) {
                    Note tempNote = iterator.next();
                    if (failedListIdTemp.contains(tempNote.id)) {
                        iterator.remove();
                    }
                }
            }
        }
    }
    ////////////////////////  User Interactive View Methods End   ////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void indexDrawerOpened(EventMessage event) {
        // Opening the drawer closes the copy-selection view, and only after the adapter exists.
        if ("index.drawer.on.opened".equals(event.action) && mStoryAdapter != null) {
            mStoryAdapter.dismissCopySelectView();
        }
    }

    /////////////////////////////////监听Story上传服务和WebSocket的事件///////////////////////////////
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to WebSocketBinder and asked to connect; disconnection needs no
            // handling here.
            WebSocketBinder binder = (WebSocketBinder) service;
            binder.connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noteUpdate(EventMessage<Note> event) {
        if ("websocket.note.update".equals(event.action)) {
            Note updatedNote = event.data;
            // The note is found by id in mStory, so the position is independent of what the
            // adapter currently shows.
            int notePosition = mStory.getNotePositionById(updatedNote.id);
            if (notePosition == -1) {
                return;
            }
            // The pushed note replaces the old one, and mNotes is rebuilt from the re-sorted
            // behaviors, which the update may reorder. Updates for notes not loaded are ignored.
            mStory.behaviors.set(notePosition, updatedNote);
            mStory.sortBehaviors();
            mNotes.clear();
            mNotes.addAll(mStory.behaviors);
            hideEmptyStory();
            notifyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noteCreated(EventMessage<NoteWrapper> event) {
        // A note submitted in the foreground goes through the same merge as a background upload
        // success.
        if ("story.submit".equals(event.action)) {
            onCreateStorySuccess(event);
        }
    }

    // 更新用户本地缓存
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userCacheRefresh(EventMessage event) {
        // After a user-cache refresh, behaviors are sorted again and every row is redrawn.
        if ("cache.user.refresh".equals(event.action)) {
            mStory.sortBehaviors();
            notifyView();
        }
    }

    // 班级缓存更新后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void classCacheRefresh(EventMessage event) {
        // A class-cache refresh only redraws the rows; the data is not touched.
        if ("cache.class.refresh".equals(event.action)) {
            notifyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildSwitch(ChildDataUpdateEvent event) {
        // Null or 0 ids are ignored. Otherwise the collectors become just this child, its filter
        // type resets to "parent,teacher", the bar count resets to 0 and the list reloads.
        if (event.data != null && event.data != 0) {
            mCollectors.clear();
            mCollectors.add(event.data);
            UserCache.THIS.updateStoryFilterType(event.data, "parent,teacher");
            initStoryFilterView(0);
            autoRefresh();
        }
    }

    // 后台上传发布动态, 需要筛选当前孩子的动态
    private boolean isUploadingNoteContainsChild(List<Integer> user_ids) {
        // With no collectors, any upload counts. Otherwise its users must include the first
        // collector, e.g. collectors [42] with users [42, 57] gives true, and null users give
        // false.
        if (mCollectors.isEmpty()) {
            return true;
        }
        return user_ids != null && user_ids.contains(mCollectors.get(0));
    }

    // 后台上传发布动态成功, 更新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(UploadScheduleEvent<NoteWrapper> event) {
        // Merged only when no refresh is running and the note involves the current child.
        if ("story.upload.success".equals(event.action) && mSwipeRefreshLayout != null) {
            if (!mSwipeRefreshLayout.isRefreshing() && isUploadingNoteContainsChild(event.data.behavior.users)) {
                onCreateStorySuccess(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoryUploadStart(UploadScheduleEvent<Note> event) {
        if ("story.upload.start".equals(event.action)) {
            Note note = event.data;
            // A note that has started uploading is taken out of both lists at the same index, as
            // filterUploadingNote keeps failed uploads out; its upload success puts it back.
            if (note == null || mNotes == null || mNotes.isEmpty()) {
                return;
            }

            // The note's index is looked up by id in mNotes and the same index is then used on
            // mStory.behaviors.
            int position = -1;
            for (int i = 0; i < mNotes.size(); i++) {
                if (note.id == mNotes.get(i).id) {
                    position = i;
                    break;
                }
            }
            // Removing the row through notifyItemRemove animates only that item instead of
            // redrawing the list.
            if (position != -1) {
                mNotes.remove(position);
                mStory.behaviors.remove(position);
                if (mStoryAdapter != null) {
                    mStoryAdapter.notifyItemRemove(position);
                }
            }
        }
    }

    /**
     * Merges a newly created or uploaded note and scrolls to it. A null users list is replaced
     * with an empty one so later contains checks always have a list.
     */
    private void onCreateStorySuccess(EventMessage<NoteWrapper> event) {
        NoteWrapper payload = event.data;
        Note behavior = payload.behavior;
        if (behavior.users == null) {
            behavior.users = new ArrayList<Integer>();
        }

        // 覆盖动态
        int notePosition = mStory.getNotePositionById(behavior.id);
        // A note already present is replaced at the same index and the count is unchanged. A new
        // note is put at the front and raises the count by one.
        if (notePosition != -1) {
            mStory.behaviors.remove(notePosition);
            mStory.behaviors.add(notePosition, behavior);
        } else {
            // 若未找到则新增
            mStory.count++;
            mStory.behaviors.add(0, behavior);
        }

        // A geo is stored only when present with a non-zero id, and the tag map is merged, so
        // onActions can look both up.
        if (payload.geo != null && payload.geo.id != 0) {
            mStory.geos.put(payload.geo.id, payload.geo);
        }

        if (payload.tags != null && !payload.tags.isEmpty()) {
            mStory.tags.putAll(payload.tags);
        }

        // Sorting after insertion may move the note, so both lists are rebuilt afterwards.
        mStory.sortBehaviors();

        mStoryAdapter.setSource(mStory);
        mNotes.clear();
        mNotes.addAll(mStory.behaviors);
        hideEmptyStory();
        notifyView();
        // 滚动到新建动态
        mStoryRecyclerView.setVisibility(View.VISIBLE);
        // The position is looked up again after the sort, e.g. a note put at index 0 may end up
        // elsewhere.
        mStoryRecyclerView.scrollToPosition(mStory.getNotePositionById(behavior.id));
    }

    @Override
    public void loadData() {
        // Loading requested by the base fragment runs the same refresh as a pull.
        autoRefresh();
    }

}
