/*
 * Renders the campus feature grid from a single layout registered under type 0. Each row gets its
 * icon and name, and only the conversation feature can show a red unread badge. Four features get
 * a greyed, unclickable icon when the school set with setCurrentSchool has been deleted. Rows for
 * the analysis, assessment and reservation features are hidden outright.
 */
package com.altavio.modules.view.parent.campus.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavio.R;
import com.altavio.modules.pojo.campus.CampusItem;
import com.altavio.modules.pojo.campus.CampusSchool;

import java.util.List;

public class CampusAdapter extends BaseMultiItemQuickAdapter<CampusItem,BaseViewHolder>{

    Context mContext;
    /**
     * School used to decide greying. It is null until setCurrentSchool is called, and while null
     * no item is greyed. Changing it does not rebind rows already shown.
     */
    CampusSchool mSchool;

    public CampusAdapter(Context context, List<CampusItem> data) {
        super(data);
        mContext = context;
        addItemType(0, R.layout.campus_adapter_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CampusItem item) {
        handleImg(helper, item);
        helper.setText(R.id.tv_campus_item_name, item.feature_name);
        handleRedPoint(helper, item);
        handleVisibility(helper, item);
    }

    private void handleImg(BaseViewHolder helper, CampusItem item) {
        helper.setImageResource(R.id.iv_campus_item_img, item.imgResId);
        // Icon and clickability are reset before the check because row holders are reused;
        // otherwise a greyed row could carry its state over to another item.
        helper.itemView.setClickable(true);
        if (mSchool != null && mSchool.deleted_by != 0) {
            switch(item.feature_id) {
                case CampusItem.CAMPUS_SCHEDULE: //个人课程
                    helper.setImageResource(R.id.iv_campus_item_img, R.mipmap.campus_schedule_gray);
                    helper.itemView.setClickable(false);
                    break;
                case CampusItem.CAMPUS_CALENDAR: //校历
                    helper.setImageResource(R.id.iv_campus_item_img, R.mipmap.campus_calendar_gray);
                    helper.itemView.setClickable(false);
                    break;
                case CampusItem.CAMPUS_RECIPE: //食谱
                    helper.setImageResource(R.id.iv_campus_item_img, R.mipmap.campus_recipe_gray);
                    helper.itemView.setClickable(false);
                    break;
                case CampusItem.CAMPUS_ABSENCE: //请假
                    helper.setImageResource(R.id.iv_campus_item_img, R.mipmap.campus_absence_gray);
                    helper.itemView.setClickable(false);
                    break;
            }
        }
    }

    private void handleRedPoint(BaseViewHolder helper, CampusItem item) {
        // The badge is hidden by default and shown only for the conversation feature with at least
        // one unread item.
        helper.setGone(R.id.tv_campus_item_red_point, false);
        if (CampusItem.CAMPUS_CONVERSATION == item.feature_id && item.unReadCount > 0) {
            helper.setGone(R.id.tv_campus_item_red_point, true);
        }

        // The text is set for every feature even when the badge is hidden. Counts above 99 are
        // capped, e.g. 120 shows 99+ and 5 shows 5.
        if(item.unReadCount <= 99)
            helper.setText(R.id.tv_campus_item_red_point, String.valueOf(item.unReadCount));
        else
            helper.setText(R.id.tv_campus_item_red_point, "99+");
    }

    private void handleVisibility(BaseViewHolder helper, CampusItem item) {
        switch (item.feature_id) {
            case CampusItem.CAMPUS_ANALYSIS:
            case CampusItem.CAMPUS_ASSESSMENT:
            case CampusItem.CAMPUS_RESERVATION:
                helper.itemView.setVisibility(View.GONE);
                break;
            default:
                // Made visible again explicitly so a reused holder that last showed a hidden
                // feature does not stay hidden.
                helper.itemView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setCurrentSchool(CampusSchool school) {
        mSchool = school;
    }
}
