/*
 * The constructor finds seven views in a StoryFragment's inflated layout by id and assigns them to
 * the fragment's fields. unbind sets those same fields back to null and then drops the target.
 * After that, a second unbind throws instead of clearing anything. Butter Knife's Unbinder is the
 * contract.
 */
package com.altavio.modules.view.parent.story.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.modules.view.parent.story.ui.StoryEmptyView;
import com.altavio.views.CommonEmptyView;

/**
 * Binds a StoryFragment's views from its root view; unbind() clears them, and only once.
 */
public class StoryFragment_ViewBinding<T extends StoryFragment> implements Unbinder {
  /**
   * The bound fragment; set in the constructor and nulled at the end of unbind, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public StoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.story_srl_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mStoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.story_lv_list, "field 'mStoryRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.story_rl_empty, "field 'mEmptyLayout'", StoryEmptyView.class);
    target.mStoryFilterBtn = Utils.findRequiredViewAsType(source, R.id.story_filter, "field 'mStoryFilterBtn'", TextView.class);
    target.mStoryFilterContainer = Utils.findRequiredViewAsType(source, R.id.story_filter_container, "field 'mStoryFilterContainer'", RelativeLayout.class);
    target.mStoryCount = Utils.findRequiredViewAsType(source, R.id.story_count, "field 'mStoryCount'", TextView.class);
    target.mCommonEmptyView = Utils.findRequiredViewAsType(source, R.id.common_empty_view, "field 'mCommonEmptyView'", CommonEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the null check and the clearing below both work on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mStoryRecyclerView = null;
    target.mEmptyLayout = null;
    target.mStoryFilterBtn = null;
    target.mStoryFilterContainer = null;
    target.mStoryCount = null;
    target.mCommonEmptyView = null;

    this.target = null;
  }
}
