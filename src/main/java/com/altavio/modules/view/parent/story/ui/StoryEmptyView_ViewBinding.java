/*
 * Connects StoryEmptyView's annotated fields and click handler to its inflated layout. The
 * constructor looks up both required views, casts them to their field types and routes clicks on
 * the add button to onAddButtonClick(). unbind() clears the fields and the listener and may run
 * only once.
 */
package com.altavio.modules.view.parent.story.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavio.R;

public class StoryEmptyView_ViewBinding<T extends StoryEmptyView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can remove the click listener after the target's field is cleared.
   */
  private View addChildView;

  @UiThread
  public StoryEmptyView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.story_iv_add_child, "field 'mAddButton' and method 'onAddButtonClick'");
    target.mAddButton = Utils.castView(view, R.id.story_iv_add_child, "field 'mAddButton'", ImageView.class);
    addChildView = view;
    // The debouncing listener drops rapid repeated taps on the add button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddButtonClick();
      }
    });
    target.mHintTextView = Utils.findRequiredViewAsType(source, R.id.story_iv_hint, "field 'mHintTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAddButton = null;
    target.mHintTextView = null;

    addChildView.setOnClickListener(null);
    addChildView = null;

    this.target = null;
  }
}
