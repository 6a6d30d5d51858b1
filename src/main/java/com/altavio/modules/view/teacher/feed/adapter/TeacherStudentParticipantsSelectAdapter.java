/*
 * Shows students as selectable participant rows and turns taps on a row into event-bus messages.
 * For each row, convert sets checkbox visibility, restores the checked state from the shared
 * selected-student list in ParticipantsDataControl, and shows the avatar. The name gets an
 * optional class-name suffix from OrgCache, and the tap listener is installed last. A tap posts
 * "story.choose.student" when the shared source is 3. Otherwise it toggles the student, unless
 * classes are already selected; in that case a confirmation dialog must clear them first, so class
 * and student selections are not mixed. Apart from that clearing, the adapter only toggles
 * checkboxes and posts events.
 */
package com.altavio.modules.view.teacher.feed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavio.R;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.org.OrgClass;
import com.altavio.modules.pojo.org.User;
import com.altavio.utils.participants.ParticipantsDataControl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeacherStudentParticipantsSelectAdapter extends BaseMultiItemQuickAdapter<User, BaseViewHolder> {

    private final Context mContext;

    public TeacherStudentParticipantsSelectAdapter(Context context, List<User> data) {
        super(data);
        mContext = context;
        // Rows use this layout only for items whose item type is 900001.
        addItemType(900001, R.layout.teacher_participants_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, final User item) {

        showChecked(helper, item);

        initItemChecked(helper, item);

        showAvatar(helper, item);

        showName(helper, item);

        setItemClick(helper, item);
    }

    private void showChecked(BaseViewHolder helper, final User item) {
        // The checkbox is visible exactly when isShowChecked() is true and GONE otherwise.
        helper.setGone(R.id.cb_checked, ParticipantsDataControl.INSTANCE.isShowChecked());
    }

    private void setItemClick(final BaseViewHolder helper, final User item) {
        LinearLayout layout = helper.getView(R.id.layout_participant);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ParticipantsDataControl.INSTANCE.getSource() == 3){
                    //选择学生分组来
                    EventBus.getDefault().post(new EventMessage<>("story.choose.student", item));
                }else {
                    // Unlike classes, students have no count check; any student can be selected.
                    AppCompatCheckBox checkBox = helper.getView(R.id.cb_checked);
                    if (!ParticipantsDataControl.INSTANCE.getClassSelectedList().isEmpty()) {
                        TeacherStudentParticipantsSelectAdapter.this.showClearClassesDialog(checkBox, item);
                        // show() returns at once, so the box is forced unchecked now; confirming
                        // later flips it on through CheckedItem.
                        checkBox.setChecked(false);
                    } else {
                        CheckedItem(checkBox, item);
                    }
                }
            }
        });
    }

    private void CheckedItem(AppCompatCheckBox checkBox, User item) {
        // Toggles, so the same event is posted whether the student is being added or removed.
        checkBox.setChecked(!checkBox.isChecked());
        EventBus.getDefault().post(new EventMessage<>("participants.checked.user", item));
    }

    private void showName(BaseViewHolder helper, User item) {
        List<OrgClass> classes = OrgCache.THIS.getClassesByUserId(item.id);
        // Class names are appended only when the cache returns a non-empty list and the shared
        // flag allows it, e.g. "Name (A,B)" for two classes joined with ",".
        if (classes != null && !classes.isEmpty() && ParticipantsDataControl.INSTANCE.isShowStudentClassName()) {
            helper.setText(R.id.tv_name,
                    String.format("%1$s (%2$s)", item.getChildNameWithLanguage(), OrgClass.classesToString(classes, ",")));
        } else {
            helper.setText(R.id.tv_name, item.getChildNameWithLanguage());
        }
    }

    private void showAvatar(BaseViewHolder helper, User item) {
        // Every student gets the same avatar treatment; there is no gray variant as there is for
        // empty classes.
        item.displayUserAvatar(helper.<ImageView>getView(R.id.iv_avatar));
    }

    private void initItemChecked(BaseViewHolder helper, User item) {
        AppCompatCheckBox checkBox = helper.getView(R.id.cb_checked);
        // Reset first because row views are reused; the loop then scans the whole list, and
        // duplicate ids only set true again.
        checkBox.setChecked(false);
        List<User> choosedUsers = ParticipantsDataControl.INSTANCE.getStudentSelectedList();
        if (!choosedUsers.isEmpty()) {
            for (User user : choosedUsers) {
                if (item.id == user.id) {
                    checkBox.setChecked(true);
                }
            }
        }
    }

    private void showClearClassesDialog(final AppCompatCheckBox checkBox, final User item) {
        // cancelable(false) means the dialog closes only through one of its two buttons.
        new MaterialDialog.Builder(mContext)
                .content(mContext.getString(R.string.dialog_change_list_and_clear_choosed))
                .cancelable(false)
                .positiveText(mContext.getString(R.string.ok)).positiveColorRes(R.color.baseColor)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Toggles the student on, empties the shared class selection, then posts
                        // the clear event with payload 0; the class adapter posts 1 for the
                        // opposite case.
                        CheckedItem(checkBox, item);
                        ParticipantsDataControl.INSTANCE.getClassSelectedList().clear();
                        EventBus.getDefault().post(new EventMessage<>("participants.clear.choosed", Integer.valueOf(0)));
                        dialog.dismiss();
                    }
                })
                .negativeText(mContext.getString(R.string.cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling leaves the box unchecked and the class selection as it was.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
