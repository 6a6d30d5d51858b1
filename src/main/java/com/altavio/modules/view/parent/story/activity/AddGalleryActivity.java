/*
 * Lets a parent pick local photos and videos, the users they concern, optional tags and an
 * original-quality flag, then hands the files to the upload schedule. onCreate registers with
 * EventBus, embeds a MediaSelectorFragment that reports back through onMediaSelect and
 * onFinishSelect, and fills a horizontal list of related children with preset checks.
 * onMediaSelect keeps a running byte total of local selections for the original-photo label.
 * onFinishSelect requests storage permissions, backs the files up through UploadScheduleService on
 * an io thread, and posts an "upload.schedule.add" event with the schedule parameters before
 * closing. The isOriginPhoto flag is shared by the checkbox row, an EventBus message, the preview
 * and MediaCache.
 */
package com.altavio.modules.view.parent.story.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.MediaCache;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserRelationsCache;
import com.altavio.modules.network.param.BulkCreateGalleryParam;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.common.media.activity.MediaPreviewPagerActivity;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.selector.bean.MediaEvent;
import com.altavio.modules.view.common.selector.builder.MediaSelector;
import com.altavio.modules.view.common.selector.fragment.MediaSelectorFragment;
import com.altavio.modules.view.common.slientupload.AddScheduleParam;
import com.altavio.modules.view.common.slientupload.AddScheduleParamExtra;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.common.tag.activity.ChooseTagActivity;
import com.altavio.modules.view.parent.story.adapter.GalleryChildrenChooseAdapter;
import com.altavio.utils.DensityUtil;
import com.altavio.utils.GsonHelper;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.PermissionHelper;
import com.altavio.utils.UmengUtils;
import com.altavio.views.BorderTextView;
import com.nispok.snackbar.Snackbar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the selector fragment's listener in onCreate, so the fragment calls onMediaSelect
 * on each toggle and onFinishSelect on confirmation.
 */
public class AddGalleryActivity extends BaseActivity implements MediaSelectorFragment.MediaSelectorListener {
    @BindView(R.id.children_list)
    RecyclerView mChildrenList;
    @BindView(R.id.tv_origin_photo_size)
    TextView mOriginPhotoSize;
    @BindView(R.id.btn_add_tag)
    BorderTextView mBtnAddTag;
    @BindView(R.id.btn_preview)
    BorderTextView mBtnPreview;
    @BindView(R.id.checkbox)
    CheckBox mCheckbox;
    @BindView(R.id.ll_origin_photo)
    LinearLayout mOriginPhotoContainer;
    @BindView(R.id.iv_expand)
    ImageView mExpand;

    /**
     * Stays null when there are no related children, because initView returns before creating it.
     */
    private GalleryChildrenChooseAdapter mAdapter;
    /**
     * Bytes of the currently selected local files; remote URLs never count, and the total is
     * clamped at zero.
     */
    private long mSelectedFileSize = 0;
    /**
     * Refilled in place from ChooseTagActivity results; the same list goes into extra.tags and
     * into the serialized extra.data.
     */
    private ArrayList<Tag> mChoosedTags = new ArrayList<>();
    /**
     * Changed by a row tap or a "media.is.original" event; setOriginal then copies it to the
     * checkbox, MediaCache, styles and label.
     */
    private boolean isOriginPhoto = false;
    private float mChildListHeight;

    private MediaSelectorFragment mediaSelectorFragment;
    /**
     * Backed-up paths of the latest export; the same list object becomes both params.files and
     * extra.files.
     */
    private List<String> mBakUploadFile = new ArrayList<>();

    /**
     * Runs on the main thread; only the "media.is.original" action counts, and its data must be a
     * Boolean or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsOriginalChanged(EventMessage em) {
        if ("media.is.original".equals(em.action)) {
            isOriginPhoto = (boolean) em.data;
            setOriginal();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when a subscriber registers twice, so any earlier registration of this
        // instance is dropped first.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

        initData();
        initEvent();
        // The selector allows at most 30 images and 3 videos and uses request code 10001;
        // getOpenFragmentInstance yields the fragment embedded below.
        mediaSelectorFragment = new MediaSelector.Builder()
                .setRequestCode(10001)
                .setActivity(this)
                .setMaxImage(30)
                .setMaxVideo(3)
                .setIsMustChoose(true)
                .setCloudShow(false)
                .setShowUploadedTag(true)
                .build()
                .getOpenFragmentInstance();
        mediaSelectorFragment.setMediaSelectorListener(this);

        // 将选择照片的fragment添加进来
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.container, mediaSelectorFragment);
        // Allowing state loss lets the commit go through even after the state has been saved,
        // rather than throwing IllegalStateException.
        transaction.commitAllowingStateLoss();
        initView();
    }

    private void initData() {

    }

    /**
     * Without related children it shows a toast and stops, leaving mAdapter null so that
     * onFinishSelect later refuses to upload. Otherwise the ids of the user's children and
     * guardian users start checked.
     */
    private void initView() {
        List<User> users = UserRelationsCache.THIS.getMyRelationsChildren();
        if (users == null || users.isEmpty()) {
            showToast(getString(R.string.hint_has_no_related_children));
            return;
        }
        List<Integer> checkedUser = new ArrayList<>();
        checkedUser.addAll(OrgCache.THIS.getMyChildrenId());
        checkedUser.addAll(OrgCache.THIS.getMyGuardianUserIds());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        mChildrenList.setLayoutManager(layoutManager);
        // Color 0 makes the 8dp divider transparent, so it only spaces the items.
        mChildrenList.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .color(0)
                .size(DensityUtil.dip2px(this, 8f))
                .build());
        mAdapter = new GalleryChildrenChooseAdapter(this, users);
        mAdapter.setChecked(checkedUser);
        mChildrenList.setAdapter(mAdapter);
        // The label starts as the plain hint because isOriginPhoto starts false.
        setFileSize(false);
    }

    /**
     * throttleFirst passes the first tap of each one-second window: taps at 0 s, 0.4 s and 1.2 s
     * run the handler at 0 s and 1.2 s.
     */
    private void initEvent() {
        RxView.clicks(mBtnPreview)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        onPreview();
                    }
                });
        RxView.clicks(mOriginPhotoContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        onOriginPhotoClick();
                    }
                });
        RxView.clicks(mBtnAddTag)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        onChooseTag();
                    }
                });
    }

    /**
     * Passes umengPoint a name ending in the flag, for example "parAddGalleryOriginPhoto_true".
     * When the flag is true, the hint is formatted with mSelectedFileSize in a readable unit from
     * Formatter.formatFileSize; when false, the hint carries no size.
     */
    private void setFileSize(boolean isOriginChoosed) {
        UmengUtils.umengPoint(this, "parAddGalleryOriginPhoto_" + isOriginChoosed);
        if (isOriginChoosed) {
            String fileSizeHint = getString(R.string.hint_origin_photo_size);
            mOriginPhotoSize.setText(String.format(fileSizeHint, Formatter.formatFileSize(this, mSelectedFileSize)));
        } else {
            mOriginPhotoSize.setText(getString(R.string.hint_origin_photo));
        }
    }

    public List<Integer> getSelectedUsers() {
        // Returns a fixed-size snapshot of the checked ids, so adding to it throws. Without
        // related children there is no adapter and nothing is checked.
        if (mAdapter == null) return new ArrayList<>();
        return Arrays.asList(mAdapter.getCheckedSet().toArray(new Integer[0]));
    }

    /**
     * With no checked user it shows a toast and schedules nothing. The media URLs are collected in
     * selection order, and their count is later compared with the number of backed-up paths.
     */
    @Override
    public void onFinishSelect(List<MediaBean> medias) {
        if (getSelectedUsers().size() == 0) {
            showToast(getString(R.string.hint_please_choose_child));
            return;
        }

        final List<String> files = new ArrayList<>();
        for (MediaBean media : medias) {
            files.add(media.url);
        }

        final RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean that is true only if both permissions are granted; false
        // throws PermissionRefusedException inside flatMap, which ends in onError with a Snackbar.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .flatMap(new Function<Boolean, ObservableSource<Pair<List<String>, List<String>>>>() {
                    @Override
                    public ObservableSource<Pair<List<String>, List<String>>> apply(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            throw new PermissionHelper.PermissionRefusedException();
                        }
                        // The loading dialog opens before the backup starts; both onNext branches
                        // and onError dismiss it.
                        showLoadingDialog(getString(R.string.hint_upload_file_exporting));
                        // The backup runs on an io thread and results come back on the main
                        // thread, so onNext can touch views and its Handler binds to the main
                        // looper.
                        return UploadScheduleService.THIS.bakUploadFilesObservable(AddGalleryActivity.this, files)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribe(new Observer<Pair<List<String>, List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<List<String>, List<String>> stringListPair) {
                        // Cleared first so a repeated confirmation does not keep paths from an
                        // earlier export.
                        mBakUploadFile.clear();
                        mBakUploadFile.addAll(stringListPair.first);
                        // first holds the backed-up paths, and the upload is scheduled only when
                        // every selected file has one. For example, 3 selected files need 3
                        // backed-up paths; fewer end the export with a toast. second holds the
                        // source paths and goes into extra.sourceFiles.
                        if (mBakUploadFile.size() == files.size()) {
                            AddScheduleParam params = new AddScheduleParam();
                            params.buinessType = "gallery";
                            params.files = mBakUploadFile;
                            params.isOriginal = isOriginPhoto;
                            AddScheduleParamExtra extra = new AddScheduleParamExtra();
                            // extra.data is the JSON of a BulkCreateGalleryParam built from the
                            // chosen tags.
                            extra.data = GsonHelper.THIS.getGson().toJson(new BulkCreateGalleryParam(mChoosedTags));
                            extra.files = mBakUploadFile;
                            extra.tags = mChoosedTags;
                            // Takes a new snapshot of checked users when the backup finishes, so
                            // changes made during the export are included.
                            extra.userIds = getSelectedUsers();
                            extra.sourceFiles = stringListPair.second;
                            params.extra = extra;

                            // 添加一条上传记录
                            EventBus.getDefault().post(new EventMessage<>("upload.schedule.add", params));
                            EventBus.getDefault().post(new EventMessage<>("gallery.upload.start"));

                            // The Handler is created on the main thread, so the dialog closes and
                            // the activity finishes there 500 ms after the events are posted.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                    finish();
                                }
                            }, 500);

                        } else {
                            dismissDialog();
                            showToast(getString(R.string.hint_upload_file_export_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // A refused permission shows a Snackbar asking for it; any other error,
                        // including one from the backup, shows the export-failure toast.
                        if (e instanceof PermissionHelper.PermissionRefusedException) {
                            Snackbar.with(AddGalleryActivity.this)
                                    .text(R.string.hint_allow_relate_permission)
                                    .show(AddGalleryActivity.this);
                        } else {
                            showToast(getString(R.string.hint_upload_file_export_fail));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LetuUtils.startUploadScheduleService(this);
    }

    /**
     * Only local paths change the total; URLs starting with "http" are skipped entirely, including
     * the preview style update. For example, adding files of 3 MB and 1 MB gives 4 MB, and
     * removing the 3 MB file leaves 1 MB. File.length() is 0 for a missing file, and a total below
     * zero is reset to 0.
     */
    @Override
    public void onMediaSelect(boolean isAdd, MediaBean mediaBean) {
        if (!mediaBean.url.startsWith("http")) {
            long size = new File(mediaBean.url).length();
            if (isAdd) {
                mSelectedFileSize += size;
            } else {
                mSelectedFileSize -= size;
            }
            if (mSelectedFileSize < 0) {
                mSelectedFileSize = 0;
            }
            // The preview button looks active whenever the fragment holds any selected media.
            setPreviewStyle(mediaSelectorFragment.getAllSelectedMedias().size() > 0);
            // The label shows a size only in original mode, so it is refreshed only then.
            if (isOriginPhoto) {
                setFileSize(isOriginPhoto);
            }
        }

    }

    /**
     * 预览选择图片
     */
    void onPreview() {
        UmengUtils.umengPoint(this, "parAddGalleryPreview");
        // With no selection it only shows a toast. Otherwise MediaCache receives the original flag
        // and the selected list before the preview opens at index 0 with the selected-media map.
        if (mediaSelectorFragment.getAllSelectedMedias().size() == 0) {
            showToast(getString(R.string.hint_please_choose_photo));
            return;
        }
        MediaCache.THIS.setMediaIsOriginal(isOriginPhoto);
        MediaCache.THIS.saveMediaBeanList(mediaSelectorFragment.getAllSelectedMedias());
        MediaPreviewPagerActivity.openMediaPreviewPagerActivity(this, isOriginPhoto, 0, mediaSelectorFragment.getAllSelectedMediaMap());
    }

    /**
     * 选择标签
     */
    void onChooseTag() {
        UmengUtils.umengPoint(this, "parAddGalleryTag");
        Intent intent = new Intent(this, ChooseTagActivity.class);
        intent.putExtra("umeng", "_Gallery");
        // Current tags are passed only when some exist; the result returns to onActivityResult
        // under request code 40001.
        if (mChoosedTags != null && mChoosedTags.size() > 0) {
            intent.putParcelableArrayListExtra("choosedTags", mChoosedTags);
        }
        startActivityForResult(intent, 40001);
    }

    /**
     * 原始照片
     */
    void onOriginPhotoClick() {
        // Flips the flag, then setOriginal brings the checkbox, MediaCache, colors and label in
        // line with it.
        isOriginPhoto = !isOriginPhoto;
        setOriginal();
    }

    /**
     * Shared by the row tap and the EventBus message, so both paths update the same four places.
     */
    private void setOriginal() {
        mCheckbox.setChecked(isOriginPhoto);
        MediaCache.THIS.setMediaIsOriginal(isOriginPhoto);
        setOriginalPhotoStyle();
        setFileSize(isOriginPhoto);
    }

    @OnClick(R.id.add_gallery_ll_expand)
    void onExpandClick() {
        // Hides or shows the children list, turning the arrow to 180 or 0 degrees over 500 ms; the
        // list's height is recorded just before hiding.
        if (mChildrenList.getVisibility() == View.VISIBLE) {
            mChildListHeight = mChildrenList.getHeight();
            mChildrenList.setVisibility(View.GONE);
            mExpand.animate()
                    .rotation(180f)
                    .setDuration(500)
                    .start();
        } else {
            mChildrenList.setVisibility(View.VISIBLE);
            mExpand.animate()
                    .rotation(0f)
                    .setDuration(500)
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0: a returned media item is reposted on EventBus as a MediaEvent.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    MediaBean mediaBean = data.getParcelableExtra("media");
                    EventBus.getDefault().post(new MediaEvent(mediaBean, true));
                }
                break;
            case 40001:
                if (resultCode == Activity.RESULT_OK) {
                    // is_none defaults to true, so a result without that extra clears the tags and
                    // greys the button.
                    boolean isNone = data.getBooleanExtra("is_none", true);
                    if (isNone) {
                        mChoosedTags.clear();
                        mBtnAddTag.setTextColor(ContextCompat.getColor(this, R.color.btn_text_disable));
                        mBtnAddTag.setBorderColor(ContextCompat.getColor(this, R.color.btn_border_disable));
                    } else {
                        ArrayList<Tag> tags = data.getParcelableArrayListExtra("choosedTags");
                        // A null tag list leaves the current tags and button colors unchanged.
                        if (tags != null) {
                            mChoosedTags.clear();
                            mChoosedTags.addAll(tags);
                            mBtnAddTag.setTextColor(ContextCompat.getColor(this, R.color.btn_text_enable));
                            mBtnAddTag.setBorderColor(ContextCompat.getColor(this, R.color.btn_border_enable));
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and clears the original flag that setOriginal and onPreview
        // stored in MediaCache.
        EventBus.getDefault().unregister(this);

        MediaCache.THIS.clearMediaOriginal();
        UmengUtils.release();
        super.onDestroy();
    }

    /**
     * Colors the size label and row border from isOriginPhoto; called from setOriginal.
     */
    void setOriginalPhotoStyle() {
        if (isOriginPhoto) {
            mOriginPhotoSize.setTextColor(ContextCompat.getColor(this, R.color.btn_text_enable));
            mOriginPhotoContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_basecolor));
        } else {
            mOriginPhotoSize.setTextColor(ContextCompat.getColor(this, R.color.btn_text_disable));
            mOriginPhotoContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_gray));
        }
    }

    /**
     * Uses the enabled colors while any media is selected and the disabled colors otherwise;
     * called from onMediaSelect.
     */
    void setPreviewStyle(boolean isactive) {
        if (isactive) {
            mBtnPreview.setTextColor(ContextCompat.getColor(this, R.color.btn_text_enable));
            mBtnPreview.setBorderColor(ContextCompat.getColor(this, R.color.btn_border_enable));
        } else {
            mBtnPreview.setTextColor(ContextCompat.getColor(this, R.color.btn_text_disable));
            mBtnPreview.setBorderColor(ContextCompat.getColor(this, R.color.btn_border_disable));
        }
    }
}
