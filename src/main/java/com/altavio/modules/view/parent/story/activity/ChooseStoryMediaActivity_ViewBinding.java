/*
 * Fills four view fields of a ChooseStoryMediaActivity from its layout and later clears them. The
 * constructor performs every lookup at once, and unbind may follow it only once.
 */
package com.altavio.modules.view.parent.story.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.views.BorderTextView;

public class ChooseStoryMediaActivity_ViewBinding<T extends ChooseStoryMediaActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseStoryMediaActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given type; the
    // quoted text names the field in that error.
    target.mBtnPreview = Utils.findRequiredViewAsType(source, R.id.btn_preview, "field 'mBtnPreview'", BorderTextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mOriginPhotoSize = Utils.findRequiredViewAsType(source, R.id.tv_origin_photo_size, "field 'mOriginPhotoSize'", TextView.class);
    target.mOriginPhotoContainer = Utils.findRequiredViewAsType(source, R.id.ll_origin_photo, "field 'mOriginPhotoContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnPreview = null;
    target.mCheckbox = null;
    target.mOriginPhotoSize = null;
    target.mOriginPhotoContainer = null;

    this.target = null;
  }
}
