package com.altavio.modules.view.common.comment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;

/**
 * Writes a comment on a note, or a reply to its comment "reply_comment_id"; returns the given
 * "note_id", "note_position" and "reply_comment_id" with the "text".
 */
public class CommentActivity extends BaseHeadActivity {
    private EditText mText;

    @Override
    public int getHeadTitle() {
        return getIntent().getIntExtra("reply_comment_id", 0) != 0 ? R.string.reply : R.string.story_comment;
    }

    @Override
    public int getLayout() {
        return R.layout.comment_layout;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        mText = findViewById(R.id.comment_et_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String text = mText.getText().toString().trim();
        if (text.isEmpty()) {
            showToast(getString(R.string.comment_empty));
        } else {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("text", text));
            finish();
        }
        return true;
    }
}
