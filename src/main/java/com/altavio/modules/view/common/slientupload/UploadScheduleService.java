/*
 * Registers with the default EventBus while the service exists and handles schedule-add events. It
 * picks a ScheduleHandler by business type and saves a schedule row. It then chains the upload,
 * one status row per uploaded media and the handler's create call on an IO thread. Only after
 * create emits is the row marked successful, the uploaded files deleted and onSuccess called; an
 * error is only logged. The nested FileBackup, reached through THIS, copies files into internal
 * storage and is not called by the service itself.
 */
package com.altavio.modules.view.common.slientupload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import com.altavio.common.EventMessage;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.pojo.slientupload.SlientUploadSchedule;
import com.altavio.modules.pojo.slientupload.SlientUploadStatus;
import com.altavio.modules.view.common.slientupload.uploadhandler.AddFeedScheduleHandler;
import com.altavio.modules.view.common.slientupload.uploadhandler.AddGalleryScheduleHandler;
import com.altavio.modules.view.common.slientupload.uploadhandler.AddStoryScheduleHandler;
import com.altavio.utils.GsonHelper;
import com.altavio.utils.RxQiniu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Runs the background uploads: on "upload.schedule.add" it stores the schedule, uploads its files (the
 * copies, deleted once the record exists) and has the handler of its buinessType create the record; a
 * schedule that fails stays not successful.
 */
public class UploadScheduleService extends Service {

    /**
     * FileBackup keeps no fields, so this one instance serves every caller.
     */
    public static final FileBackup THIS = new FileBackup();

    /**
     * Creates the record of one kind of schedule once its files are uploaded.
     */
    public interface ScheduleHandler<T> {
        void onStart(AddScheduleParam param);

        Observable<T> create(AddScheduleParam param, List<Media> medias);

        void onSuccess(T created);
    }

    public static class FileBackup {
        /**
         * Copies the files into the app's storage, so that the upload does not depend on them; answers
         * the copies (first) and their files (second). A file that can't be copied is left out of both,
         * so the callers compare the copies with the files they asked for.
         */
        public Observable<Pair<List<String>, List<String>>> bakUploadFilesObservable(Context context, List<String> files) {
            // fromCallable delays the copying until subscription and runs it on the subscriber's
            // scheduler; any exception other than IOException ends the observable with an error.
            return Observable.fromCallable(() -> {
                File dir = new File(context.getFilesDir(), "upload");
                // The result of mkdirs is ignored; if the directory is missing, every
                // FileOutputStream fails with an IOException and every file is left out.
                dir.mkdirs();
                List<String> copies = new ArrayList<>();
                List<String> copied = new ArrayList<>();
                for (String path : files) {
                    // The copy gets a random UUID name plus the text from the source's last dot;
                    // for example, photo.jpg becomes upload/<uuid>.jpg, so two sources with the
                    // same name never overwrite each other.
                    File copy = new File(dir, UUID.randomUUID() + path.substring(path.lastIndexOf('.')));
                    try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB blocks until read reports the end of the file.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        // Both lists grow only after a full copy, so index i of copies always
                        // pairs with index i of copied.
                        copies.add(copy.getPath());
                        copied.add(path);
                    } catch (IOException e) {
                        // A partly written copy is removed, so a failed file leaves nothing in the
                        // upload directory.
                        copy.delete();
                    }
                }
                return Pair.create(copies, copied);
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Events are received only between this registration and the unregistration in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound.
        return null;
    }

    @Subscribe
    public void onScheduleAdd(EventMessage<AddScheduleParam> event) {
        // EventBus also delivers subclasses such as UploadScheduleEvent here, including the events
        // the handlers post themselves, so any action other than the add action is ignored.
        if (!"upload.schedule.add".equals(event.action)) {
            return;
        }
        AddScheduleParam param = event.data;
        ScheduleHandler<Object> handler;
        if ("story".equals(param.buinessType)) {
            // The raw cast lets handlers with different result types share one Object-typed
            // variable; a result only ever goes back to the onSuccess of the handler that created
            // it.
            handler = (ScheduleHandler) new AddStoryScheduleHandler();
        } else if ("gallery".equals(param.buinessType)) {
            handler = (ScheduleHandler) new AddGalleryScheduleHandler();
        } else if ("feed".equals(param.buinessType)) {
            handler = (ScheduleHandler) new AddFeedScheduleHandler();
        } else {
            Log.w("UploadSchedule", "no handler for " + param.buinessType);
            // An unknown type is dropped before anything is saved, so it leaves no schedule row.
            return;
        }
        SlientUploadSchedule schedule = new SlientUploadSchedule();
        schedule.business_type = param.buinessType;
        schedule.param = GsonHelper.THIS.getGson().toJson(param);
        // The row is saved before the upload and is not yet marked successful, so a schedule whose
        // upload or create fails stays in the table, where the story handler's
        // getNonSuccessSchedule reads it back.
        schedule.save();
        // onStart runs on the posting thread before the upload begins.
        handler.onStart(param);
        // The chain fails as a whole: an error from the upload, a status save or create reaches
        // the logging callback, and the row is left unsuccessful with no retry.
        RxQiniu.THIS.uploadFile(param.buinessType, param.files, param.isOriginal)
                .flatMap(medias -> {
                    for (int i = 0; i < medias.size(); i++) {
                        SlientUploadStatus status = new SlientUploadStatus();
                        // Pairs the i-th uploaded media with the i-th source file by position; for
                        // example, medias [m1, m2] and sourceFiles [a.jpg, b.jpg] give rows a.jpg
                        // with m1 and b.jpg with m2.
                        status.source = param.extra.sourceFiles.get(i);
                        status.media_id = medias.get(i).media_id;
                        status.save();
                    }
                    return handler.create(param, medias);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(created -> {
                    // With no observeOn, this callback and the handler's onSuccess run on an IO
                    // thread.
                    schedule.success = true;
                    schedule.save();
                    for (String copy : param.files) {
                        // param.files holds the uploaded copies, so only these are removed; the
                        // files listed in extra.sourceFiles are kept.
                        new File(copy).delete();
                    }
                    handler.onSuccess(created);
                }, e -> Log.w("UploadSchedule", "schedule " + schedule.getId() + " failed", e));
    }
}
