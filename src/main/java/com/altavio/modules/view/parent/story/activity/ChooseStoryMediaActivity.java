/*
 * Lets a user pick photos and videos for a story inside an embedded media selector, and returns
 * the picks to the caller. The picks already chosen and the "original photo" flag arrive in the
 * intent. They are handed to the selector, and the running byte total of local files is shown when
 * the original option is on. The selector reports each pick and the final list back through the
 * listener methods. The original flag is shared through MediaCache and EventBus with the preview
 * screen, so a toggle made there comes back through onIsOriginalChanged. onFinishSelect returns
 * the list and the flag with RESULT_OK.
 */
package com.altavio.modules.view.parent.story.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.MediaCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.view.common.media.activity.MediaPreviewPagerActivity;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.selector.bean.MediaEvent;
import com.altavio.modules.view.common.selector.builder.MediaSelector;
import com.altavio.modules.view.common.selector.fragment.MediaSelectorFragment;
import com.altavio.utils.UmengUtils;
import com.altavio.views.BorderTextView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps mSelectedFileSize as the byte sum of the selected local files; items whose url starts with
 * "http" are counted as selected but add no bytes.
 */
public class ChooseStoryMediaActivity extends BaseActivity implements MediaSelectorFragment.MediaSelectorListener {

    @BindView(R.id.btn_preview)
    BorderTextView mBtnPreview;
    @BindView(R.id.checkbox)
    CheckBox mCheckbox;
    @BindView(R.id.tv_origin_photo_size)
    TextView mOriginPhotoSize;
    @BindView(R.id.ll_origin_photo)
    LinearLayout mOriginPhotoContainer;

    private MediaSelectorFragment mediaSelectorFragment;

    private List<MediaBean> mMedias = new ArrayList<>();
    private long mSelectedFileSize = 0;
    private boolean isOriginPhoto = false;

    /**
     * Runs on the main thread because it touches views; only the "media.is.original" action is
     * handled, and its data must be a Boolean or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsOriginalChanged(EventMessage message) {
        if ("media.is.original".equals(message.action)) {
            isOriginPhoto = (boolean) message.data;
            setOriginal();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_story_choose_media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus refuses to register the same subscriber twice, so any earlier registration is
        // dropped before registering again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);

        // initData must run before the builder so the picks from the intent become the selector's
        // initial selection.
        initData();
        initEvent();

        // Limits the selector to 30 images and 3 videos, with cloud items hidden and uploaded
        // items tagged; request code 10001 is passed to the builder.
        mediaSelectorFragment = new MediaSelector.Builder()
                .setRequestCode(10001)
                .setActivity(this)
                .setSelectedMedias(mMedias)
                .setMaxImage(30)
                .setMaxVideo(3)
                .setCloudShow(false)
                .setShowUploadedTag(true)
                .build()
                .getOpenFragmentInstance();
        mediaSelectorFragment.setMediaSelectorListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, mediaSelectorFragment);
        // commitAllowingStateLoss lets the fragment be added even if the state has already been
        // saved.
        transaction.commitAllowingStateLoss();

        initView();
    }

    private void initData() {
        // The caller passes the current picks and the original flag under the same keys that
        // onFinishSelect writes back, so reopening the screen restores the earlier choice.
        mMedias = (List<MediaBean>) getIntent().getSerializableExtra("selected_media");
        isOriginPhoto = getIntent().getBooleanExtra("is_photo_original", false);
        MediaCache.THIS.setMediaIsOriginal(isOriginPhoto);
    }

    private void initEvent() {
        RxView.clicks(mBtnPreview).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                onPreview();
            }
        });

        RxView.clicks(mOriginPhotoContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                onOriginPhotoClick();
            }
        });
    }

    private void initView() {
        setOriginalPhotoStyle();
        mCheckbox.setChecked(isOriginPhoto);

        // Seeds the byte total from the initial picks. For example, two local files of 1,500 and
        // 2,500 bytes plus one "http" item give 4,000. File.length() gives 0 for a path that no
        // longer exists.
        if (mMedias != null) {
            setPreviewStyle(mMedias.size() > 0);
            for (MediaBean bean : mMedias) {
                if (!bean.url.startsWith("http")) {
                    File file = new File(bean.url);
                    mSelectedFileSize += file.length();
                }
            }
            if (mSelectedFileSize < 0) {
                mSelectedFileSize = 0;
            }
            setFileSize(isOriginPhoto);
        }
    }

    /**
     * With the flag on, the formatted total (for example 4,000 bytes shown as about "4.00 kB") is
     * put into the size hint; with it off, a plain label is shown instead.
     */
    private void setFileSize(boolean isOriginChoosed) {
        if (isOriginChoosed) {
            String fileSizeHint = getString(R.string.hint_origin_photo_size);
            mOriginPhotoSize.setText(String.format(fileSizeHint, Formatter.formatFileSize(this, mSelectedFileSize)));
        } else {
            mOriginPhotoSize.setText(getString(R.string.hint_origin_photo));
        }
    }

    @Override
    public void onFinishSelect(List<MediaBean> beans) {
        Intent intent = new Intent();
        // Copied into an ArrayList because the extra must be Serializable and the list type handed
        // in is not known.
        intent.putExtra("selected_media", new ArrayList<>(beans));
        intent.putExtra("is_photo_original", isOriginPhoto);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMediaSelect(boolean selected, MediaBean bean) {
        // Selections of remote media change the preview style but not the size.
        if (!bean.url.startsWith("http")) {
            // Adds or subtracts the file's current size. If the file changed on disk between
            // select and deselect, the total could go below zero, so it is clamped: 1,000 added,
            // then 1,200 subtracted, gives 0 and not -200.
            long fileSize = new File(bean.url).length();
            if (selected) {
                mSelectedFileSize += fileSize;
            } else {
                mSelectedFileSize -= fileSize;
            }
            if (mSelectedFileSize < 0) {
                mSelectedFileSize = 0;
            }
            // The size text is refreshed only while the original option is on, because otherwise
            // the label does not show a size.
            if (isOriginPhoto) {
                setFileSize(isOriginPhoto);
            }
        }
        // Reads the fragment's own selection, not mMedias, because the fragment holds the current
        // picks.
        setPreviewStyle(mediaSelectorFragment.getAllSelectedMedias().size() > 0);
    }


    void onPreview() {

        umengCommonPreview();

        if (mediaSelectorFragment.getAllSelectedMedias().size() == 0) {
            showToast(getString(R.string.hint_please_choose_photo));
        } else {
            // The preview screen reads the flag and the list from MediaCache, so both are saved
            // before it is opened; 0 is passed as the starting position.
            MediaCache.THIS.setMediaIsOriginal(isOriginPhoto);
            MediaCache.THIS.saveMediaBeanList(mediaSelectorFragment.getAllSelectedMedias());
            MediaPreviewPagerActivity.openMediaPreviewPagerActivity(ChooseStoryMediaActivity.this, isOriginPhoto, 0, mediaSelectorFragment.getAllSelectedMediaMap());
        }

    }

    /**
     * Logs a Umeng event whose name depends on whether the current role is parent or teacher; any
     * other role logs nothing.
     */
    private void umengCommonPreview() {

        if (UserCache.THIS.currentRoleIsParent()) {

            UmengUtils.umengPoint(this, "parChooseStoryMediaPreview");

        } else if (UserCache.THIS.currentRoleIsTeacher()) {

            UmengUtils.umengPoint(this, "teaChooseStoryMediaPreview");

        }

    }

    void onOriginPhotoClick() {
        isOriginPhoto = !isOriginPhoto;
        setOriginal();
    }

    /**
     * Used both for a local toggle and for a change posted from the preview screen, so the
     * checkbox, the MediaCache flag, the analytics event, the styling and the size text all stay
     * the same in either case.
     */
    private void setOriginal() {
        mCheckbox.setChecked(isOriginPhoto);
        MediaCache.THIS.setMediaIsOriginal(isOriginPhoto);

        umengCommonOriginPhoto();

        setOriginalPhotoStyle();
        setFileSize(isOriginPhoto);
    }

    private void umengCommonOriginPhoto() {
        if (UserCache.THIS.currentRoleIsParent()) {

            UmengUtils.umengPoint(this, "parChooseStoryMediaOriginPhoto_" + isOriginPhoto);

        } else if (UserCache.THIS.currentRoleIsTeacher()) {

            UmengUtils.umengPoint(this, "teaChooseStoryMediaOriginPhoto_" + isOriginPhoto);

        }
    }

    void setOriginalPhotoStyle() {
        if (isOriginPhoto) {
            mOriginPhotoSize.setTextColor(ContextCompat.getColor(this, R.color.btn_text_enable));
            mOriginPhotoContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_basecolor));
        } else {
            mOriginPhotoSize.setTextColor(ContextCompat.getColor(this, R.color.btn_text_disable));
            mOriginPhotoContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_gray));
        }
    }

    void setPreviewStyle(boolean isactive) {
        if (isactive) {
            mBtnPreview.setTextColor(ContextCompat.getColor(this, R.color.btn_text_enable));
            mBtnPreview.setBorderColor(ContextCompat.getColor(this, R.color.btn_border_enable));
        } else {
            mBtnPreview.setTextColor(ContextCompat.getColor(this, R.color.btn_text_disable));
            mBtnPreview.setBorderColor(ContextCompat.getColor(this, R.color.btn_border_disable));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request code 0 carries a single new media item; it is posted as a
            // selected MediaEvent for whichever subscriber adds it to the selection.
            case 0:
                if (resultCode == RESULT_OK) {
                    MediaBean mediaBean = data.getParcelableExtra("media");
                    MediaEvent mediaEvent = new MediaEvent(mediaBean, true);
                    EventBus.getDefault().post(mediaEvent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared original flag so the next picker starts from the intent's value, and
        // unregisters so no events reach a finished activity.
        MediaCache.THIS.clearMediaOriginal();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
