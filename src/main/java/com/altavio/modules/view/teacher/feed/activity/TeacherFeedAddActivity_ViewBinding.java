/*
 * Wires the feed-add screen's views into fields of the activity and sends its text-change and
 * click events to the activity's methods. The constructor finds each view in source by id, casts
 * it, stores it in the target, and keeps its own reference to every view that gets a listener.
 * unbind runs the superclass unbind, nulls every target field, and detaches each text watcher and
 * click listener through those kept references. The constructor is marked @UiThread, so binding
 * has to happen on the main thread.
 */
package com.altavio.modules.view.teacher.feed.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.lujun.androidtagview.TagContainerLayout;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;

public class TeacherFeedAddActivity_ViewBinding<T extends TeacherFeedAddActivity> extends BaseHeadActivity_ViewBinding<T> {
  /**
   * Each of these fields holds a view that received a listener, so unbind can detach the listener
   * from that same view.
   */
  private View view7f07016e;

  /**
   * Kept as a field because removeTextChangedListener needs the same watcher instance that was
   * added.
   */
  private TextWatcher view7f07016eTextWatcher;

  private View view7f070181;

  private View view7f0700f5;

  private View view7f0701b6;

  private View view7f070177;

  private View view7f070184;

  private View view7f0700b8;

  @UiThread
  public TeacherFeedAddActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The description string names the field and method bound to this id, and the lookup reports
    // it if the view is missing from source.
    view = Utils.findRequiredView(source, R.id.story_add_et_text, "field 'mTextEdit' and method 'afterTextChanged'");
    target.mTextEdit = Utils.castView(view, R.id.story_add_et_text, "field 'mTextEdit'", EditText.class);
    view7f07016e = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks are left empty, so
    // the activity sees each edit once, after it is applied.
    view7f07016eTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f07016eTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_datetime, "field 'mDateTimeText' and method 'dateTimeClick'");
    target.mDateTimeText = Utils.castView(view, R.id.tv_datetime, "field 'mDateTimeText'", TextView.class);
    view7f070181 = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so dateTimeClick runs once per
    // burst of taps; the same wrapper is used for every click binding below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateTimeClick();
      }
    });
    // Views that need no listener are found and cast in one step and are not kept in a local
    // field.
    target.mTagContainer = Utils.findRequiredViewAsType(source, R.id.tag_container, "field 'mTagContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.story_add_tv_tag, "field 'mChooseTagText' and method 'tagClick'");
    target.mChooseTagText = Utils.castView(view, R.id.story_add_tv_tag, "field 'mChooseTagText'", TextView.class);
    view7f0701b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'mLocationText' and method 'locationClick'");
    target.mLocationText = Utils.castView(view, R.id.tv_location, "field 'mLocationText'", TextView.class);
    view7f070177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_permission, "field 'mPermissionText' and method 'permissionClick'");
    target.mPermissionText = Utils.castView(view, R.id.tv_permission, "field 'mPermissionText'", TextView.class);
    view7f070184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.permissionClick();
      }
    });
    target.mStoryTypeContainer = Utils.findRequiredViewAsType(source, R.id.story_type_container, "field 'mStoryTypeContainer'", LinearLayout.class);
    target.mHierarchyTagContainer = Utils.findRequiredViewAsType(source, R.id.hierarchy_tag_container, "field 'mHierarchyTagContainer'", LinearLayout.class);
    // mHierarchyDivider is stored as a plain View with no cast.
    target.mHierarchyDivider = Utils.findRequiredView(source, R.id.hierarchy_divider, "field 'mHierarchyDivider'");
    target.mChooseHierarchyTagText = Utils.findRequiredViewAsType(source, R.id.story_add_hierarchy_tags, "field 'mChooseHierarchyTagText'", TextView.class);
    target.mHierarchyTagView = Utils.findRequiredViewAsType(source, R.id.hierarchy_tags, "field 'mHierarchyTagView'", TagContainerLayout.class);
    target.mTvTypes = Utils.findRequiredViewAsType(source, R.id.tv_types, "field 'mTvTypes'", TextView.class);
    target.mTvSelectParticipants = Utils.findRequiredViewAsType(source, R.id.tv_select_participants, "field 'mTvSelectParticipants'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_participants, "field 'mLlSelectParticipants' and method 'onViewClicked'");
    target.mLlSelectParticipants = Utils.castView(view, R.id.ll_select_participants, "field 'mLlSelectParticipants'", LinearLayout.class);
    view7f0700f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // This container only gets a click handler and has no target field, so its reference is kept
    // solely for unbind.
    view = Utils.findRequiredView(source, R.id.hierarchy_tag_hint_container, "method 'hierarchyTagClick'");
    view7f0700b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hierarchyTagClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind, and that local is used for all clearing
    // below.
    T target = this.target;

    super.unbind();
    target.mTextEdit = null;
    target.mDateTimeText = null;
    target.mTagContainer = null;
    target.mChooseTagText = null;
    target.mLocationText = null;
    target.mPermissionText = null;
    target.mStoryTypeContainer = null;
    target.mHierarchyTagContainer = null;
    target.mHierarchyDivider = null;
    target.mChooseHierarchyTagText = null;
    target.mHierarchyTagView = null;
    target.mTvTypes = null;
    target.mTvSelectParticipants = null;
    target.mLlSelectParticipants = null;

    ((TextView) view7f07016e).removeTextChangedListener(view7f07016eTextWatcher);
    view7f07016eTextWatcher = null;
    view7f07016e = null;
    view7f070181.setOnClickListener(null);
    view7f070181 = null;
    view7f0701b6.setOnClickListener(null);
    view7f0701b6 = null;
    view7f070177.setOnClickListener(null);
    view7f070177 = null;
    view7f070184.setOnClickListener(null);
    view7f070184 = null;
    view7f0700f5.setOnClickListener(null);
    view7f0700f5 = null;
    view7f0700b8.setOnClickListener(null);
    view7f0700b8 = null;
  }
}
