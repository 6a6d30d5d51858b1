/*
 * Lets a parent pick children for a story note and then queues the note's files for background
 * upload. onCreateView reads the note, the file paths and the original-quality flag from the
 * launching intent, and adds a ChildrenChooseFragment that holds the selection. Pressing the menu
 * item with at least one child chosen requests storage permissions and runs
 * bakUploadFilesObservable on an IO thread. When every file comes back, the activity posts an
 * "upload.schedule.add" event carrying the note as JSON plus the selected user ids, then closes.
 */
package com.altavio.modules.view.parent.user;

import android.Manifest;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.view.common.slientupload.AddScheduleParam;
import com.altavio.modules.view.common.slientupload.AddScheduleParamExtra;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.parent.user.fragment.ChildrenChooseFragment;
import com.altavio.utils.GsonHelper;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.PermissionHelper;
import com.altavio.utils.UmengUtils;
import com.nispok.snackbar.Snackbar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChildrenChooseActivity extends BaseHeadActivity {

    /**
     * The same instance added in onCreateView is asked for getSelectedUsers when the menu item is
     * pressed.
     */
    private ChildrenChooseFragment mChildrenChooseFragment;
    private NoteSubmit mNoteSubmit;
    /**
     * Replaced by the first list of the export result in onNext; the param and its extra both end
     * up holding this one list reference.
     */
    private List<String> mBakUploadFile = new ArrayList<>();
    /**
     * The paths passed in by the caller; the export result must have the same size as this list
     * for the schedule to be posted.
     */
    private List<String> mFiles;
    private boolean mIsOriginal;

    @Override
    public int getHeadTitle() {
        return R.string.choose_children;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        // These extra keys must match the ones the launching code puts; the casts are unchecked.
        mNoteSubmit = (NoteSubmit) getIntent().getSerializableExtra("note_submit");
        mFiles = (List<String>) getIntent().getSerializableExtra("files");
        mIsOriginal = getIntent().getBooleanExtra("is_original", false);
        mChildrenChooseFragment = ChildrenChooseFragment.getInstance(mNoteSubmit);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.child_fl_main, mChildrenChooseFragment);
        ft.commit();
    }

    @Override
    public int getLayout() {
        return R.layout.child_choose_layout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected does not check which item was pressed, so every selection takes
        // the same path.
        menu.add(R.string.hint_finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        LetuUtils.startUploadScheduleService(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes a rapid repeat tap, so a second export cannot start while the
        // first is running.
        if (LetuUtils.isFastClick()) {
            return true;
        }

        // With nothing selected the user only gets a hint, and no permission request or export
        // happens.
        if (mChildrenChooseFragment.getSelectedUsers().size() == 0) {
            showToast(getString(R.string.hint_please_choose_child));
            return super.onOptionsItemSelected(item);
        }

        uploadStory();

        return super.onOptionsItemSelected(item);
    }

    private void uploadStory() {
        RxPermissions permissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for the pair, true only when both permissions are
        // granted.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .flatMap(new Function<Boolean, ObservableSource<Pair<List<String>, List<String>>>>() {
                    @Override
                    public ObservableSource<Pair<List<String>, List<String>>> apply(Boolean granted) throws Exception {
                        // Throwing here ends the stream in onError, which recognises this
                        // exception type and shows the permission snackbar instead of the
                        // export-failure toast.
                        if (!granted) {
                            throw new PermissionHelper.PermissionRefusedException();
                        }
                        // Every onNext and onError branch below dismisses this dialog.
                        showLoadingDialog(getString(R.string.hint_upload_file_exporting));
                        UmengUtils.umengPoint(ChildrenChooseActivity.this, "parChildrenChooseConfirm");
                        // The export runs on the IO scheduler, and results are delivered on the
                        // main thread so onNext can touch dialogs and finish the activity.
                        return UploadScheduleService.THIS.bakUploadFilesObservable(ChildrenChooseActivity.this, mFiles)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribe(new Observer<Pair<List<String>, List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<List<String>, List<String>> filePair) {
                        // The coordinates are zeroed before the note is serialized at the extra's
                        // data field, so the posted JSON always carries 0 for both.
                        mNoteSubmit.latitude = 0d;
                        mNoteSubmit.longitude = 0d;
                        mBakUploadFile.clear();
                        mBakUploadFile = filePair.first;
                        // Every input file must yield an exported path: with 3 files in and 2 out,
                        // the export-failure toast shows and the activity stays open.
                        if (mBakUploadFile.size() == mFiles.size()) {
                            AddScheduleParam param = new AddScheduleParam();
                            param.buinessType = "story";
                            param.files = mBakUploadFile;
                            param.isOriginal = mIsOriginal;
                            AddScheduleParamExtra extra = new AddScheduleParamExtra();
                            extra.data = GsonHelper.THIS.getGson().toJson(mNoteSubmit);
                            extra.files = mBakUploadFile;
                            extra.tags = mNoteSubmit.choosedTags;
                            extra.userIds = mChildrenChooseFragment.getSelectedUsers();
                            // The second list of the pair travels alongside the exported paths as
                            // sourceFiles.
                            extra.sourceFiles = filePair.second;
                            param.extra = extra;
                            // The schedule is handed off as an event, and the activity finishes
                            // immediately after without waiting for any upload.
                            EventBus.getDefault().post(new EventMessage<>("upload.schedule.add", param));
                            dismissDialog();
                            finish();
                        } else {
                            dismissDialog();
                            showToast(getString(R.string.hint_upload_file_export_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        if (e instanceof PermissionHelper.PermissionRefusedException) {
                            Snackbar.with(ChildrenChooseActivity.this)
                                    .text(R.string.hint_allow_relate_permission)
                                    .show(ChildrenChooseActivity.this);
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
    protected void onDestroy() {
        // Releases the analytics helper before the base teardown runs.
        UmengUtils.release();
        super.onDestroy();
    }
}
