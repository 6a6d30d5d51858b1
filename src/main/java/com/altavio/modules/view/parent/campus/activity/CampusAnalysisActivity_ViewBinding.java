/*
 * Connects CampusAnalysisActivity to its layout. The constructor looks up the two cards and the
 * empty view into the activity's fields, and wires the attendance and assessment rows to
 * jumpAttendance and jumpAssessment. unbind reverses this by clearing the fields and detaching the
 * listeners. Each lookup fails with its quoted description if the view id is missing from the view
 * tree.
 */
package com.altavio.modules.view.parent.campus.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;
import com.altavio.views.CommonEmptyView;

public class CampusAnalysisActivity_ViewBinding<T extends CampusAnalysisActivity> extends BaseHeadActivity_ViewBinding<T> {
  private View view2131624329;

  private View view2131624334;

  @UiThread
  public CampusAnalysisActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mAttendanceView = Utils.findRequiredViewAsType(source, R.id.cv_attendance, "field 'mAttendanceView'", CardView.class);
    target.mAssessmentView = Utils.findRequiredViewAsType(source, R.id.cv_assessment, "field 'mAssessmentView'", CardView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mEmptyLayout'", CommonEmptyView.class);
    this.view2131624329 = Utils.findRequiredView(source, R.id.rl_attendance, "method 'jumpAttendance'");
    // The debouncing listener drops a repeated click that arrives before the first is handled, so
    // a double tap does not open the detail screen twice.
    view2131624329.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpAttendance();
      }
    });
    this.view2131624334 = Utils.findRequiredView(source, R.id.rl_assessment, "method 'jumpAssessment'");
    view2131624334.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpAssessment();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy is taken first so the activity's fields can still be cleared after the parent
    // binding's unbind runs.
    T target = this.target;

    super.unbind();

    target.mAttendanceView = null;
    target.mAssessmentView = null;
    target.mEmptyLayout = null;

    view2131624329.setOnClickListener(null);
    view2131624329 = null;
    view2131624334.setOnClickListener(null);
    view2131624334 = null;
  }
}
