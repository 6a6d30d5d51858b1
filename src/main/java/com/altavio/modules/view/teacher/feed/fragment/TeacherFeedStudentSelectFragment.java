package com.altavio.modules.view.teacher.feed.fragment;

import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.teacher.feed.adapter.TeacherStudentParticipantsSelectAdapter;
import com.altavio.utils.participants.ParticipantsDataControl;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * The students of the school's classes as participants.
 */
public class TeacherFeedStudentSelectFragment extends TeacherFeedParticipantsSelectFragment<User> {

    public static TeacherFeedStudentSelectFragment newInstance() {
        return new TeacherFeedStudentSelectFragment();
    }

    @Override
    protected List<User> getParticipants() {
        return OrgCache.THIS.getStudents();
    }

    @Override
    protected BaseQuickAdapter<User, ?> createAdapter(List<User> participants) {
        return new TeacherStudentParticipantsSelectAdapter(getContext(), participants);
    }

    @Override
    protected String getCheckedAction() {
        return "participants.checked.user";
    }

    @Override
    protected List<User> getChosen() {
        return ParticipantsDataControl.INSTANCE.getStudentSelectedList();
    }

    @Override
    protected int getId(User participant) {
        return participant.id;
    }
}
