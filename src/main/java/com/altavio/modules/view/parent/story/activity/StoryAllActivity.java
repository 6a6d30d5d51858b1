/*
 * Runs the parent's home screen, which switches between an all-stories view and one child's tabbed
 * pages. EventBus messages drive most changes: "children.choose" with first id -1 calls
 * showStoryAll, any other first id calls showChildInfo, and "cache.child.remove" can fall back to
 * showStoryAll. Both paths set mSingleChoosedUser and mShowStatistics and then invalidate the
 * options menu, so onCreateOptionsMenu rebuilds the toolbar icons from that state. The floating
 * action menu, its overlay and the no-child dialog allow note and gallery creation only when
 * cached children exist. onCreate registers with EventBus and onDestroy unregisters.
 */
package com.altavio.modules.view.parent.story.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.magicwindow.Session;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.utils.ProcessUtils;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserRelationsCache;
import com.altavio.modules.event.ChildDataUpdateEvent;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.common.index.activity.ParentIndexActivity;
import com.altavio.modules.view.common.login.LoginActivity;
import com.altavio.modules.view.common.more.activity.MorePageActivity;
import com.altavio.modules.view.common.notification.activity.NotificationParentActivity;
import com.altavio.modules.view.common.statistics.activity.StatisticsActivity;
import com.altavio.modules.view.parent.story.fragment.StoryFragment;
import com.altavio.modules.view.parent.user.activity.UserChooseActivity;
import com.altavio.modules.view.parent.user.adapter.ChildInfoFragmentAdapter;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryAllActivity extends BaseActivity {
    @BindView(R.id.story_all_coo)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.multiple_actions)
    FloatingActionsMenu mFloatingActionsMenu;
    @BindView(R.id.story_all_fl_overly)
    FrameLayout mOverlyLayout;
    @BindView(R.id.story_all_content)
    FrameLayout mStoryAllContent;

    @BindView(R.id.child_info_tl_tab)
    TabLayout mTabLayout;
    @BindView(R.id.childinfo_view_pager)
    ViewPager mChildInfoViewPager;

    /**
     * Created on the first single-child view and reused for every later child.
     */
    ChildInfoFragmentAdapter mChildInfoFragmentAdapter;
    /**
     * Child currently shown: null before any choice, and a placeholder User with id -1 while all
     * stories are shown.
     */
    User mSingleChoosedUser;
    /**
     * Set by the notification add and clear events, and read when the menu is rebuilt to pick the
     * icon with a count.
     */
    boolean mShowNotificationCount = false;
    /**
     * True only while one child is shown; onCreateOptionsMenu also requires that the child belongs
     * to the user before it adds the statistics icon.
     */
    boolean mShowStatistics = false;

    @Override
    public int getLayout() {
        return R.layout.story_all_layout;
    }

    /**
     * Every subscriber here receives every EventMessage, so each one filters by its action string;
     * invalidating the menu makes onCreateOptionsMenu run again and swap the notification icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationAdd(EventMessage eventMessage) {
        if ("notification.add.parent".equals(eventMessage.action)) {
            mShowNotificationCount = true;
            getDelegate().invalidateOptionsMenu();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationClear(EventMessage eventMessage) {
        if ("notification.clear".equals(eventMessage.action)) {
            mShowNotificationCount = false;
            getDelegate().invalidateOptionsMenu();
        }
    }

    /**
     * Finishing after starting LoginActivity removes this screen from the back stack, so back
     * cannot return to it after logout.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(EventMessage eventMessage) {
        if ("login.out".equals(eventMessage.action)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryBulkCreate(EventMessage eventMessage) {
        if ("gallery.bulkcreate".equals(eventMessage.action)) {
            Alerter.create(this)
                    .setBackgroundColor(R.color.baseColor)
                    .setIcon(R.mipmap.icon_take_picture)
                    .setText(R.string.hint_upload_cloud_picture_success)
                    .setDuration(5000)
                    .show();
        }
    }

    /**
     * Shows the alert only when the note's creator is found in OrgCache; the creator's name fills
     * the format placeholder of the hint string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noteAdd(EventMessage<Note> eventMessage) {
        if ("websocket.note.add".equals(eventMessage.action)) {
            Note note = eventMessage.data;
            User user = OrgCache.THIS.getUserCacheById(note.created_by);
            if (user!=null) {
               Alerter.create(this)
                       .setBackgroundColor(R.color.baseColor)
                       .setIcon(R.mipmap.icon_take_timeline)
                       .setText(String.format(getString(R.string.hint_send_a_record_success), user.getName()))
                       .show();
            }
        }
    }

    /**
     * Only the first id in the list is used, and the screen is rebuilt only when it differs from
     * the current one. For example, with child 7 shown, [7] does nothing and [-1] switches to all
     * stories; while all stories are shown, [-1] is ignored because the placeholder id is -1.
     * Before any choice mSingleChoosedUser is null, so the first message always acts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildrenChoosed(EventMessage eventMessage) {
        if ("children.choose".equals(eventMessage.action)) {
            ArrayList<Integer> userIds = (ArrayList<Integer>) eventMessage.data;
            if (mSingleChoosedUser == null || mSingleChoosedUser.id != userIds.get(0)) {
                if (userIds.get(0) == -1) {
                    showStoryAll();
                } else {
                    showChildInfo(userIds);
                }
            }
        }
    }

    /**
     * The placeholder user with id -1 marks the all-stories state for onChildrenChoosed and
     * onChildrenRemove. The pager and tabs are hidden, the story frame is shown, and statistics
     * are turned off.
     */
    private void showStoryAll() {
        mSingleChoosedUser = new User();
        mSingleChoosedUser.id = -1;
        mToolbar.setTitle(getString(R.string.app_name));
        mChildInfoViewPager.removeAllViews();
        mTabLayout.setVisibility(View.GONE);
        mChildInfoViewPager.setVisibility(View.GONE);

        mStoryAllContent.removeAllViews();
        mStoryAllContent.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // This passes the same empty id list that onCreate uses, in place of the story fragment
        // already there.
        ft.replace(R.id.story_all_content, StoryFragment.getInstance(new ArrayList<Integer>()));
        // This runs from event handlers that can fire after the state has been saved;
        // commitAllowingStateLoss does not throw there, where commit would.
        ft.commitAllowingStateLoss();

        mShowStatistics=false;
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Looks up the child from the first id in OrgCache and shows the tabbed pager in place of the
     * story frame. The first call builds the adapter for that user. Later calls keep the existing
     * adapter and post a ChildDataUpdateEvent with the new id instead.
     */
    private void showChildInfo(ArrayList<Integer> userIds) {
        mSingleChoosedUser = OrgCache.THIS.getUserCacheById(userIds.get(0));
        mToolbar.setTitle(mSingleChoosedUser.getName());

        mStoryAllContent.removeAllViews();
        mStoryAllContent.setVisibility(View.GONE);

        mTabLayout.setVisibility(View.VISIBLE);
        mChildInfoViewPager.setVisibility(View.VISIBLE);
        if (mChildInfoFragmentAdapter == null) {
            mChildInfoFragmentAdapter = new ChildInfoFragmentAdapter(
                    getSupportFragmentManager(), mSingleChoosedUser, false, false, false);
        } else {
            new ChildDataUpdateEvent().post(mSingleChoosedUser.id);
        }
        // With autoRefresh true, the tabs follow the pager's adapter, including the one set on the
        // next line.
        mTabLayout.setupWithViewPager(mChildInfoViewPager, true);
        mChildInfoViewPager.setAdapter(mChildInfoFragmentAdapter);

        mShowStatistics=true;
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Falls back to all stories when the removal list is non-empty and no child is chosen, all
     * stories are already shown, or the chosen child was removed. For example, with child 7 shown,
     * [3] keeps the page and [3, 7] resets it; null or empty lists change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildrenRemove(EventMessage eventMessage) {
        if ("cache.child.remove".equals(eventMessage.action)) {
            List<Integer> removedChildrenIds = (List<Integer>) eventMessage.data;
            if (removedChildrenIds != null && !removedChildrenIds.isEmpty() &&
                    (mSingleChoosedUser == null || mSingleChoosedUser.id == -1 || removedChildrenIds.contains(mSingleChoosedUser.id))) {
                showStoryAll();
            }
        }
    }

    /**
     * The navigation button serves as a settings entry and opens MorePageActivity.
     */
    private void initToolBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(R.string.app_name);
        mToolbar.setNavigationIcon(R.mipmap.icon_setting);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoryAllActivity.this, MorePageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The overlay is visible only while the action menu is expanded (see initFloatButton), so
     * tapping outside the buttons collapses it.
     */
    @OnClick(R.id.story_all_fl_overly)
    void overlyClick(View view) {
        mFloatingActionsMenu.collapse();
    }
    /**
     * Opens note creation only when the cached children list has entries; otherwise it shows the
     * no-child dialog. The menu collapses in both branches.
     */
    @OnClick(R.id.story_all_btn_create_note)
    void createNote(View view) {
        List<User> users = UserRelationsCache.THIS.getMyRelationsChildren();
        if (users == null || users.isEmpty()) {
            mFloatingActionsMenu.collapse();
            showNoChildAlert();
        } else {
            StoryAddActivity.openStoryAddActivity(this, false, true);
            mFloatingActionsMenu.collapse();
        }
    }
    /**
     * Uses the same children check as createNote before it opens AddGalleryActivity.
     */
    @OnClick(R.id.gallery_btn_add)
    void addGallery(View view) {
        List<User> users = UserRelationsCache.THIS.getMyRelationsChildren();
        if (users == null || users.isEmpty()) {
            mFloatingActionsMenu.collapse();
            showNoChildAlert();
        } else {
            startActivity(new Intent(this, AddGalleryActivity.class));
            mFloatingActionsMenu.collapse();
        }
    }

    /**
     * autoDismiss is off, so the positive callback has to dismiss the dialog itself.
     */
    void showNoChildAlert() {
        new MaterialDialog.Builder(this)
                .title(R.string.tip)
                .content(R.string.hint_empty_child)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Keeps the overlay's visibility in step with the menu: shown on expand, gone on collapse.
     */
    private void initFloatButton() {
        mFloatingActionsMenu.setOnFloatingActionsMenuUpdateListener(
                new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                    @Override
                    public void onMenuExpanded() {
                        mOverlyLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onMenuCollapsed() {
                        mOverlyLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Runs again on each invalidateOptionsMenu call. The statistics icon appears only when a
     * single child is shown and that child's id is among the user's children or guardian ids. The
     * choose and notification icons are always actions, and the parent-index entry goes to the
     * overflow. Items carry plain titles that onOptionsItemSelected matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isMyChild=false;
        if (mSingleChoosedUser !=null && (OrgCache.THIS.getMyChildrenId().contains(mSingleChoosedUser.id) ||
                OrgCache.THIS.getMyGuardianUserIds().contains(mSingleChoosedUser.id)))
            isMyChild=true;

        if (mShowStatistics && isMyChild)
            menu.add("show_statistics").setIcon(R.mipmap.icon_statistics).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("choose_child").setIcon(R.mipmap.icon_choose_child).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("notification").setIcon(mShowNotificationCount?
                R.mipmap.icon_notification_count : R.mipmap.icon_notification).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(R.string.title_parent_index);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches on item titles, so these strings must match those added in onCreateOptionsMenu.
     * Choosing a child with no cached children shows the dialog instead of the picker.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ("choose_child".equals(item.getTitle())) {
            List<User> users = UserRelationsCache.THIS.getMyRelationsChildren();
            if (users == null || users.isEmpty()) {
                showNoChildAlert();
                return super.onOptionsItemSelected(item);
            }
            Intent intent = new Intent(this, UserChooseActivity.class);
            intent.putExtra("user_model", 1);
            intent.putExtra("choose_model", 0);
            intent.putExtra("include_all_option", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_alpha_gradient);
        } else if ("notification".equals(item.getTitle())) {
            Intent intent = new Intent(this, NotificationParentActivity.class);
            startActivity(intent);
        } else if ("show_statistics".equals(item.getTitle())) {
            Intent intent = new Intent(this, StatisticsActivity.class);
            // The statistics item exists only while a child is shown, so mSingleChoosedUser holds
            // a real child here.
            intent.putExtra("child_id", mSingleChoosedUser.id);
            startActivity(intent);
        } else if (getString(R.string.title_parent_index).equals(item.getTitle())) {
            startActivity(new Intent(this, ParentIndexActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back asks for confirmation instead of leaving. The positive button, labelled cancel, only
     * closes the dialog. The negative button, labelled ok, finishes the activity and kills
     * background processes, and the finally block calls System.exit(0) whether or not that cleanup
     * threw.
     */
    @Override
    public void onBackPressed() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.hint_friendly);
        builder.content(R.string.hint_exit);
        builder.positiveText(R.string.cancel);
        builder.negativeText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                StoryAllActivity.this.finish();
                try {
                    Session.onKillProcess();
                    ProcessUtils.killAllBackgroundProcesses(StoryAllActivity.this);
                } catch (Exception e) {
                    return;
                } finally {
                    System.exit(0);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        initFloatButton();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A story fragment restored with the saved state stays, so no second one is added.
        if (savedInstanceState == null)
            ft.add(R.id.story_all_content, StoryFragment.getInstance(new ArrayList<Integer>()));
        ft.commitAllowingStateLoss();

        // EventBus throws when an already registered subscriber registers again, so any earlier
        // registration is cleared first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event handlers from touching views after the activity is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
