/*
 * Lists feed types as checkable rows and keeps each Type's checked flag in step with its checkbox.
 * convert sets the name (with a smaller font span for the type whose id is -1), restores the
 * checkbox from item.isChecked(), shows the description only for id -1, and installs the tap
 * listener. Each tap logs an analytics point keyed by adapter position. Unchecking the id -1 type
 * while participants are flagged through setHasParticipants first asks for confirmation. The
 * mPopUpDialog flag, shared by all rows, decides whether that confirmation appears.
 */
package com.altavio.modules.view.teacher.feed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavio.R;
import com.altavio.common.EventMessage;
import com.altavio.modules.pojo.Type;
import com.altavio.utils.TextLayoutUtils;
import com.altavio.utils.UmengUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeacherFeedTypeItemAdapter extends BaseMultiItemQuickAdapter<Type, BaseViewHolder> {

    private final Context mContext;

    private boolean mIsHasParticipants;//是否选择了学生

    private boolean mPopUpDialog = true;//控制dialog之后布局点击的显示效果

    public TeacherFeedTypeItemAdapter(Context context, List<Type> data) {
        super(data);
        mContext = context;
        // Rows use this layout only for items whose item type is 0.
        addItemType(0, R.layout.teacher_feed_type_item_layout);
    }

    /**
     * Returns this so it can be chained after construction; the flag is read at tap time, so
     * changing it takes effect on the next tap without rebinding.
     */
    public TeacherFeedTypeItemAdapter setHasParticipants(boolean hasParticipants){
        mIsHasParticipants = hasParticipants;
        return this;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Type item) {
        showTypeName(helper, item);

        initChecked(helper, item);

        showTypeDetail(helper, item);

        setItemClick(helper, item);
    }

    private void setItemClick(final BaseViewHolder helper, final Type item) {
        LinearLayout layout = helper.getView(R.id.types_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before any checks, so every tap is counted, including ones that open the
                // dialog.
                umengPointStoryType(helper.getAdapterPosition());
                final AppCompatCheckBox cb = helper.getView(R.id.cb_type_checked);
                if (null != cb) {
                    // All four conditions are needed: the gate is open, participants are flagged,
                    // the row is id -1, and it is currently checked, so the tap would uncheck it.
                    if (mPopUpDialog && mIsHasParticipants && item.getId() == -1 && cb.isChecked()) {
                        // Closed here and reopened only by Cancel, so after a confirmed uncheck
                        // later taps on this type toggle without asking again.
                        mPopUpDialog = false;
                        showDialog(cb, item);
                    } else {
                        // The model flag is flipped first and the checkbox mirrors it, so a later
                        // rebind through initChecked shows the same state.
                        item.setChecked(!item.isChecked());
                        cb.setChecked(item.isChecked());
                    }
                }
            }
        });
    }

    private void showTypeDetail(BaseViewHolder helper, Type item) {
        // Hidden first so a reused row never keeps the description; it is shown again only for id
        // -1.
        helper.setGone(R.id.tv_type_desc, false);
        if (item.getId() == -1) {
            helper.setGone(R.id.tv_type_desc, true);
        }
    }

    private void initChecked(BaseViewHolder helper, Type item) {
        AppCompatCheckBox checkBox = helper.getView(R.id.cb_type_checked);
        checkBox.setChecked(item.isChecked());
    }

    private void showDialog(final AppCompatCheckBox cb, final Type type) {
        new MaterialDialog.Builder(mContext).cancelable(false)
                .content(R.string.dialog_switch_type_content)
                .positiveText(R.string.ok).positiveColorRes(R.color.baseColor)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming unchecks both the model and the box, then posts a
                        // payload-less event to report the change.
                        type.setChecked(false);
                        cb.setChecked(false);
                        EventBus.getDefault().post(new EventMessage<>("participants.student.story.type.checked"));
                        dialog.dismiss();
                    }
                }).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Cancelling reopens the dialog gate and reasserts the checked state the tap tried
                // to remove.
                mPopUpDialog = true;
                type.setChecked(true);
                cb.setChecked(true);
                dialog.dismiss();
            }
        }).show();
    }

    private void showTypeName(BaseViewHolder helper, Type item) {
        TextView tvName = helper.getView(R.id.tv_type_name);
        if (item.getId() == -1) {
            String text = mContext.getString(R.string.feed_type_student_story);
            SpannableStringBuilder ssb = new SpannableStringBuilder(mContext.getString(R.string.feed_type_student_story));
            // The span runs from "(" to the end at 14dp; the string must contain "(", since
            // indexOf gives -1 otherwise and setSpan rejects a negative start.
            int start = text.indexOf("(");
            ssb.setSpan(new AbsoluteSizeSpan(TextLayoutUtils.dp2px(mContext, 14)), start, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvName.setText(ssb);
        } else {
            tvName.setText(item.getName());
        }
    }

    /**
     * 统计添加记录主题类型
     */
    private void umengPointStoryType(int position) {
        // The position is appended to the event name, e.g. position 2 logs
        // "teaAddRecordStoryType2".
        UmengUtils.umengPoint(mContext, "teaAddRecordStoryType" + position);
    }
}
