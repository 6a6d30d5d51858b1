/*
 * Binds AddGalleryActivity's seven annotated view fields from a source view and routes clicks on
 * the expand row to onExpandClick. unbind clears all of it and may run only once.
 */
package com.altavio.modules.view.parent.story.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.views.BorderTextView;

/**
 * The type parameter lets a subclass of AddGalleryActivity be bound by the same code.
 */
public class AddGalleryActivity_ViewBinding<T extends AddGalleryActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the click listener it sets.
   */
  private View addGalleryLlExpandView;

  @UiThread
  public AddGalleryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type; the quoted text names
    // the field in that error message.
    target.mChildrenList = Utils.findRequiredViewAsType(source, R.id.children_list, "field 'mChildrenList'", RecyclerView.class);
    target.mOriginPhotoSize = Utils.findRequiredViewAsType(source, R.id.tv_origin_photo_size, "field 'mOriginPhotoSize'", TextView.class);
    target.mBtnAddTag = Utils.findRequiredViewAsType(source, R.id.btn_add_tag, "field 'mBtnAddTag'", BorderTextView.class);
    target.mBtnPreview = Utils.findRequiredViewAsType(source, R.id.btn_preview, "field 'mBtnPreview'", BorderTextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mOriginPhotoContainer = Utils.findRequiredViewAsType(source, R.id.ll_origin_photo, "field 'mOriginPhotoContainer'", LinearLayout.class);
    target.mExpand = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'mExpand'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_gallery_ll_expand, "method 'onExpandClick'");
    addGalleryLlExpandView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one onExpandClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mChildrenList = null;
    target.mOriginPhotoSize = null;
    target.mBtnAddTag = null;
    target.mBtnPreview = null;
    target.mCheckbox = null;
    target.mOriginPhotoContainer = null;
    target.mExpand = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    addGalleryLlExpandView.setOnClickListener(null);
    addGalleryLlExpandView = null;

    // Cleared last, which marks this binding as spent.
    this.target = null;
  }
}
