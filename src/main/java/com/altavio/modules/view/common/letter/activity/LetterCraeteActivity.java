/*
 * Screen for writing a new letter in a conversation, made of text plus up to four media picked
 * through an embedded MediaItemFragment. The conversation id and a "type" flag come from intent
 * extras, and type 1 opens the picture picker at once. Tapping Send first uploads the selected
 * files through RxQiniu, then turns the returned media into a create request for LetterService.
 * That work runs on the io scheduler and its results come back on the main thread. On success, and
 * on some errors, the screen posts an EventBus message and finishes after a toast. The
 * subscription is kept so that onDestroy can cancel it.
 */
package com.altavio.modules.view.common.letter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.altavio.MainApplication;
import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.network.DataCallbackWithError;
import com.altavio.modules.network.error.CreateLetterError;
import com.altavio.modules.network.error.Error;
import com.altavio.modules.network.model.LetterModel;
import com.altavio.modules.pojo.letter.Letter;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.service.LetterService;
import com.altavio.modules.view.common.media.fragment.MediaItemFragment;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.RxQiniu;
import com.altavio.utils.SpannableUtils;
import com.altavio.utils.StringUtils;
import com.altavio.utils.UmengUtils;
import com.thefinestartist.utils.ui.KeyboardUtil;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新建信箱
 */

public class LetterCraeteActivity extends BaseHeadActivity {

  /**
   * Assigned by LetterCraeteActivity_ViewBinding. It is also the view that afterTextChanged
   * listens to.
   */
  @BindView(R.id.bulletin_et_content) EditText mContentText;

  /**
   * Both default to 0 when the extra is missing. getOpenIntent adds no extras, so an intent built
   * by it yields 0 for each.
   */
  int mConversationId;
  int mType;
  MediaItemFragment mMediaItemFragment;
  // The upload and create request, ended with the screen.
  Disposable mCreateDisposable;

  /**
   * Value of the "type" extra that makes onCreateView open the picture picker immediately.
   */
  final static int SKIP_PICTURE = 1;

  /**
   * Runs after every edit, whether typed or pasted, so the whole Editable passes through
   * SpannableUtils.removeSpanStyle each time it changes.
   */
  @OnTextChanged(value = R.id.bulletin_et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void afterTextChanged(Editable editable) {
    SpannableUtils.removeSpanStyle(editable);
  }

  @Override public int getHeadTitle() {
    // The title follows the role stored in UserCache: parents get title_letter_create and any
    // other role gets the teacher variant.
    if (UserCache.THIS.currentRoleIsParent()) return R.string.title_letter_create;
    else return R.string.title_letter_create_teacher;
  }

  public static Intent getOpenIntent(Context context) {
    return new Intent(context, LetterCraeteActivity.class);
  }

  @Override public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {

    mConversationId = getIntent().getIntExtra("conversation_id", 0);
    mType = getIntent().getIntExtra("type", 0);

    mMediaItemFragment = new MediaItemFragment();
    // Limits the picker to 4 media per letter.
    mMediaItemFragment.setMaxSelector(4);
    // The fragment's add button opens the picker and hides the keyboard, the same steps
    // openPicture takes for type 1.
    mMediaItemFragment.setOnMediaAdd(new MediaItemFragment.OnMediaAdd() {
      @Override public void onMediaAdd() {
        mMediaItemFragment.takePictures();
        KeyboardUtil.hide(mContentText);
      }
    });

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.bulletin_fl_medias, mMediaItemFragment);
    // Runs the transaction at once instead of queueing it, so the fragment is attached before
    // openPicture() may call takePictures() on it.
    transaction.commitNowAllowingStateLoss();
    openPicture();
    // Focus goes back to the text field after the optional picker launch.
    mContentText.requestFocus();
  }

  private void openPicture(){
    if(mType == SKIP_PICTURE){
      mMediaItemFragment.takePictures();
      //隐藏键盘
      KeyboardUtil.hide(mContentText);
    }
  }

  @Override public int getLayout() {
    return R.layout.letter_create_layout;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onDestroy() {
    // Cancels an upload or create request that is still running, so its callbacks don't touch a
    // destroyed activity.
    if (mCreateDisposable != null) mCreateDisposable.dispose();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Only request code 10001 is forwarded to the media fragment. Results with any other code
      // are ignored here.
      case 10001:
        mMediaItemFragment.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The single Send item, always shown in the action bar.
    menu.add(R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Send is the only item this activity adds, and each selection is routed to createComplete.
    createComplete();
    return super.onOptionsItemSelected(item);
  }

  private void createComplete() {
    // Sending is refused only when there are no media and no text. Either one alone is enough to
    // go on.
    if (mMediaItemFragment.getMedias().isEmpty() && StringUtils.isEmpty(mContentText.getText().toString())) {
      showToast(getString(R.string.hint_bulletin_please_input_content));
    } else {
      List<String> files = new ArrayList<>();
      // Local paths or URLs of the picked media, in their display order, to be uploaded.
      for (MediaBean mediaBean : mMediaItemFragment.getMedias()) {
        files.add(mediaBean.url);
      }

      if(LetuUtils.isCurrentBuildRoleParent()){
        UmengUtils.umengPoint(this, "parent_letter_create");
      }else {
        UmengUtils.umengPoint(this, "teacher_letter_create");
      }

      // The dialog is closed in each of the three result callbacks below.
      showLoadingDialog();

      // The upload emits the list of uploaded Media, and flatMap then chains the create call onto
      // it, so the letter is only created after every file has uploaded.
      RxQiniu.THIS.uploadFile("letter", files, false)
          .flatMap(new Function<List<Media>, ObservableSource<Letter.LetterData>>() {
            @Override public ObservableSource<Letter.LetterData> apply(@NonNull List<Media> medias) throws Exception {
              LetterModel.LetterCreateBody letterCreateBody = new LetterModel.LetterCreateBody();
              // The text is read here, when the upload completes, so edits made while uploading
              // are included.
              letterCreateBody.text = mContentText.getText().toString();
              for (final Media media : medias) {
                LetterModel.LetterFile letterFile = new LetterModel.LetterFile();
                // Each uploaded media is sent by its server id and type, not by its URL.
                letterFile.file_id = media.media_id;
                letterFile.type = media.type;
                letterCreateBody.files.add(letterFile);
              }
              return LetterService.THIS.createLetter(mConversationId, letterCreateBody);
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new DataCallbackWithError<Letter.LetterData, CreateLetterError>() {
            @Override public void onSubscribe(Disposable d) {
              // Stored so that onDestroy can dispose the whole upload and create chain.
              mCreateDisposable = d;
            }

            @Override
            public void successful(Letter.LetterData bulletinData, Response response) {
              dismissDialog();
              // finish() waits for the toast delay, but the event below is posted right away.
              showToastDelay(getString(R.string.hint_create_success), new Runnable() {
                @Override public void run() {
                  finish();
                }
              });
              EventBus.getDefault().post(new EventMessage<>("letter.create.completely"));
            }

            @Override public void failed(String message, Call<Letter.LetterData> call) {
              dismissDialog();
              showToast(message);
            }

            @Override
            public void error(int code, final Error<CreateLetterError> error) {
              dismissDialog();
              // For 400, the error body is parsed and the first reason is shown. Only error codes
              // 101 and 43 then post "letter.create.error" and close the screen.
              if (code == 400) {
                parseErrorContent(error, CreateLetterError.class);
                if (error != null && error.errors != null && !error.errors.isEmpty()) {
                  final CreateLetterError errorBody = error.errors.get(0);
                  showToastDelay(errorBody.reason, new Runnable() {
                    @Override public void run() {
                      if (error.code == 101 || error.code == 43) {
                        EventBus.getDefault().post(new EventMessage<>("letter.create.error"));
                        finish();
                      }
                    }
                  });
                }
              } else if (code == 404) {
                // For 404 and 403, the screen always posts the error event and finishes after the
                // toast.
                showToastDelay(
                    MainApplication.getInstance().getString(R.string.http_error_message_not_found),
                    new Runnable() {
                      @Override public void run() {
                        EventBus.getDefault().post(new EventMessage<>("letter.create.error"));
                        finish();
                      }
                    });
              } else if(code == 403){
                showToastDelay(
                    MainApplication.getInstance().getString(R.string.http_error_message_not_forbidden),
                    new Runnable() {
                      @Override public void run() {
                        EventBus.getDefault().post(new EventMessage<>("letter.create.error"));
                        finish();
                      }
                    });
              } else {
                // Any other HTTP code shows a message formatted with that code and leaves the
                // screen open for a retry.
                showToast(getString(R.string.http_error_message_other, code));
              }
            }
          });
    }
  }

}
