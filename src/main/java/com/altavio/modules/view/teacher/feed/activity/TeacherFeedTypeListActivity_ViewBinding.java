package com.altavio.modules.view.teacher.feed.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;

public class TeacherFeedTypeListActivity_ViewBinding<T extends TeacherFeedTypeListActivity> extends BaseHeadActivity_ViewBinding<T> {
  @UiThread
  public TeacherFeedTypeListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_type_list, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRv = null;
  }
}
