/*
 * Creates a story in two network steps. createNote posts the NoteSubmit, then the id in its body
 * is used to fetch the full behavior, and that body becomes the created value. Both steps go
 * through body, so an unsuccessful HTTP status fails the chain. The EventBus posts mark the start
 * and the success of an upload. getNonSuccessSchedule rebuilds pending notes from saved rows with
 * the same noteOf used in onStart, so listed and announced notes match.
 */
package com.altavio.modules.view.common.slientupload.uploadhandler;

import com.activeandroid.query.Select;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.StoryModel;
import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.network.response.NoteWrapper;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.pojo.slientupload.SlientUploadSchedule;
import com.altavio.modules.view.common.slientupload.AddScheduleParam;
import com.altavio.modules.view.common.slientupload.UploadScheduleEvent;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.HttpException;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * A story schedule: extra.data is the NoteSubmit, created with the uploaded medias for the chosen
 * children; "story.upload.start" carries the Note, "story.upload.success" the created NoteWrapper.
 */
public class AddStoryScheduleHandler implements UploadScheduleService.ScheduleHandler<NoteWrapper> {

    @Override
    public void onStart(AddScheduleParam param) {
        EventBus.getDefault().post(new UploadScheduleEvent<>("story.upload.start", noteOf(param)));
    }

    @Override
    public Observable<NoteWrapper> create(AddScheduleParam param, List<Media> medias) {
        NoteSubmit submit = GsonHelper.THIS.getGson().fromJson(param.extra.data, NoteSubmit.class);
        submit.users = param.extra.userIds;
        // The uploaded medias are appended after any already in the stored submit.
        submit.medias.addAll(medias);
        StoryModel model = RetrofitHelper.getService(StoryModel.class);
        // For example, a created note with id 7 leads to getBehaviorById(7), and the body of that
        // response is what onSuccess receives.
        return model.createNote(submit).flatMap(note -> model.getBehaviorById(body(note).id)).map(AddStoryScheduleHandler::body);
    }

    @Override
    public void onSuccess(NoteWrapper created) {
        EventBus.getDefault().post(new UploadScheduleEvent<>("story.upload.success", created));
    }

    /**
     * The notes of the story schedules not (yet) successful.
     */
    public List<Note> getNonSuccessSchedule() {
        List<Note> notes = new ArrayList<>();
        for (SlientUploadSchedule schedule : new Select().from(SlientUploadSchedule.class)
                .where("business_type = ? AND success = ?", "story", false).<SlientUploadSchedule>execute()) {
            notes.add(noteOf(GsonHelper.THIS.getGson().fromJson(schedule.param, AddScheduleParam.class)));
        }
        return notes;
    }

    private static <T> T body(Response<T> response) {
        if (!response.isSuccessful()) {
            // Throwing inside flatMap or map turns a non-2xx response into an error of the
            // observable instead of passing on a null body.
            throw new HttpException(response);
        }
        return response.body();
    }

    private static Note noteOf(AddScheduleParam param) {
        Note note = GsonHelper.THIS.getGson().fromJson(param.extra.data, Note.class);
        // The users come from extra.userIds and replace whatever the JSON held.
        note.users = param.extra.userIds;
        return note;
    }
}
