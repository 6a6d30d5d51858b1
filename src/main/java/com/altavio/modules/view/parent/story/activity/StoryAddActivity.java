/*
 * Lets a parent compose a note with text, media, a happened-at time, tags, a typed location and an
 * access level, all held in one NoteSubmit. showValues and showMedias redraw the screen from it
 * after each change. The intent decides the mode: with a "note_submit" extra the screen edits that
 * note and its menu button saves it through save. Otherwise a fresh public note is built, and the
 * button hands it, with the local file paths, to ChildrenChooseActivity. The media picker and tag
 * chooser answer through onActivityResult under request codes 1 and 2. Add mode closes on an
 * "upload.schedule.add" message; edit mode closes after a successful save.
 */
package com.altavio.modules.view.parent.story.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.StoryModel;
import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.network.response.NoteWrapper;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.tag.activity.ChooseTagActivity;
import com.altavio.modules.view.parent.user.ChildrenChooseActivity;
import com.altavio.utils.RxQiniu;
import com.altavio.utils.StringUtils;
import com.altavio.utils.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Writes a parent's note (then on to the children and the background upload) or edits one (saved at
 * once, its new files uploaded first).
 */
public class StoryAddActivity extends BaseHeadActivity {
    EditText mTextEdit;
    FrameLayout mMediaLayout;
    TextView mTakeMediaText;
    TextView mDateTimeText;
    TextView mChooseTagText;
    TextView mLocationText;
    TextView mPermissionText;
    ImageView mPermissionIcon;
    LinearLayout mHappenTimeContainer;

    /**
     * The note being written: its fields are what the labels show and what gets sent. It is
     * non-null after onCreateView.
     */
    private NoteSubmit mSubmit;
    /**
     * True only when opened with a "note_submit" extra. It selects the menu label, and chooses
     * save over the hand-off.
     */
    private boolean mIsEdit;
    /**
     * Whether photos go up at original size. It is set from the media picker's result and passed
     * on to the upload or the hand-off.
     */
    private boolean mIsOriginal;
    /**
     * Picked media in display order, both existing note media (as URLs) and new local files. Each
     * picker result replaces it wholesale.
     */
    private ArrayList<MediaBean> mMedias = new ArrayList<>();

    /**
     * openMedia: the media picker opens at once; showHappenTime: the time it happened can be set.
     */
    public static void openStoryAddActivity(Context context, boolean openMedia, boolean showHappenTime) {
        // Starts add mode, since no "note_submit" extra is put.
        context.startActivity(new Intent(context, StoryAddActivity.class)
                .putExtra("open_media", openMedia).putExtra("show_happen_time", showHappenTime));
    }

    public static void openStoryEditActivity(Context context, NoteSubmit submit, boolean openMedia, boolean showHappenTime) {
        // Edit mode: getHeadTitle and onCreateView both key off the "note_submit" extra.
        context.startActivity(new Intent(context, StoryAddActivity.class).putExtra("note_submit", submit)
                .putExtra("open_media", openMedia).putExtra("show_happen_time", showHappenTime));
    }

    @Override
    public int getHeadTitle() {
        return getIntent().hasExtra("note_submit") ? R.string.story_edit_title : R.string.story_add_title;
    }

    @Override
    public int getLayout() {
        return R.layout.story_add_layout;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        mSubmit = (NoteSubmit) getIntent().getSerializableExtra("note_submit");
        mIsEdit = mSubmit != null;
        if (mIsEdit) {
            // Existing media become URL beans here. onOptionsItemSelected later looks these URLs
            // up in mSubmit to tell kept media from new files.
            mTextEdit.setText(mSubmit.text);
            for (Media media : mSubmit.medias) {
                mMedias.add(new MediaBean(UrlUtils.getUrl(media.media_id), media.type));
            }
        } else {
            mSubmit = new NoteSubmit();
            // New notes default to public access.
            mSubmit.access = "public";
        }
        // The happened-at row is shown unless the caller passed false.
        mHappenTimeContainer.setVisibility(getIntent().getBooleanExtra("show_happen_time", true) ? View.VISIBLE : View.GONE);
        showMedias();
        showValues();
        // With "open_media" the picker opens straight away, and its result comes back through
        // onActivityResult.
        if (getIntent().getBooleanExtra("open_media", false)) {
            takeMediaClick();
        }
    }

    private void showValues() {
        // A "creation-time" note shows a fixed label. Otherwise happened_at, a UTC string, is
        // shown in the device zone, with an empty time if it cannot be parsed.
        mDateTimeText.setText("creation-time".equals(mSubmit.happened_at_type) ? getString(R.string.story_time_creation)
                : getString(R.string.story_time, format("yyyy-MM-dd HH:mm", TimeZone.getDefault(), mSubmit.happened_at)));
        List<String> names = new ArrayList<>();
        for (Tag tag : mSubmit.choosedTags) {
            names.add(tag.name);
        }
        // Tag names are joined with a full-width comma; the placeholder shows when no tag is
        // chosen.
        mChooseTagText.setText(names.isEmpty() ? getString(R.string.story_add_tag) : StringUtils.join(names.toArray(new String[0]), "，"));
        mLocationText.setText(StringUtils.isEmpty(mSubmit.address) ? getString(R.string.story_add_location) : mSubmit.address);
        // Only "private" shows as private; any other access value, null included, shows as public.
        boolean isPrivate = "private".equals(mSubmit.access);
        mPermissionText.setText(isPrivate ? R.string.story_access_private : R.string.story_access_public);
        mPermissionIcon.setImageResource(isPrivate ? R.mipmap.icon_access_private : R.mipmap.icon_access_public);
    }

    private void showMedias() {
        // Everything is rebuilt on each call, so the thumbnails match mMedias.
        mMediaLayout.removeAllViews();
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        LinearLayout row = new LinearLayout(this);
        // 80dp in pixels: at a density of 2.0 each square thumbnail is 160 px.
        int size = Math.round(80 * getResources().getDisplayMetrics().density);
        for (MediaBean bean : mMedias) {
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setPadding(2, 2, 2, 2);
            bean.show(thumb);
            row.addView(thumb, size, size);
        }
        scroll.addView(row);
        mMediaLayout.addView(scroll);
        mTakeMediaText.setText(mMedias.isEmpty() ? getString(R.string.story_add_media) : getString(R.string.story_media_count, mMedias.size()));
    }

    /** A UTC time of the server as yyyy-MM-dd'T'HH:mm:ss'Z', or a Calendar's time to it (from null). */
    private static String format(String pattern, TimeZone zone, Object time) {
        // The Calendar branch serves times picked on this device, the string branch times from the
        // server. Locale.ROOT keeps digits and separators the same on every device locale.
        // Example: a server time of 08:30:00Z, formatted for a default zone of UTC+8, shows 16:30.
        // Null, a non-string or an unparsable string all land in the catch and give "".
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.ROOT);
            out.setTimeZone(zone);
            return out.format(time instanceof Calendar ? ((Calendar) time).getTime() : utc.parse((String) time));
        } catch (Exception e) {
            return "";
        }
    }

    void textChanged(Editable text) {
        // Stored trimmed, so whitespace-only text counts as empty in the check before sending.
        mSubmit.text = text.toString().trim();
    }

    void takeMediaClick() {
        // Passes the current selection and size choice so the picker starts from them. Request
        // code 1 routes the answer in onActivityResult.
        startActivityForResult(new Intent(this, ChooseStoryMediaActivity.class)
                .putExtra("selected_media", mMedias).putExtra("is_photo_original", mIsOriginal), 1);
    }

    void dateTimeClick() {
        // Starts from the current moment. The date picker opens first and its callback opens a
        // 24-hour time picker, so the note changes only after both are set.
        final Calendar time = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            time.set(year, month, day);
            new TimePickerDialog(this, (view, hour, minute) -> {
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minute);
                // Marks the time as chosen, which makes showValues show happened_at instead of the
                // creation label.
                mSubmit.happened_at_type = "specified-time";
                // Stored in UTC in the server's format, which format and showValues read back.
                mSubmit.happened_at = format("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"), time);
                showValues();
            }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
    }

    void tagClick() {
        // Request code 2; the chooser gets the current tags to start from.
        startActivityForResult(new Intent(this, ChooseTagActivity.class).putParcelableArrayListExtra("choosedTags", mSubmit.choosedTags), 2);
    }

    void locationClick() {
        new MaterialDialog.Builder(this)
                .title(R.string.story_location_title)
                .input(getString(R.string.story_add_location), mSubmit.address, true, (dialog, input) -> {
                    mSubmit.address = input.toString().trim();
                    // A typed address is not a known place, so any earlier place id is dropped.
                    mSubmit.geo_id = 0;
                    showValues();
                }).show();
    }

    void permissionClick() {
        new MaterialDialog.Builder(this)
                .title(R.string.story_access_title)
                .items(getString(R.string.story_access_public), getString(R.string.story_access_private))
                .itemsCallback((dialog, view, position, text) -> {
                    // Position 0 is the first listed item, public; the only other item is private.
                    mSubmit.access = position == 0 ? "public" : "private";
                    showValues();
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave everything as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            mMedias = (ArrayList<MediaBean>) data.getSerializableExtra("selected_media");
            mIsOriginal = data.getBooleanExtra("is_photo_original", false);
            showMedias();
        } else if (requestCode == 2) {
            ArrayList<Tag> tags = data.getParcelableArrayListExtra("choosedTags");
            // The tags are cleared when the chooser reports "is_none", when that extra is absent
            // (it defaults to true), or when the list is null.
            mSubmit.choosedTags = data.getBooleanExtra("is_none", true) || tags == null ? new ArrayList<>() : tags;
            // tags mirrors choosedTags as plain ids in the same order; for example, chosen tags
            // with ids 3 and 7 give {3, 7}.
            mSubmit.tags = new Integer[mSubmit.choosedTags.size()];
            for (int i = 0; i < mSubmit.tags.length; i++) {
                mSubmit.tags[i] = mSubmit.choosedTags.get(i).id;
            }
            showValues();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One always-visible action: save when editing, next when adding.
        menu.add(mIsEdit ? R.string.story_save : R.string.story_next).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<String> files = new ArrayList<>();
        List<Media> kept = new ArrayList<>();
        for (MediaBean bean : mMedias) {
            // A URL found among the note's existing media keeps that media object; anything else
            // is a local file to upload.
            int position = mSubmit.getMediaPositionByUrl(bean.url);
            if (position < 0) {
                files.add(bean.url);
            } else {
                kept.add(mSubmit.medias.get(position));
            }
        }
        // A note needs text or at least one media item.
        if (StringUtils.isEmpty(mSubmit.text) && mMedias.isEmpty()) {
            showToast(getString(R.string.hint_story_empty));
        } else if (mIsEdit) {
            save(files, kept);
        } else {
            // In add mode the screen stays open; onScheduleAdd closes it once the note is queued
            // for upload.
            startActivity(new Intent(this, ChildrenChooseActivity.class).putExtra("note_submit", mSubmit)
                    .putExtra("files", files).putExtra("is_original", mIsOriginal));
        }
        return true;
    }

    /**
     * Uploads the new files, then sets medias to the kept items followed by the uploaded ones. It
     * then updates the note and fetches it again as a NoteWrapper. Network work runs on the io
     * scheduler and the callback on the main thread. On success a "story.submit" message carries
     * the fresh note and the screen closes. Otherwise the dialog closes, the message is shown, and
     * the screen stays.
     */
    private void save(List<String> files, List<Media> kept) {
        showLoadingDialog();
        StoryModel model = RetrofitHelper.getService(StoryModel.class);
        RxQiniu.THIS.uploadFile("story", files, mIsOriginal).flatMap(uploaded -> {
            mSubmit.medias = new ArrayList<>(kept);
            mSubmit.medias.addAll(uploaded);
            return model.updateNote(String.valueOf(mSubmit.id), mSubmit);
        }).flatMap(note -> model.getBehaviorById(body(note).id)).map(StoryAddActivity::body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallback<NoteWrapper>() {
                    @Override
                    public void successful(NoteWrapper data, Response response) {
                        dismissDialog();
                        EventBus.getDefault().post(new EventMessage<>("story.submit", data));
                        finish();
                    }

                    @Override
                    public void failed(String message, Call<NoteWrapper> call) {
                        dismissDialog();
                        showToast(message);
                    }
                });
    }

    private static <T> T body(Response<T> response) {
        // Turns a non-2xx response into an error, so the chain fails instead of passing on a
        // missing body.
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        return response.body();
    }

    /** The note went on to the upload schedule: this screen is done. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleAdd(EventMessage event) {
        // EventMessage is taken raw, so the action string decides; other actions are ignored.
        if ("upload.schedule.add".equals(event.action)) {
            finish();
        }
    }
}
