/*
 * Describes one campus feature tile with its feature id, display name, icon resource, unread count
 * and enabled flag. The fluent setters return this, so items are built in chains. handleUI fills
 * in the name and icon from the feature id. The static helpers build the default tile list and
 * look up specific features in a list. getItemType always returns 0, so every item uses a single
 * view type.
 */
package com.altavio.modules.pojo.campus;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altavio.MainApplication;
import com.altavio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CampusItem implements MultiItemEntity, Serializable {

    public String feature_name;
    public int feature_id;
    public int imgResId;
    public int unReadCount;
    public boolean enabled;

    /**
     * 1 课程表
     * 2 校历
     * 3 食谱
     * 4 请假
     * 5 给老师留言
     * 6 数据分析
     */
    public final static int CAMPUS_SCHEDULE = 1;
    /**
     * Ids 7 to 9 are not in the list above. Of them, only attendance (7) gets a name and icon in
     * handleUI.
     */
    public final static int CAMPUS_CALENDAR = 2;
    public final static int CAMPUS_RECIPE = 3;
    public final static int CAMPUS_ABSENCE = 4;
    public final static int CAMPUS_CONVERSATION = 5;
    public final static int CAMPUS_ANALYSIS = 6;
    public final static int CAMPUS_ATTENDANCE = 7;
    public final static int CAMPUS_ASSESSMENT = 8;
    public final static int CAMPUS_RESERVATION = 9;

    @Override
    public int getItemType() {
        return 0;
    }


    public CampusItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public CampusItem setId(int feature_id) {
        this.feature_id = feature_id;
        return this;
    }

    /**
     * Private, so the icon is set only inside this class, by handleUI or by
     * getDefaultCampusItemList.
     */
    private CampusItem setImgResId(int imgResId) {
        this.imgResId = imgResId;
        return this;
    }

    public CampusItem setName(String name) {
        this.feature_name = name;
        return this;
    }

    public CampusItem setUnReadCount(int count) {
        this.unReadCount = count;
        return this;
    }

    /**
     * Overwrites the name and icon from localized resources for ids 1 to 5 and 7. For ids 6, 8, 9
     * or any other id, the default branch leaves feature_name and imgResId unchanged; imgResId
     * stays 0 if it was never set.
     */
    public void handleUI() {

        switch (feature_id) {

            case CampusItem.CAMPUS_SCHEDULE:
                setName(MainApplication.getInstance().getString(R.string.title_schedule));
                setImgResId(R.mipmap.campus_schedule);
                break;
            case CampusItem.CAMPUS_CALENDAR:
                setName(MainApplication.getInstance().getString(R.string.title_calendar));
                setImgResId(R.mipmap.campus_calendar);
                break;

            case CampusItem.CAMPUS_RECIPE:
                setName(MainApplication.getInstance().getString(R.string.title_recipe));
                setImgResId(R.mipmap.campus_recipe);
                break;

            case CampusItem.CAMPUS_ABSENCE:
                setName(MainApplication.getInstance().getString(R.string.title_absence));
                setImgResId(R.mipmap.campus_absence);
                break;

            case CampusItem.CAMPUS_CONVERSATION:
                setName(MainApplication.getInstance().getString(R.string.title_conversation));
                setImgResId(R.mipmap.campus_conversation);
                break;
            case CampusItem.CAMPUS_ATTENDANCE:
                setName(MainApplication.getInstance().getString(R.string.campus_attendance));
                setImgResId(R.mipmap.campus_attendance);
                break;

            default:
                break;
        }
    }

    public static ArrayList<CampusItem> getDefaultCampusItemList() {
        // Builds ids 1 to 6 in order, using hard-coded Chinese names instead of string resources.
        // Each item has an unread count of 0, and enabled stays false because it is never set.
        return new ArrayList<CampusItem>() {{
            add(new CampusItem().setId(CAMPUS_SCHEDULE).setImgResId(R.mipmap.campus_schedule).setName("课程表").setUnReadCount(0));
            add(new CampusItem().setId(CAMPUS_CALENDAR).setImgResId(R.mipmap.campus_calendar).setName("校历").setUnReadCount(0));
            add(new CampusItem().setId(CAMPUS_RECIPE).setImgResId(R.mipmap.campus_recipe).setName("食谱").setUnReadCount(0));
            add(new CampusItem().setId(CAMPUS_ABSENCE).setImgResId(R.mipmap.campus_absence).setName("请假").setUnReadCount(0));
            add(new CampusItem().setId(CAMPUS_CONVERSATION).setImgResId(R.mipmap.campus_conversation).setName("给老师留言").setUnReadCount(0));
            add(new CampusItem().setId(CAMPUS_ANALYSIS).setImgResId(R.mipmap.campus_analysis).setName("数据分析").setUnReadCount(0));
        }};

    }

    /**
     * Returns the first item with id 5 (CAMPUS_CONVERSATION), or null if the list has none. The
     * caller must handle null.
     */
    public static CampusItem getConversationItem(List<CampusItem> campusesList) {
        CampusItem conversationItem = null;
        Iterator<CampusItem> iterator = campusesList.iterator();
        while (iterator.hasNext()) {
            CampusItem campusItem = iterator.next();
            if (CAMPUS_CONVERSATION == campusItem.feature_id) {
                conversationItem = campusItem;
                break;
            }
        }
        return conversationItem;
    }

    /**
     * Returns the enabled flag of the first item with id 9 (CAMPUS_RESERVATION), and false if
     * there is no such item. The result is an autoboxed primitive, so it is never null.
     */
    public static Boolean reservationIsEnable(List<CampusItem> campusesList) {
        Boolean enabled = false;
        for (CampusItem campusItem : campusesList) {

            if (CAMPUS_RESERVATION == campusItem.feature_id) {
                enabled = campusItem.enabled;
                break;
            }

        }
        return enabled;


    }
}
