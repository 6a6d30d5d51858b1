/*
 * Connects EmptySchoolView's fields and click handlers to views found in a given tree, and undoes
 * that on unbind. The constructor looks up each id, assigns the two fields, and wires taps on the
 * add-school and refresh views to onAddButtonClick and refresh. It keeps the clicked views so
 * unbind can later remove their listeners; unbind may run only once.
 */
package com.altavio.modules.view.teacher.feed.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.views.BorderTextView;
import com.altavio.views.ImageBehindTextLayout;

/**
 * ButterKnife 生成的 EmptySchoolView 视图绑定类。
 */

public class EmptySchoolView_ViewBinding<T extends EmptySchoolView> implements Unbinder {
  /**
   * Set to null by unbind and used as the flag that bindings are cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View addSchoolView;

  private View refreshView;

  @UiThread
  public EmptySchoolView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not in the source tree; the text names the field and method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_add_school, "field 'mBtnJoinSchool' and method 'onAddButtonClick'");
    target.mBtnJoinSchool = Utils.castView(view, R.id.btn_add_school, "field 'mBtnJoinSchool'", BorderTextView.class);
    addSchoolView = view;
    // The debouncing listener filters rapid repeated taps before calling the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddButtonClick();
      }
    });
    // This view is only assigned to a field; it gets no click handler.
    target.mWaitApprovalContainer = Utils.findRequiredViewAsType(source, R.id.hint_wait_approval, "field 'mWaitApprovalContainer'", ImageBehindTextLayout.class);
    // The refresh view has no field on the target; it is held here just for its listener.
    view = Utils.findRequiredView(source, R.id.refresh, "method 'refresh'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnJoinSchool = null;
    target.mWaitApprovalContainer = null;

    addSchoolView.setOnClickListener(null);
    addSchoolView = null;

    refreshView.setOnClickListener(null);
    refreshView = null;

    this.target = null;
  }
}
