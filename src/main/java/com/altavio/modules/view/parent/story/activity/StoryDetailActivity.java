package com.altavio.modules.view.parent.story.activity;

import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

/**
 * One story in detail, a React screen; its props are the intent's extras ("note_id", "is_read_record").
 */
public class StoryDetailActivity extends BaseReactActivity {
    @Override
    public String componentName() {
        return "StoryDetailApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
    }
}
