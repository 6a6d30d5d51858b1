package com.altavio.modules.view.teacher.feed.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altavio.R;
import com.altavio.base.BaseSupportFragment;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.teacher.feed.adapter.TeacherStudentParticipantsSelectAdapter;
import com.altavio.utils.participants.ParticipantsDataControl;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The students of the school's classes as participants. Checking one adds it to the chosen ones,
 * checking it again takes it out.
 */
public class TeacherFeedStudentSelectFragment extends BaseSupportFragment {
    private TeacherStudentParticipantsSelectAdapter mAdapter;

    public static TeacherFeedStudentSelectFragment newInstance() {
        return new TeacherFeedStudentSelectFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.teacher_feed_participants_list_layout;
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        RecyclerView rv = view.findViewById(R.id.rv_participants);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TeacherStudentParticipantsSelectAdapter(getContext(), OrgCache.THIS.getStudents());
        mAdapter.bindToRecyclerView(rv);
    }

    /**
     * Shows the students in the cache again, after the school data was reloaded.
     */
    public void notifyView() {
        mAdapter.setNewData(OrgCache.THIS.getStudents());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParticipantsEvent(EventMessage event) {
        if ("participants.checked.user".equals(event.action)) {
            User checked = (User) event.data;
            List<User> chosen = ParticipantsDataControl.INSTANCE.getStudentSelectedList();
            for (Iterator<User> it = chosen.iterator(); it.hasNext(); ) {
                if (it.next().id == checked.id) {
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
