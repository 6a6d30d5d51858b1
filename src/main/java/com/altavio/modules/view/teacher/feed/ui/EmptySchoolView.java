/*
 * Shows a placeholder that fills this FrameLayout when the user has no school: its layout has a
 * button that opens AddSchoolActivity, a refresh control that forwards to an optional listener,
 * and a hint block about waiting for approval. Each constructor inflates and binds the layout at
 * once, so show, showWithApprovalHint and hide can be called right after construction.
 */
package com.altavio.modules.view.teacher.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altavio.R;
import com.altavio.modules.view.common.more.activity.AddSchoolActivity;
import com.altavio.views.BorderTextView;
import com.altavio.views.ImageBehindTextLayout;

/**
 * @description: 未加入学校时的提示界面
 */

public class EmptySchoolView extends FrameLayout {
    /**
     * Context given to the constructor, kept so the add-school button can start AddSchoolActivity
     * from it.
     */
    Context mContext;

    /**
     * Optional; while it is null, taps on the refresh control do nothing.
     */
    OnEmptySchoolRefreshListener mListener;

    /**
     * Every constructor stores the context and then calls init, so the content and bound fields
     * exist whichever path creates the view.
     */
    public EmptySchoolView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public EmptySchoolView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public EmptySchoolView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.mContext = context;
        init();
    }

    public void setListener(OnEmptySchoolRefreshListener mListener) {
        this.mListener = mListener;
    }

    @BindView(R.id.btn_add_school)
    BorderTextView mBtnJoinSchool;
    @BindView(R.id.hint_wait_approval)
    ImageBehindTextLayout mWaitApprovalContainer;

    @OnClick(R.id.btn_add_school)
    void onAddButtonClick() {
        Intent intent = new Intent(mContext, AddSchoolActivity.class);
        mContext.startActivity(intent);
    }

    @OnClick(R.id.refresh)
    void refresh() {
        // The null check allows the view to be used without ever calling setListener.
        if (mListener != null) {
            mListener.onEmptySchoolRefresh();
        }
    }

    private void init() {
        // Inflated with a null parent, so the layout params of the XML root are not applied;
        // addView then gives the content FrameLayout's default params.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.school_empty_layout, null);
        // Binding against contentView fills mBtnJoinSchool and mWaitApprovalContainer; show and
        // showWithApprovalHint would fail on a null container without it.
        ButterKnife.bind(this, contentView);
        addView(contentView);
    }

    public void show() {
        // Hides only the approval hint, so the plain empty-school prompt shows.
        mWaitApprovalContainer.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showWithApprovalHint() {
        mWaitApprovalContainer.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Leaves the hint's visibility as it was; the next show or showWithApprovalHint sets it again.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public interface OnEmptySchoolRefreshListener {
        void onEmptySchoolRefresh();
    }
}
