package com.altavio.modules.view.common.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.base.BaseSupportFragment;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.event.ChildDataUpdateEvent;
import com.altavio.modules.event.ParentIndexSwitchChildEvent;
import com.altavio.modules.event.redpoint.GetChildrenUnreadLetterCountEvent;
import com.altavio.modules.event.redpoint.RefreshChildrenUnreadLetterCountEvent;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.model.LetterModel;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.service.LetterService;
import com.altavio.modules.view.common.more.activity.MorePageActivity;
import com.altavio.modules.view.common.statistics.activity.StatisticsActivity;
import com.altavio.modules.view.parent.user.activity.ChildInviteActivity;
import com.altavio.modules.view.parent.user.activity.UserChooseActivity;
import com.altavio.modules.view.parent.user.adapter.ChildInfoFragmentAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The parent main page: the current child's header, the switch to another child (with a red point
 * while another child has unread letters) and the child's tabs. The current child is
 * UserCache's display child, else the first child; 0 without children.
 */
public class ParentIndexFragment extends BaseSupportFragment {
    Toolbar mToolbar;
    FrameLayout mTabLayoutContainer;
    ViewPager mViewPager;
    TextView mSwitchChildBtn;
    ImageView mSwitchChildRedPoint;
    ImageView mHeadImage;
    ImageView mChangeBanner;
    ImageView mChildDetailBtn;
    TextView mChildInviteBtn;
    ImageView mChildAvatar;
    TextView mChildName;
    TextView mChildAge;
    LinearLayout mChildNameAgeContainer;
    TextView mChildAddHint;
    LinearLayout mChildInfoContainer;
    RelativeLayout mBottomContainer;

    int mChildId;
    List<LetterModel.ChildUnreadLetterCount> mUnreadCounts = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.parent_index_layout;
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        List<Integer> children = OrgCache.THIS.getMyChildrenId();
        mChildId = UserCache.THIS.getCurrentDisplayChildId();
        if (!children.contains(mChildId)) {
            mChildId = children.isEmpty() ? 0 : children.get(0);
            UserCache.THIS.updateCurrentDisplayChildId(mChildId);
        }
        OrgCache.THIS.getMyProfile().displayUserAvatar(mHeadImage);
        mSwitchChildBtn.setVisibility(children.size() > 1 ? View.VISIBLE : View.GONE);
        showChild();
        EventBus.getDefault().register(this);
        loadUnreadCounts();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** The header and the tabs of the current child; every tab is made anew for it. */
    private void showChild() {
        User child = OrgCache.THIS.getUserCacheById(mChildId);
        boolean hasChild = child != null;
        mChildNameAgeContainer.setVisibility(hasChild ? View.VISIBLE : View.GONE);
        mChildDetailBtn.setVisibility(hasChild ? View.VISIBLE : View.GONE);
        mChildInviteBtn.setVisibility(hasChild ? View.VISIBLE : View.GONE);
        mChildAddHint.setVisibility(hasChild ? View.GONE : View.VISIBLE);
        if (hasChild) {
            child.displayUserAvatar(mChildAvatar);
            mChildName.setText(child.getName());
            mChildAge.setText(age(child.birthday));
        } else {
            // id 0: the tabs of no child, the timeline empty
            child = new User();
            mChildAvatar.setImageResource(R.mipmap.icon_default_avatar);
        }
        mViewPager.setAdapter(new ChildInfoFragmentAdapter(getChildFragmentManager(), child, true, hasChild, hasChild));
        ((TabLayout) mTabLayoutContainer.getChildAt(0)).setupWithViewPager(mViewPager);
        showRedPoint();
    }

    /** "N岁M个月" from a "yyyy-MM-dd" birthday; empty without one. */
    private String age(String birthday) {
        if (birthday == null || birthday.length() < 10) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4))) * 12
                + now.get(Calendar.MONTH) + 1 - Integer.parseInt(birthday.substring(5, 7))
                - (now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birthday.substring(8, 10)) ? 1 : 0);
        return getString(R.string.child_age, months / 12, months % 12);
    }

    private void showRedPoint() {
        boolean unread = false;
        for (LetterModel.ChildUnreadLetterCount count : mUnreadCounts) {
            for (LetterModel.UnreadSchoolLetterCount school : count.unread_counts) {
                unread |= count.student_id != mChildId && school.unread_count > 0;
            }
        }
        mSwitchChildRedPoint.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /** Loads the counts, shows the red point and hands the counts to the child's tabs (sticky). */
    private void loadUnreadCounts() {
        LetterService.THIS.getChildrenUnreadLetterCounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallback<List<LetterModel.ChildUnreadLetterCount>>() {
                    @Override
                    public void successful(List<LetterModel.ChildUnreadLetterCount> counts, Response response) {
                        mUnreadCounts = counts;
                        showRedPoint();
                        GetChildrenUnreadLetterCountEvent event = new GetChildrenUnreadLetterCountEvent();
                        event.data = counts;
                        EventBus.getDefault().postSticky(event);
                    }

                    @Override
                    public void failed(String message, Call<List<LetterModel.ChildUnreadLetterCount>> call) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUnreadCounts(RefreshChildrenUnreadLetterCountEvent event) {
        loadUnreadCounts();
    }

    /** The child chosen in UserChooseActivity becomes the current one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildChoosed(EventMessage eventMessage) {
        if ("children.choose".equals(eventMessage.action)) {
            int childId = ((List<Integer>) eventMessage.data).get(0);
            if (childId != mChildId) {
                mChildId = childId;
                UserCache.THIS.updateCurrentDisplayChildId(childId);
                showChild();
                new ParentIndexSwitchChildEvent().post(childId);
                new ChildDataUpdateEvent().post(childId);
            }
        }
    }

    void onToolbarTitleClick() {
        if (mSwitchChildBtn.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(getContext(), UserChooseActivity.class);
            intent.putExtra("user_model", 1);
            intent.putExtra("choose_model", 0);
            intent.putExtra("include_all_option", false);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_alpha_gradient);
        }
    }

    void onHeadImageClick() {
        startActivity(new Intent(getContext(), MorePageActivity.class));
    }

    /** The child's data: the statistics screen. */
    void onChildDetailClick() {
        startActivity(new Intent(getContext(), StatisticsActivity.class).putExtra("child_id", mChildId));
    }

    /** Family invited to follow the current child. */
    void onInviteClick() {
        ChildInviteActivity.startActivity(getContext(), mChildId);
    }
}
