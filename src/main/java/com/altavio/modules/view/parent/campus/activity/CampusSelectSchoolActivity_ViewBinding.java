/*
 * Binds the school RecyclerView of CampusSelectSchoolActivity into its mRvSchool field, failing
 * with the quoted description if the id is missing. On unbind it clears the field again after the
 * parent binding has unbound.
 */
package com.altavio.modules.view.parent.campus.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;

public class CampusSelectSchoolActivity_ViewBinding<T extends CampusSelectSchoolActivity> extends BaseHeadActivity_ViewBinding<T> {
  @UiThread
  public CampusSelectSchoolActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRvSchool = Utils.findRequiredViewAsType(source, R.id.rv_school, "field 'mRvSchool'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRvSchool = null;
  }
}
