package com.altavio.modules.view.teacher.feed.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.etu.santu.professor.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;
import com.altavio.views.PagingEnableViewPager;

/**
 * Binds the tab strip and the view pager. Both ids are required, so a layout missing either one
 * fails at bind time.
 */
public class TeacherFeedSelectParticipantsActivity_ViewBinding<T extends TeacherFeedSelectParticipantsActivity> extends BaseHeadActivity_ViewBinding<T> {
  @UiThread
  public TeacherFeedSelectParticipantsActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.altavio.R.id.vp_participants, "field 'mViewPager'", PagingEnableViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    // Fields are cleared after the superclass unbinds, so the activity keeps no view references.
    super.unbind();
    target.mTab = null;
    target.mViewPager = null;
  }
}
