package com.altavio.modules.view.teacher.feed.fragment;

import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.org.OrgClass;
import com.altavio.modules.view.teacher.feed.adapter.TeacherClassParticipantsSelectAdapter;
import com.altavio.utils.participants.ParticipantsDataControl;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * The classes of the school as participants.
 */
public class TeacherFeedClassSelectFragment extends TeacherFeedParticipantsSelectFragment<OrgClass> {

    public static TeacherFeedClassSelectFragment newInstance() {
        return new TeacherFeedClassSelectFragment();
    }

    @Override
    protected List<OrgClass> getParticipants() {
        return OrgCache.THIS.getClasses();
    }

    @Override
    protected BaseQuickAdapter<OrgClass, ?> createAdapter(List<OrgClass> participants) {
        return new TeacherClassParticipantsSelectAdapter(getContext(), participants);
    }

    @Override
    protected String getCheckedAction() {
        return "participants.checked.class";
    }

    @Override
    protected List<OrgClass> getChosen() {
        return ParticipantsDataControl.INSTANCE.getClassSelectedList();
    }

    @Override
    protected int getId(OrgClass participant) {
        return participant.id;
    }
}
