/*
 * Renders each selectable school with its logo, name, description, check mark and unread badge. It
 * marks the school that UserCache currently holds for the user set through setUserId. The current
 * school is looked up again on every row bind, so rows reflect the cache at the time they are
 * bound.
 */
package com.altavio.modules.view.parent.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavio.R;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.pojo.campus.CampusSchool;
import com.altavio.utils.GlideHelper;

import java.util.List;

public class CampusSelectSchoolAdapter extends BaseMultiItemQuickAdapter<CampusSchool, BaseViewHolder> {

    Context mContext;
    int mUserId;

    public CampusSelectSchoolAdapter(Context context, List<CampusSchool> data) {
        super(data);
        mContext = context;
        addItemType(0, R.layout.campus_select_school_item_layout);
    }

    /**
     * Returns the adapter so the call can be chained after the constructor; until it is called,
     * lookups use user id 0.
     */
    public CampusSelectSchoolAdapter setUserId(int userId) {
        mUserId = userId;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampusSchool item) {
        CampusSchool currentSchool = UserCache.THIS.getCurrentSchoolWithStudent(mUserId);

        handleSchoolImg(helper, item);
        handleRedPoint(helper, item, currentSchool);
        handleUIByIsCurrentSchool(helper, item, currentSchool);

    }

    private void handleSchoolImg(BaseViewHolder helper, CampusSchool item) {
        ImageView imgSchool = helper.getView(R.id.iv_school_img);
        // Loads the school logo with a corner value of 5, falling back to the default school logo
        // drawable.
        GlideHelper.displayWithRoundCornerShape(mContext, item.logo, 5, R.drawable.bitmap_default_school_logo, imgSchool);
    }

    private void handleRedPoint(BaseViewHolder helper, CampusSchool item, CampusSchool currentSchool) {
        // The badge marks unread letters at schools other than the current one. For example, with
        // current id 3, school 5 with 2 unread shows it and school 3 with 2 unread does not. With
        // no current school the badge is never shown.
        if (item.unReadCount > 0 && currentSchool != null && currentSchool.id != item.id) {
            helper.setGone(R.id.v_school_red_point, true);
        }else {
            helper.setGone(R.id.v_school_red_point, false);
        }
    }

    private void handleUIByIsCurrentSchool(BaseViewHolder helper, CampusSchool item, CampusSchool currentSchool) {
        helper.setText(R.id.tv_school_name, item.name);
        if(item.deleted_by != 0){
            helper.setText(R.id.tv_school_desc,"学校已注销");
        }
        else{
            helper.setText(R.id.tv_school_desc, item.geo.address);
        }

        // This branch overrides the description set above with a fixed text and colours the row
        // green. The else branch resets the colours and the check mark so reused holders do not
        // keep them.
        if (currentSchool != null && currentSchool.id == item.id) {
            helper.setTextColor(R.id.tv_school_name, Color.parseColor("#53a833"));
            helper.setTextColor(R.id.tv_school_desc, Color.parseColor("#53a833"));
            helper.setText(R.id.tv_school_desc, "孩子目前在这个学校");
            helper.setGone(R.id.iv_school_check_mark, true);
        } else {
            helper.setTextColor(R.id.tv_school_name, Color.parseColor("#818781"));
            helper.setTextColor(R.id.tv_school_desc, Color.parseColor("#818781"));
            helper.setGone(R.id.iv_school_check_mark, false);
        }
    }
}
