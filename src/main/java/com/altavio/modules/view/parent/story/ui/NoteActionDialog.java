/*
 * Shows a list dialog of actions for one note in a story feed, configured through the nested
 * NoteActionBuilder, which carries the context, note, story, presenter, position, geo and tags.
 * show() builds the item list with getItems() and maps the tapped position back to an action using
 * the same canUpdate()/canShare checks, so both must agree on item order. The note's creator gets
 * edit, share and delete, a guardian of a child tagged in the note gets share only, and anyone
 * else gets report. Edit opens the story editor, share fills ShareData and shows a bottom sheet,
 * and delete asks for confirmation before calling the presenter.
 */
package com.altavio.modules.view.parent.story.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.Attachment;
import com.altavio.modules.pojo.Geo;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Story;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.book.Book;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.common.shared.BottomSheetFragment;
import com.altavio.modules.view.common.shared.ShareData;
import com.altavio.modules.view.parent.story.activity.StoryAddActivity;
import com.altavio.modules.view.parent.story.presenter.StoryPresenter;
import com.altavio.utils.DateTimeUtils;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.StringUtils;
import com.altavio.utils.ToastUtils;
import com.altavio.utils.UmengUtils;
import com.altavio.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteActionDialog {

    private NoteActionBuilder mBuilder;

    private MaterialDialog mMaterialDialog;

    /**
     * Set by getItems() while the dialog is built and read back in the item callback, so the
     * callback sees the same share/report choice that produced the list.
     */
    private boolean canShare;

    public NoteActionDialog(NoteActionBuilder builder) {
        mBuilder = builder;
    }

    private void dismissDialog() {
        // Guarded so a call before show() or after the dialog closed does nothing.
        if (mMaterialDialog != null && mMaterialDialog.isShowing())
            mMaterialDialog.dismiss();
    }

    public void show() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mBuilder.getContext());
        builder.theme(Theme.LIGHT);
        // getItems() must run before the callback fires because it assigns canShare.
        builder.items(getItems());
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Positions follow getItems(): 0 edit, 1 share, 2 delete for the creator;
                // otherwise position 0 is the single share or report item.
                if (canUpdate()) {
                    switch (position) {
                        case 0: // edit
                            UmengUtils.umengPoint(mBuilder.getContext(), "parMainUpdateNote");
                            updateNote();
                            break;
                        case 1: // share
                            UmengUtils.umengPoint(mBuilder.getContext(), "parMainShare");
                            share();
                            break;
                        case 2: // delete
                            UmengUtils.umengPoint(mBuilder.getContext(), "parMainDeleteNote");
                            showDeleteNoteDialog();
                            break;
                    }
                } else {
                    if (canShare) {
                        switch (position) {
                            case 0:
                                share();
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                // Report only shows a success toast here and sends nothing.
                                ToastUtils.showToast(mBuilder.getContext(), R.string.report_success);
                                break;
                        }
                    }
                }
            }
        });
        mMaterialDialog = builder.build();
        mMaterialDialog.show();
    }

    /**
     * Picks title, description and thumbnail from one of three note shapes, stores them with the
     * URL in the shared ShareData, then opens the share sheet, which needs the context to be a
     * FragmentActivity.
     */
    private void share() {
        final Note note = mBuilder.getNote();
        final Story story = mBuilder.getStory();
        final String url = LetuUtils.getShareUrl(note);
        final String title, desc, thumb;
        // Reading-record notes take the title from the tagged users' nicknames, the date from
        // created_at and the thumbnail from the cover of the note's first book, looked up in
        // story.books by book_ids[0]; an unknown book id gives a null thumbnail.
        if (note.hasReadRecords()) {
            String names = OrgCache.THIS.getBehaviorNickNameString((ArrayList<Integer>) note.users);
            title = mBuilder.getContext().getString(R.string.hint_share_books, names);
            desc = DateTimeUtils.formatUTCToyyyyMMddSlash(note.created_at);
            final Book book = story.books.get(note.book_ids.get(0));
            thumb = book == null ? null : UrlUtils.getThumbnailUrl(book.cover_id, 178);
        } else {
            // Notes without text use a nickname-based title; notes with text use the text itself.
            // Both use happened_at for the date, and the first media item for the thumbnail, or an
            // empty string when there is no media.
            if (StringUtils.isEmpty(note.text)) {
                String names = OrgCache.THIS.getBehaviorNickNameString((ArrayList<Integer>) note.users);
                title = mBuilder.getContext().getString(R.string.hint_share_url, names);
                desc = DateTimeUtils.formatUTCToyyyyMMddSlash(note.happened_at);
                thumb = note.medias.isEmpty() ? "" : UrlUtils.getThumbnailUrl(note.medias.get(0).media_id, 178);
            } else {
                title = note.text;
                desc = DateTimeUtils.formatUTCToyyyyMMddSlash(note.happened_at);
                thumb = note.medias.isEmpty() ? "" : UrlUtils.getThumbnailUrl(note.medias.get(0).media_id, 178);
            }
        }
        BottomSheetFragment fragment = BottomSheetFragment.getInstance();
        ShareData.getInstance().setUrl(url).setTitle(title).setDesc(desc).setThumbUrl(thumb);
        fragment.show(((FragmentActivity) mBuilder.getContext()).getSupportFragmentManager(), "share");
    }

    /**
     * Notes with attachments are not editable here and only raise a hint toast, which appears only
     * when the context is a BaseActivity; other notes open the edit screen with the note converted
     * together with the builder's geo and tags.
     */
    private void updateNote() {
        List<Attachment> attachments = mBuilder.getNote().attachments;
        if (attachments != null && !attachments.isEmpty()) {
            if (mBuilder.getContext() instanceof BaseActivity) {
                ((BaseActivity) mBuilder.getContext()).showToast(mBuilder.getContext().getString(R.string.hint_feed_with_attachment_delete));
            }
        } else {
            StoryAddActivity.openStoryEditActivity(mBuilder.getContext(), LetuUtils.convertNoteSubmit(mBuilder.getNote(),mBuilder.getGeo(),mBuilder.mTags), false, true);
        }
    }


    private void showDeleteNoteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mBuilder.getContext());
        builder.theme(Theme.LIGHT);
        builder.title(R.string.tip);
        builder.content(R.string.hint_confirm_delete);
        // Delete is placed on the negative button and Cancel on the positive one, so the two
        // callbacks below are matched to those labels.
        builder.negativeText(R.string.delete);
        builder.positiveText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The presenter receives the adapter position as well as the note id.
                mBuilder.getStoryPresenter().deleteNote(mBuilder.getNote().id, mBuilder.getPosition());
            }
        });

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        // Replaces the reference to the action list, so dismissDialog() then targets this
        // confirmation dialog.
        mMaterialDialog = builder.build();
        mMaterialDialog.show();
    }

    private List<String> getItems() {
        canShare = canShare();
        List<String> list = new ArrayList<>();
        if (canUpdate()) {
            list.add(0, mBuilder.getContext().getString(R.string.edit));
            list.add(1, mBuilder.getContext().getString(R.string.action_share_dialog));
            list.add(2, mBuilder.getContext().getString(R.string.delete));
        } else {
            if (canShare)
                list.add(0, mBuilder.getContext().getString(R.string.action_share_dialog));
            else
                list.add(0, mBuilder.getContext().getString(R.string.report));
        }
        return list;
    }

    /**
     * True only when a profile is cached and its id equals the note's created_by; with no profile
     * every user falls into the share/report branch.
     */
    public boolean canUpdate() {
        User user = OrgCache.THIS.getMyProfile();
        if (user == null) return false;
        return mBuilder.getNote().created_by == user.id;
    }

    /**
     * True as soon as any user tagged on the note is among the current user's children with
     * guardian ids; a note with no users gives false.
     */
    private boolean canShare() {
        List<Integer> myChildrenId = OrgCache.THIS.getMyChildrenWithGuardianIds();
        List<Integer> usersId = mBuilder.getNote().users;
        for (int userId : usersId) {
            if (myChildrenId.contains(userId))
                return true;
        }
        return false;
    }

    /**
     * Collects everything the dialog reads; setters return this for chaining and build() wraps the
     * builder itself, so later setter calls still affect the built dialog.
     */
    public static class NoteActionBuilder {
        private Context mContext;

        private Note mNote;

        /**
         * Adapter position of the note, forwarded to deleteNote.
         */
        private int position;
        private Story mStory;
        private StoryPresenter mStoryPresenter;
        private Geo mGeo;
        private ArrayList<Tag> mTags;

        public StoryPresenter getStoryPresenter() {
            return mStoryPresenter;
        }

        public NoteActionBuilder setStoryPresenter(StoryPresenter storyPresenter) {
            mStoryPresenter = storyPresenter;
            return this;
        }


        private Story getStory() {
            return mStory;
        }

        public Context getContext() {
            return mContext;
        }

        public Note getNote() {
            return mNote;
        }

        public int getPosition() {
            return position;
        }




        public Geo getGeo() {
            return mGeo;
        }

        public NoteActionBuilder setGeo(Geo geo) {
            mGeo = geo;
            return this;
        }

        public NoteActionBuilder setTags(ArrayList<Tag> tags) {
            mTags = tags;
            return this;
        }


        public List<Tag> getTags() {
            return mTags;
        }


        public NoteActionBuilder(Context context) {
            mContext = context;
        }

        public NoteActionBuilder setNote(Note note) {
            mNote = note;
            return this;
        }

        public NoteActionBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public NoteActionBuilder setStory(Story story) {
            mStory = story;
            return this;
        }

        public NoteActionDialog build() {
            return new NoteActionDialog(this);
        }
    }
}
