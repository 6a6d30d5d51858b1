/*
 * Shows attendance and assessment cards for one user at one school. Each card is shown or hidden
 * by the enabled flag of the matching feature in the passed list, and an empty view appears when
 * both cards end up hidden. onCreateView reads the ids and the list from the intent before
 * handleVisibility runs. The click handlers pass those same ids on to the detail screens.
 */
package com.altavio.modules.view.parent.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.modules.pojo.campus.CampusItem;
import com.altavio.views.CommonEmptyView;

import java.util.ArrayList;

public class CampusAnalysisActivity extends BaseHeadActivity {

    private int mUserId;
    private int mSchoolId;
    private ArrayList<CampusItem> mCampusItems;
    @BindView(R.id.cv_attendance)
    CardView mAttendanceView;
    @BindView(R.id.cv_assessment)
    CardView mAssessmentView;
    @BindView(R.id.rl_empty)
    CommonEmptyView mEmptyLayout;

    @Override
    public int getHeadTitle() {
        return R.string.title_analysis;
    }

    public static void startActivity(Context context, int userId, int schoolId, ArrayList<CampusItem> campusItems) {
        Intent intent = new Intent(context, CampusAnalysisActivity.class);
        intent.putExtra("user_id", userId).putExtra("school_id", schoolId).putExtra("campus_item", campusItems);
        context.startActivity(intent);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        mUserId = getIntent().getIntExtra("user_id", 0);
        mSchoolId = getIntent().getIntExtra("school_id", 0);
        mCampusItems = (ArrayList<CampusItem>) getIntent().getSerializableExtra("campus_item");

        toolBar.setNavigationIcon(R.mipmap.icon_close);

        handleVisibility();
    }

    /**
     * Does nothing when the list is null or empty, so both cards keep the visibility the layout
     * gives them and no empty view appears. Features other than attendance and assessment are
     * ignored. A card whose feature is absent from the list also keeps its layout visibility.
     */
    private void handleVisibility() {
        if (mCampusItems != null) {
            if (!mCampusItems.isEmpty()) {
                for (CampusItem campusItem : mCampusItems) {
                    switch (campusItem.feature_id) {
                        case CampusItem.CAMPUS_ATTENDANCE:
                            mAttendanceView.setVisibility(campusItem.enabled ? View.VISIBLE : View.GONE);
                            break;
                        case CampusItem.CAMPUS_ASSESSMENT:
                            mAssessmentView.setVisibility(campusItem.enabled ? View.VISIBLE : View.GONE);
                            break;
                    }
                }
                // Checked after the whole loop so the empty view appears only when neither card
                // survived, e.g. attendance and assessment both disabled, or one disabled and the
                // other hidden by the layout.
                if (mAttendanceView.getVisibility() == View.GONE && mAssessmentView.getVisibility() == View.GONE) {
                    mEmptyLayout.showEmpty(getString(R.string.hint_empty_no_content), R.mipmap.icon_empty_bulletin);
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.campus_analysis_layout;
    }

    @OnClick(R.id.rl_attendance)
    public void jumpAttendance() {
        // Uses the ids stored in onCreateView; they are 0 when the intent carried none.
        CampusAttendanceActivity.startActivity(this, mUserId, mSchoolId);
    }


    @OnClick(R.id.rl_assessment)
    public void jumpAssessment() {
        CampusAssessmentActivity.startActivity(this, mUserId, mSchoolId);
    }
}
