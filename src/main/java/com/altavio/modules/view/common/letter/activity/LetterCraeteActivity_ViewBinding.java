/*
 * Extends the base activity binding with the letter content field. It binds the EditText and
 * attaches a TextWatcher whose afterTextChanged forwards to the activity. The other two callbacks
 * do nothing. unbind() lets the base binding run first, then clears the field and removes that
 * same watcher instance.
 */
package com.altavio.modules.view.common.letter.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity_ViewBinding;

public class LetterCraeteActivity_ViewBinding<T extends LetterCraeteActivity> extends BaseHeadActivity_ViewBinding<T> {
  private View view2131952095;

  /**
   * Kept so that removeTextChangedListener gets the exact instance that was added.
   */
  private TextWatcher view2131952095TextWatcher;

  @UiThread
  public LetterCraeteActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.bulletin_et_content, "field 'mContentText' and method 'afterTextChanged'");
    target.mContentText = Utils.castView(view, R.id.bulletin_et_content, "field 'mContentText'", EditText.class);
    view2131952095 = view;
    view2131952095TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131952095TextWatcher);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind() runs, so the field can still be
    // cleared through that local afterwards.
    T target = this.target;

    super.unbind();

    target.mContentText = null;

    ((TextView) view2131952095).removeTextChangedListener(view2131952095TextWatcher);
    view2131952095TextWatcher = null;
    view2131952095 = null;
  }
}
