package com.altavio.modules.view.teacher.search.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.altavio.R;
import com.altavio.base.BaseSupportFragment;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.pojo.Type;
import com.altavio.modules.pojo.feed.FeedRecord;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.teacher.feed.presenter.FeedPresenter;
import com.altavio.modules.view.teacher.feed.ui.EmptySchoolView;
import com.altavio.modules.view.teacher.feed.ui.FeedRecordActionDialog;
import com.altavio.utils.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A list of the teacher's records, refreshed by a swipe and paged at its end through the listener,
 * with the empty-school view over it; each record's menu edits or deletes it.
 */
public class TeacherSearchResultFragment extends BaseSupportFragment implements FeedPresenter.IFeedView {
    private final RecordAdapter mAdapter = new RecordAdapter();
    private final FeedPresenter mFeedPresenter = new FeedPresenter(this);
    private SwipeRefreshLayout mRefresh;
    private EmptySchoolView mEmptySchoolView;
    private OnLoadDataListener mListener;
    private int mPage = 1;

    public interface OnLoadDataListener extends EmptySchoolView.OnEmptySchoolRefreshListener {
        void onRefresh();

        void onLoadMore(int page);
    }

    public void setLoadDataListener(OnLoadDataListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.teacher_search_result_fragment;
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        mRefresh = view.findViewById(R.id.search_refresh);
        mEmptySchoolView = view.findViewById(R.id.empty_school);
        mEmptySchoolView.setListener(mListener);
        RecyclerView list = view.findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.bindToRecyclerView(list);
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> showRecordMenu(position));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mListener.onLoadMore(mPage + 1);
            }
        }, list);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mListener.onRefresh();
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        mRefresh.setRefreshing(refreshing);
    }

    public EmptySchoolView getEmptySchoolView() {
        return mEmptySchoolView;
    }

    public void showRecords(List<FeedRecord> records, boolean hasMore, boolean refresh) {
        if (refresh) {
            mPage = 1;
            setRefreshing(false);
            mAdapter.setNewData(records);
        } else {
            mPage++;
            mAdapter.addData(records);
        }
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * The record's menu: edit or delete it, for its creator.
     */
    private void showRecordMenu(int position) {
        FeedRecord record = mAdapter.getItem(position);
        FeedRecordActionDialog.FeedRecordActionBuilder builder = new FeedRecordActionDialog.FeedRecordActionBuilder(getActivity())
                .setFeedRecord(record).setFeedPresenter(mFeedPresenter).setPosition(position)
                .setTags(record.tags).setLesson(record.lesson);
        builder.setTagNodes(record.tag_nodes);
        builder.build().show();
    }

    @Override
    public void onNoteDeleted(int position) {
        mAdapter.remove(position);
    }

    @Override
    public void showErrorUIShow(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void loadFailed(String message, boolean refresh) {
        if (refresh) {
            setRefreshing(false);
        } else {
            mAdapter.loadMoreFail();
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private static class RecordAdapter extends BaseQuickAdapter<FeedRecord, BaseViewHolder> {
        RecordAdapter() {
            super(R.layout.teacher_search_record_item, new ArrayList<FeedRecord>());
        }

        @Override
        protected void convert(BaseViewHolder helper, FeedRecord record) {
            User creator = OrgCache.THIS.getUserCacheById(record.created_by);
            ImageView avatar = helper.getView(R.id.record_avatar);
            if (creator != null) {
                creator.displayUserAvatar(avatar);
            }
            List<String> typeNames = new ArrayList<>();
            for (Type type : record.types) {
                typeNames.add(type.getName());
            }
            boolean hasMedia = record.data.medias != null && !record.data.medias.isEmpty();
            helper.setText(R.id.record_creator, creator == null ? "" : creator.name)
                    .setText(R.id.record_time, localTime(record.data.happened_at))
                    .setText(R.id.record_text, record.data.text)
                    .setText(R.id.record_type, TextUtils.join("、", typeNames))
                    .setGone(R.id.record_media, hasMedia)
                    .addOnClickListener(R.id.record_menu);
            if (hasMedia) {
                GlideHelper.display((ImageView) helper.getView(R.id.record_media),
                        RetrofitHelper.getBaseUrl() + "files/" + record.data.medias.get(0).media_id,
                        R.mipmap.bg_media_placeholder);
            }
        }

        private static String localTime(String utc) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(iso.parse(utc));
            } catch (ParseException e) {
                return utc;
            }
        }
    }
}
