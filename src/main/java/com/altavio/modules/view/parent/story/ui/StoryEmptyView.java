/*
 * Placeholder view for the story feed, shown either when the user has no children or when a search
 * returns nothing. Each constructor inflates the same layout and binds its views, and the add
 * button posts a "PushSelectGender" event on the default EventBus rather than acting directly.
 */
package com.altavio.modules.view.parent.story.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altavio.R;
import com.altavio.common.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class StoryEmptyView extends FrameLayout {

    @BindView(R.id.story_iv_add_child)
    ImageView mAddButton;
    @BindView(R.id.story_iv_hint)
    TextView mHintTextView;

    public StoryEmptyView(Context context) {
        super(context);
        init();
    }

    public StoryEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoryEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @OnClick(R.id.story_iv_add_child)
    void onAddButtonClick() {
        EventBus.getDefault().post(new EventMessage<>("PushSelectGender"));
    }

    private void init() {
        // Inflated without a parent and then added, so this FrameLayout becomes the layout's
        // container; binding targets the inflated view where the ids live.
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.story_empty_layout, null);
        addView(moreView);
        ButterKnife.bind(this, moreView);
    }

    public void showEmptyChildren() {
        setVisibility(VISIBLE);
        mHintTextView.setText(R.string.hint_none_children);
        mAddButton.setVisibility(VISIBLE);
    }

    public void showEmptySearchResult() {
        setVisibility(VISIBLE);
        mHintTextView.setText(R.string.hint_search_empty_data);
        // INVISIBLE rather than GONE keeps the button's space so the hint does not move.
        mAddButton.setVisibility(INVISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
