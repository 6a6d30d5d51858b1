/*
 * Binds the fragment's views from the inflated source view into the fields of the target fragment,
 * and connects four of those views to click handlers on the fragment. The constructor has to run
 * on the UI thread once the layout exists. Every lookup is required, so a missing view or one of
 * the wrong class throws instead of leaving a field null. The four stored view fields exist so
 * that unbind() can detach the listeners it attached. unbind() then clears everything and can only
 * succeed once.
 */
package com.altavio.modules.view.common.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altavio.R;

/**
 * T may be any subclass of ParentIndexFragment, so the binding also serves subclasses that keep
 * these fields and handler methods.
 */
public class ParentIndexFragment_ViewBinding<T extends ParentIndexFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind(). Null afterwards, and unbind() uses that null as its
   * "already cleared" check.
   */
  protected T target;

  /**
   * Kept only so that unbind() can remove the click listener that was set on the head image.
   */
  private View view2131952659;

  private View view2131952663;

  private View view2131952664;

  private View view2131952669;

  @UiThread
  public ParentIndexFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a Toolbar. The quoted
    // description is used only to build that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.fl_tab_container, "field 'mTabLayoutContainer'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.childinfo_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSwitchChildBtn = Utils.findRequiredViewAsType(source, R.id.switch_child, "field 'mSwitchChildBtn'", TextView.class);
    target.mSwitchChildRedPoint = Utils.findRequiredViewAsType(source, R.id.switch_child_redpoint, "field 'mSwitchChildRedPoint'", ImageView.class);
    // Found and cast in two steps because the same view must also receive a click listener. The
    // description therefore names both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.tv_head_image, "field 'mHeadImage' and method 'onHeadImageClick'");
    target.mHeadImage = Utils.castView(view, R.id.tv_head_image, "field 'mHeadImage'", ImageView.class);
    view2131952659 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap calls onHeadImageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadImageClick();
      }
    });
    target.mChangeBanner = Utils.findRequiredViewAsType(source, R.id.tv_change_banner, "field 'mChangeBanner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_child_detail, "field 'mChildDetailBtn' and method 'onChildDetailClick'");
    target.mChildDetailBtn = Utils.castView(view, R.id.btn_child_detail, "field 'mChildDetailBtn'", ImageView.class);
    view2131952663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChildDetailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite, "field 'mChildInviteBtn' and method 'onInviteClick'");
    target.mChildInviteBtn = Utils.castView(view, R.id.btn_invite, "field 'mChildInviteBtn'", TextView.class);
    view2131952664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteClick();
      }
    });
    target.mChildAvatar = Utils.findRequiredViewAsType(source, R.id.child_avatar, "field 'mChildAvatar'", ImageView.class);
    target.mChildName = Utils.findRequiredViewAsType(source, R.id.child_name, "field 'mChildName'", TextView.class);
    target.mChildAge = Utils.findRequiredViewAsType(source, R.id.child_age, "field 'mChildAge'", TextView.class);
    target.mChildNameAgeContainer = Utils.findRequiredViewAsType(source, R.id.child_name_age_container, "field 'mChildNameAgeContainer'", LinearLayout.class);
    target.mChildAddHint = Utils.findRequiredViewAsType(source, R.id.hint_add_child, "field 'mChildAddHint'", TextView.class);
    target.mChildInfoContainer = Utils.findRequiredViewAsType(source, R.id.child_info_container, "field 'mChildInfoContainer'", LinearLayout.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", RelativeLayout.class);
    // This container gets a click handler but is not stored on the fragment, so view2131952669 is
    // the only reference that unbind() can use to detach it.
    view = Utils.findRequiredView(source, R.id.toolbar_title_container, "method 'onToolbarTitleClick'");
    view2131952669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local, so the check and the nulling below act on the same value.
    T target = this.target;
    // A second call to unbind() lands here because the last step sets this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTabLayoutContainer = null;
    target.mViewPager = null;
    target.mSwitchChildBtn = null;
    target.mSwitchChildRedPoint = null;
    target.mHeadImage = null;
    target.mChangeBanner = null;
    target.mChildDetailBtn = null;
    target.mChildInviteBtn = null;
    target.mChildAvatar = null;
    target.mChildName = null;
    target.mChildAge = null;
    target.mChildNameAgeContainer = null;
    target.mChildAddHint = null;
    target.mChildInfoContainer = null;
    target.mBottomContainer = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures target. Views that outlive the binding then no longer keep the fragment reachable.
    view2131952659.setOnClickListener(null);
    view2131952659 = null;
    view2131952663.setOnClickListener(null);
    view2131952663 = null;
    view2131952664.setOnClickListener(null);
    view2131952664 = null;
    view2131952669.setOnClickListener(null);
    view2131952669 = null;

    // Done last, so that it marks the binding as cleared only after every field and listener has
    // been released.
    this.target = null;
  }
}
