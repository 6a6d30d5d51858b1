/*
 * Binds StoryAddActivity's views and handlers. The constructor finds each required view by id in
 * the source view, casts it, and stores it in the target's field. The text box forwards
 * afterTextChanged to textChanged. The media, date-time, tag, location and permission views get
 * click listeners that call the matching target method. unbind reverses all of this, nulling the
 * target's fields and detaching every listener, and must be called once the views are no longer in
 * use.
 */
package com.altavio.modules.view.parent.story.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;

public class StoryAddActivity_ViewBinding<T extends StoryAddActivity> extends BaseHeadActivity_ViewBinding<T> {
  /**
   * References to the views that received listeners, kept only so unbind can detach those
   * listeners; views bound without a listener are not stored here.
   */
  private View view2131952249;
  private TextWatcher view2131952249TextWatcher;
  private View view2131952770;
  private View view2131952772;
  private View view2131952258;
  private View view2131952773;
  private View view2131952775;

  @UiThread
  public StoryAddActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView fails with an error that includes this description when the id is missing
    // from the layout, so a layout change shows up at bind time rather than as a null field later.
    view = Utils.findRequiredView(source, R.id.story_add_et_text, "field 'mTextEdit' and method 'textChanged'");
    target.mTextEdit = Utils.castView(view, R.id.story_add_et_text, "field 'mTextEdit'", EditText.class);
    view2131952249 = view;
    // Only afterTextChanged forwards to the target, once per edit and with the final text; the
    // other two callbacks are left empty on purpose.
    view2131952249TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.textChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view2131952249TextWatcher);
    // No listener is attached here, so findRequiredViewAsType both finds and casts the view in one
    // step and no reference is kept for unbind.
    target.mMediaLayout = Utils.findRequiredViewAsType(source, R.id.story_add_fl_medias, "field 'mMediaLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.story_add_tv_take_media, "field 'mTakeMediaText' and method 'takeMediaClick'");
    target.mTakeMediaText = Utils.castView(view, R.id.story_add_tv_take_media, "field 'mTakeMediaText'", TextView.class);
    view2131952770 = view;
    // A DebouncingOnClickListener drops repeated clicks that arrive before the first one has been
    // handled, so a quick double tap opens the media picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeMediaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.story_add_tv_datetime, "field 'mDateTimeText' and method 'dateTimeClick'");
    target.mDateTimeText = Utils.castView(view, R.id.story_add_tv_datetime, "field 'mDateTimeText'", TextView.class);
    view2131952772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.story_add_tv_tag, "field 'mChooseTagText' and method 'tagClick'");
    target.mChooseTagText = Utils.castView(view, R.id.story_add_tv_tag, "field 'mChooseTagText'", TextView.class);
    view2131952258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.story_add_tv_location, "field 'mLocationText' and method 'locationClick'");
    target.mLocationText = Utils.castView(view, R.id.story_add_tv_location, "field 'mLocationText'", TextView.class);
    view2131952773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.story_add_tv_permission, "field 'mPermissionText' and method 'permissionClick'");
    target.mPermissionText = Utils.castView(view, R.id.story_add_tv_permission, "field 'mPermissionText'", TextView.class);
    view2131952775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.permissionClick();
      }
    });
    target.mPermissionIcon = Utils.findRequiredViewAsType(source, R.id.story_add_iv_permission_icon, "field 'mPermissionIcon'", ImageView.class);
    target.mHappenTimeContainer = Utils.findRequiredViewAsType(source, R.id.happen_time_container, "field 'mHappenTimeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local first, so the fields can still be cleared whatever the
    // parent binding does to its own reference during super.unbind().
    T target = this.target;
    super.unbind();

    target.mTextEdit = null;
    target.mMediaLayout = null;
    target.mTakeMediaText = null;
    target.mDateTimeText = null;
    target.mChooseTagText = null;
    target.mLocationText = null;
    target.mPermissionText = null;
    target.mPermissionIcon = null;
    target.mHappenTimeContainer = null;

    ((TextView) view2131952249).removeTextChangedListener(view2131952249TextWatcher);
    // The watcher is detached on the line above before both references are dropped; if it stayed
    // attached, the text box would keep calling textChanged on an unbound target.
    view2131952249TextWatcher = null;
    view2131952249 = null;
    // Each click listener is removed before its view reference is cleared, so a view that outlives
    // the activity no longer calls back into it.
    view2131952770.setOnClickListener(null);
    view2131952770 = null;
    view2131952772.setOnClickListener(null);
    view2131952772 = null;
    view2131952258.setOnClickListener(null);
    view2131952258 = null;
    view2131952773.setOnClickListener(null);
    view2131952773 = null;
    view2131952775.setOnClickListener(null);
    view2131952775 = null;
  }
}
