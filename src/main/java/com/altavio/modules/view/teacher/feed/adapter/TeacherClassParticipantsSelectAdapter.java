/*
 * Shows each org class as a selectable participant row and turns taps on a row into event-bus
 * messages. For each row, convert counts the class's students once and reuses the count. It sets
 * checkbox visibility, restores the checked state from the shared selected-class list in
 * ParticipantsDataControl, and picks a colored or gray logo and label by that count. It then
 * installs the tap listener. A tap posts "story.choose.class" when the shared source is 3.
 * Otherwise, classes with no students are refused, and if students are already selected a
 * confirmation dialog must clear them before the class toggles. Apart from clearing the student
 * list on confirmation, the adapter never edits the shared lists itself.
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
import com.altavio.modules.pojo.org.OrgClass;
import com.altavio.utils.ToastUtils;
import com.altavio.utils.participants.ParticipantsDataControl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeacherClassParticipantsSelectAdapter extends BaseMultiItemQuickAdapter<OrgClass, BaseViewHolder> {

    private final Context mContext;

    public TeacherClassParticipantsSelectAdapter(Context context, List<OrgClass> data) {
        super(data);
        mContext = context;
        // Rows use this layout only for items whose item type is 900002.
        addItemType(900002, R.layout.teacher_participants_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrgClass item) {

        // Computed once per bind so the avatar, the label and the click rule all agree on the same
        // count.
        final int studentCount = getStudentCount(item);

        showChecked(helper, item);

        initItemChecked(helper, item);

        showAvatar(helper, item, studentCount);

        showName(helper, item, studentCount);

        setItemClick(helper, item, studentCount);
    }

    private void showChecked(BaseViewHolder helper, final OrgClass item) {
        // setGone(id, visible) shows the checkbox exactly when isShowChecked() is true and hides
        // it (GONE) otherwise.
        helper.setGone(R.id.cb_checked, ParticipantsDataControl.INSTANCE.isShowChecked());
    }

    private void setItemClick(final BaseViewHolder helper, final OrgClass item, final int studentCount) {
        LinearLayout layout = helper.getView(R.id.layout_participant);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the shared source value is 3, the tap only reports the class over the event
                // bus; no checkbox changes and no other rules apply.
                if (ParticipantsDataControl.INSTANCE.getSource() == 3) {
                    EventBus.getDefault().post(new EventMessage<>("story.choose.class", item));
                } else {
                    AppCompatCheckBox checkBox = helper.getView(R.id.cb_checked);
                    // For example, a class with 0 student ids shows the toast and stays unchecked.
                    if (studentCount <= 0) {
                        ToastUtils.showToastShort(mContext, mContext.getString(R.string.unable_to_select));
                        checkBox.setChecked(false);
                    } else if (!ParticipantsDataControl.INSTANCE.getStudentSelectedList().isEmpty()) {
                        // show() returns at once, so the checkbox is forced unchecked here;
                        // confirming later toggles it from false to true through CheckedItem.
                        TeacherClassParticipantsSelectAdapter.this.showClearStudentsDialog(checkBox, item);
                        checkBox.setChecked(false);
                    } else {
                        CheckedItem(checkBox, item);
                    }
                }
            }
        });
    }

    private void CheckedItem(AppCompatCheckBox checkBox, OrgClass item) {
        // Toggles rather than sets, so tapping a checked class unchecks it; the same event is
        // posted in both directions.
        checkBox.setChecked(!checkBox.isChecked());
        EventBus.getDefault().post(new EventMessage<>("participants.checked.class", item));
    }

    private void showName(BaseViewHolder helper, OrgClass item, int studentCount) {
        if (studentCount > 0) {
            // For example, a class named "A" with 12 students shows "A (12)"; empty classes show
            // just the name.
            helper.setText(R.id.tv_name, String.format("%1$s (%2$s)", item.name, studentCount));
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
    }

    private int getStudentCount(OrgClass item) {
        return item.getStudentUserIds().size();
    }

    private void showAvatar(BaseViewHolder helper, OrgClass item, int studentCount) {
        // The gray logo marks classes that the click rule will refuse.
        if (studentCount > 0) {
            item.displayLogo(helper.<ImageView>getView(R.id.iv_avatar));
        } else {
            item.displayLogoGray(helper.<ImageView>getView(R.id.iv_avatar));
        }
    }

    private void initItemChecked(BaseViewHolder helper, OrgClass item) {
        AppCompatCheckBox checkBox = helper.getView(R.id.cb_checked);
        // Reset first because row views are reused; without it a recycled row could keep a stale
        // check.
        checkBox.setChecked(false);
        List<OrgClass> choosedClasses = ParticipantsDataControl.INSTANCE.getClassSelectedList();
        if (!choosedClasses.isEmpty()) {
            // Matches on id and returns at the first match, so duplicates in the selected list are
            // harmless.
            for (OrgClass choosedClass : choosedClasses) {
                if (item.id == choosedClass.id) {
                    checkBox.setChecked(true);
                    return;
                }
            }
        }
    }

    private void showClearStudentsDialog(final AppCompatCheckBox checkBox, final OrgClass item) {
        // cancelable(false) means the dialog closes only through one of its two buttons.
        new MaterialDialog.Builder(mContext)
                .content(mContext.getString(R.string.dialog_change_list_and_clear_choosed))
                .cancelable(false)
                .positiveText(mContext.getString(R.string.ok)).positiveColorRes(R.color.baseColor)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Toggles the class on, empties the shared student selection, then posts
                        // the clear event with payload 1; the student adapter posts 0 when it
                        // clears classes.
                        CheckedItem(checkBox, item);
                        ParticipantsDataControl.INSTANCE.getStudentSelectedList().clear();
                        EventBus.getDefault().post(new EventMessage<>("participants.clear.choosed", Integer.valueOf(1)));
                        dialog.dismiss();
                    }
                })
                .negativeText(mContext.getString(R.string.cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling leaves the checkbox unchecked (already reset by the tap) and
                        // the student selection untouched.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
