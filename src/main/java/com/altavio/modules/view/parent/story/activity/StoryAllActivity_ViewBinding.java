/*
 * Binds StoryAllActivity's views and click handlers for ButterKnife. The constructor looks up each
 * required view in source, assigns it to the target's field, and wires debounced click listeners
 * to overlyClick, createNote and addGallery. The three clicked views are kept so that unbind can
 * detach their listeners. unbind nulls the target's view fields and works only once; a second call
 * throws IllegalStateException.
 */
package com.altavio.modules.view.parent.story.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.altavio.R;

public class StoryAllActivity_ViewBinding<T extends StoryAllActivity> implements Unbinder {
  /**
   * Cleared by unbind, so a null here marks the bindings as already released.
   */
  protected T target;

  private View view2131952674;

  private View view2131952675;

  private View view2131952306;

  /**
   * Each lookup fails if its id is missing from source, and its description string names the field
   * or method in that error.
   */
  @UiThread
  public StoryAllActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.story_all_coo, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFloatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'mFloatingActionsMenu'", FloatingActionsMenu.class);
    // The overlay is both a field and a click target, so it is looked up once, cast for the field,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.story_all_fl_overly, "field 'mOverlyLayout' and method 'overlyClick'");
    target.mOverlyLayout = Utils.castView(view, R.id.story_all_fl_overly, "field 'mOverlyLayout'", FrameLayout.class);
    view2131952674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.overlyClick(p0);
      }
    });
    target.mStoryAllContent = Utils.findRequiredViewAsType(source, R.id.story_all_content, "field 'mStoryAllContent'", FrameLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.child_info_tl_tab, "field 'mTabLayout'", TabLayout.class);
    target.mChildInfoViewPager = Utils.findRequiredViewAsType(source, R.id.childinfo_view_pager, "field 'mChildInfoViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.story_all_btn_create_note, "method 'createNote'");
    view2131952675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNote(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_btn_add, "method 'addGallery'");
    view2131952306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGallery(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoordinatorLayout = null;
    target.mToolbar = null;
    target.mFloatingActionsMenu = null;
    target.mOverlyLayout = null;
    target.mStoryAllContent = null;
    target.mTabLayout = null;
    target.mChildInfoViewPager = null;

    // Removing the listeners drops their references to the target activity.
    view2131952674.setOnClickListener(null);
    view2131952674 = null;
    view2131952675.setOnClickListener(null);
    view2131952675 = null;
    view2131952306.setOnClickListener(null);
    view2131952306 = null;

    this.target = null;
  }
}
