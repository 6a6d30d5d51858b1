/*
 * Static helpers used around the app. They read build settings (channel, role, test mode) from
 * resources, keep a shared click debounce, start the background upload service and turn a
 * FeedRecord or Note into the submit objects that the edit screens send. The debounce keeps its
 * last-click time in a static field, so every caller shares one 500 ms window. The converters copy
 * fields one by one and take the tags from their arguments instead of from the record.
 */
package com.altavio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.altavio.MainApplication;
import com.altavio.R;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.param.FeedRecordSubmit;
import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.pojo.Geo;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.TagNode;
import com.altavio.modules.pojo.Type;
import com.altavio.modules.pojo.feed.FeedRecord;
import com.altavio.modules.pojo.org.School;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;

import java.util.ArrayList;


/**
 * The build's channel, role and test mode are settings in res/values/settings.xml.
 */
public class LetuUtils {

    public static String getChannelName(Context context) {
        return context.getString(R.string.channel_name);
    }

    public static boolean isTestMode(Context context) {
        return context.getResources().getBoolean(R.bool.test_mode);
    }

    public static String getCurrentBuildRole() {
        return MainApplication.getInstance().getString(R.string.build_role);
    }

    private static final long FAST_CLICK_MILLIS = 500;
    /**
     * The window starts in the past, so the first click is never fast: since elapsedRealtime is at
     * least 0, the difference is at least 500.
     */
    private static long sLastClickTime = -FAST_CLICK_MILLIS;

    /**
     * Whether this click came less than half a second after the one before; such a click is ignored.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The now >= check makes a time earlier than the stored one count as not fast. For clicks
        // at 1000 and 1300 ms the gap is 300, which is under 500, so the second click is fast. The
        // time is stored even for fast clicks, so clicks arriving every 300 ms all stay fast.
        boolean fast = now >= sLastClickTime && now - sLastClickTime < FAST_CLICK_MILLIS;
        sLastClickTime = now;
        return fast;
    }

    public static void startUploadScheduleService(Context context) {
        context.startService(new Intent(context, UploadScheduleService.class));
    }

    public static boolean isCurrentBuildRoleParent() {
        // The comparison ignores case, so "Parent" also matches, and a null role gives false.
        return "parent".equalsIgnoreCase(getCurrentBuildRole());
    }

    public static School.SchoolConfig getSchoolConfig() {
        return UserCache.THIS.getSchoolConfig();
    }

    /**
     * The record as a submit to edit it, with these tags or tag nodes (null: none) and this place (null:
     * the record's).
     */
    public static FeedRecordSubmit convertFeedRecordSubmit(FeedRecord record, Geo geo, ArrayList<Tag> tags, ArrayList<TagNode> tagNodes) {
        FeedRecordSubmit submit = new FeedRecordSubmit();
        NoteSubmit data = new NoteSubmit();
        submit.data = data;
        // The same id goes on both the wrapper and the inner note.
        submit.id = data.id = record.id;
        data.text = record.data.text;
        data.happened_at = record.data.happened_at;
        // Only the address comes from geo; no geo id is set here, unlike in convertNoteSubmit.
        data.address = geo == null ? record.data.address : geo.address;
        // addAll copies into the submit's own media list, which must already exist.
        data.medias.addAll(record.data.medias);
        data.users = record.data.users;
        // Null tag lists become new empty lists, so the submit never holds null here.
        data.choosedTags = tags == null ? new ArrayList<Tag>() : tags;
        data.choosedTagNodes = tagNodes == null ? new ArrayList<TagNode>() : tagNodes;
        // The types become their ids, in the record's order.
        for (Type type : record.types) {
            submit.types.add(type.getId());
        }
        submit.is_behavior = record.is_behavior;
        submit.access = record.access;
        submit.class_ids = record.class_ids;
        submit.lesson_id = record.lesson_id;
        return submit;
    }
    /**
     * The note as the edit screen takes it: with the address of its place and its tags.
     */
    public static NoteSubmit convertNoteSubmit(Note note, Geo geo, ArrayList<Tag> tags) {
        NoteSubmit submit = new NoteSubmit();
        submit.id = note.id;
        submit.text = note.text;
        // The media go into a new list, so changing the submit's media leaves the note's
        // untouched.
        submit.medias = new ArrayList<>(note.medias);
        submit.users = note.users;
        submit.school_id = note.school_id;
        submit.access = note.access;
        submit.parent_visible = note.parent_visible;
        submit.happened_at_type = note.happened_at_type;
        submit.happened_at = note.happened_at;
        // Without a geo, geo_id and address keep whatever value NoteSubmit starts with.
        if (geo != null) {
            submit.geo_id = geo.id;
            submit.address = geo.address;
        }
        // Here tags must not be null, unlike in convertFeedRecordSubmit; null entries inside the
        // list are skipped.
        for (Tag tag : tags) {
            if (tag != null) {
                submit.choosedTags.add(tag);
            }
        }
        // note.tags must be non-null; its values are copied into an Integer array.
        submit.tags = note.tags.toArray(new Integer[0]);
        return submit;
    }

    public static String getShareUrl(Note note) {
        // The path is appended straight to the base URL, so the base must end in a slash.
        return RetrofitHelper.getBaseUrl() + "share/behavior/" + note.id + "/";
    }

    /**
     * The thumbnail of the note's first media, null when it has none.
     */
    public static String getNoteDisplayMediaThumb(Note note) {
        // Only the first media is used; a null or empty media list gives null.
        return note.medias == null || note.medias.isEmpty() ? null : UrlUtils.getThumbnailUrl(note.medias.get(0).media_id, 178);
    }
}
