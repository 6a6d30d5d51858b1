package com.altavio.modules.view.teacher.feed.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altavio.R;
import com.altavio.base.BaseSupportFragment;
import com.altavio.common.EventMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One kind of participant of the school in a list. Checking one adds it to the chosen ones, checking
 * it again takes it out.
 */
public abstract class TeacherFeedParticipantsSelectFragment<T> extends BaseSupportFragment {
    private BaseQuickAdapter<T, ?> mAdapter;

    /** The participants in the cache. */
    protected abstract List<T> getParticipants();

    protected abstract BaseQuickAdapter<T, ?> createAdapter(List<T> participants);

    /** The event action a check of one participant posts. */
    protected abstract String getCheckedAction();

    /** The chosen participants of this kind, in ParticipantsDataControl. */
    protected abstract List<T> getChosen();

    protected abstract int getId(T participant);

    @Override
    public int getLayout() {
        return R.layout.teacher_feed_participants_list_layout;
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        RecyclerView rv = view.findViewById(R.id.rv_participants);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = createAdapter(getParticipants());
        mAdapter.bindToRecyclerView(rv);
    }

    /**
     * Shows the participants in the cache again, after the school data was reloaded.
     */
    public void notifyView() {
        mAdapter.setNewData(getParticipants());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParticipantsEvent(EventMessage event) {
        if (getCheckedAction().equals(event.action)) {
            T checked = (T) event.data;
            List<T> chosen = getChosen();
            for (Iterator<T> it = chosen.iterator(); it.hasNext(); ) {
                if (getId(it.next()) == getId(checked)) {
                    it.remove();
                    return;
                }
            }
            chosen.add(checked);
        } else if ("participants.clear.choosed".equals(event.action)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
