/*
 * Shows a list dialog with edit and delete actions for one feed record, offered only when the
 * cached profile's id equals the record's creator id. The nested builder gathers the context,
 * record, presenter, list position, geo, tags, tag nodes and lesson; build hands that builder to
 * the dialog, which reads the school config once. Edit is refused for records with attachments and
 * otherwise opens the lesson-story editor or the general feed editor depending on lesson_id.
 * Delete asks for confirmation and then calls the presenter's deleteNote with the record id and
 * position. The context and record must be set before show; delete also needs the presenter.
 */
package com.altavio.modules.view.teacher.feed.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.Attachment;
import com.altavio.modules.pojo.Geo;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.TagNode;
import com.altavio.modules.pojo.feed.FeedRecord;
import com.altavio.modules.pojo.lesson.response.Lesson;
import com.altavio.modules.pojo.org.School;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.teacher.feed.activity.TeacherFeedAddActivity;
import com.altavio.modules.view.teacher.feed.activity.TeacherLessonStoryAddActivity;
import com.altavio.modules.view.teacher.feed.presenter.FeedPresenter;
import com.altavio.utils.LetuUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 班级动态记录的操作对话框（编辑、删除）
 */

public class FeedRecordActionDialog {
    /**
     * Holds the dialog shown last; show and the delete confirmation both overwrite it, so
     * dismissDialog closes only the latest one.
     */
    private MaterialDialog mMaterialDialog;

    private FeedRecordActionBuilder mBuilder;

    /**
     * Read once here, so later config changes are not seen by this dialog instance.
     */
    private School.SchoolConfig mSchoolConfig;

    public FeedRecordActionDialog(FeedRecordActionBuilder builder) {
        this.mBuilder = builder;
        mSchoolConfig = LetuUtils.getSchoolConfig();
    }

    private void dismissDialog() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing())
            mMaterialDialog.dismiss();
    }

    public void show() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mBuilder.getContext());
        builder.theme(Theme.LIGHT);
        // When the user is not the creator the list is empty and the dialog opens with no rows.
        builder.items(getItems());
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // The creator check runs again at selection time.
                if (canUpdate()) {
                    // Positions follow the order built in getItems: 0 is edit, 1 is delete.
                    switch (position) {
                        case 0:
                            updateNote();
                            break;
                        case 1:
                            showDeleteFeedRecordDialog();
                            break;
                    }
                }
            }
        });
        mMaterialDialog = builder.build();
        mMaterialDialog.show();
    }

    private void updateNote() {
        List<Attachment> attachments = mBuilder.getFeedRecord().data.attachments;
        // Records with attachments cannot be edited here; the toast shows only when the context is
        // a BaseActivity, otherwise the choice does nothing.
        if (attachments != null && !attachments.isEmpty()) {
            if (mBuilder.getContext() instanceof BaseActivity) {
                ((BaseActivity) mBuilder.getContext()).showToast(mBuilder.getContext().getString(R.string.hint_feed_with_attachment_delete));
            }
        } else if (mBuilder.getFeedRecord() != null && mBuilder.getFeedRecord().lesson_id != 0) {
            // A nonzero lesson_id routes to the lesson-story editor, which also receives the
            // builder's lesson. Only one tag kind is passed: with record_tagnode_module true the
            // tags argument is null and tag nodes are sent; with it false tags are sent and tag
            // nodes are null.
            TeacherLessonStoryAddActivity.openLessonStoryEditActivity(mBuilder.getContext(),
                    LetuUtils.convertFeedRecordSubmit(mBuilder.getFeedRecord(),
                            mBuilder.getGeo(),
                            mSchoolConfig.record_tagnode_module ? null : mBuilder.mTags,
                            mSchoolConfig.record_tagnode_module ? mBuilder.mTagNodes : null), mBuilder.mLesson);
        } else {
            // lesson_id 0 falls through to the general feed editor, with the same choice between
            // tags and tag nodes.
            TeacherFeedAddActivity.openFeedRecordEditActivity(mBuilder.getContext(),
                    LetuUtils.convertFeedRecordSubmit(mBuilder.getFeedRecord(),
                            mBuilder.getGeo(),
                            mSchoolConfig.record_tagnode_module ? null : mBuilder.mTags,
                            mSchoolConfig.record_tagnode_module ? mBuilder.mTagNodes : null));
        }
    }

    private void showDeleteFeedRecordDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mBuilder.getContext());
        builder.theme(Theme.LIGHT);
        builder.title(R.string.tip);
        builder.content(R.string.hint_confirm_delete);
        // Delete sits on the negative button and cancel on the positive one, so onNegative is the
        // callback that deletes.
        builder.negativeText(R.string.delete);
        builder.positiveText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Passes the record id together with the position stored in the builder.
                mBuilder.getFeedPresenter().deleteNote(mBuilder.getFeedRecord().id, mBuilder.getPosition());
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        mMaterialDialog = builder.build();
        mMaterialDialog.show();
    }

    /**
     * Adding at index 0 then 1 is the same as appending; the indexes match the switch in show.
     */
    private List<String> getItems() {
        List<String> list = new ArrayList<>();
        if (canUpdate()) {
            list.add(0, mBuilder.getContext().getString(R.string.edit));
            list.add(1, mBuilder.getContext().getString(R.string.delete));
        }
        return list;
    }

    private boolean canUpdate() {
        User user = OrgCache.THIS.getMyProfile();
        // The profile comes from OrgCache on every call and its id is compared with the record's
        // created_by.
        return mBuilder.getFeedRecord().created_by == user.id;
    }

    /**
     * 构造者模式
     */
    public static class FeedRecordActionBuilder {
        private FeedRecord mFeedRecord;
        private FeedPresenter mFeedRecordPresenter;
        private Context mContext;
        /**
         * Stays 0 unless setPosition is called.
         */
        private int position;
        private Geo mGeo;
        /**
         * The dialog reads mTags and mTagNodes directly rather than through the getters.
         */
        private ArrayList<Tag> mTags;
        private ArrayList<TagNode> mTagNodes;

        private Lesson mLesson;

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained.
         */
        public void setTagNodes(ArrayList<TagNode> tagNodes) {
            this.mTagNodes = tagNodes;
        }

        public ArrayList<TagNode> getTagNodes() {
            return mTagNodes;
        }

        public List<Tag> getTags() {
            return mTags;
        }

        public Geo getGeo() {
            return mGeo;
        }

        public FeedRecordActionBuilder setGeo(Geo geo) {
            this.mGeo = geo;
            return this;
        }

        public FeedRecordActionBuilder setTags(ArrayList<Tag> tags) {
            this.mTags = tags;
            return this;
        }

        public FeedRecordActionBuilder setLesson(Lesson lesson) {
            this.mLesson = lesson;
            return this;
        }

        /**
         * Only the context is required here; every other value stays null or 0 until its setter
         * runs.
         */
        public FeedRecordActionBuilder(Context context) {
            this.mContext = context;
        }

        public FeedRecordActionBuilder setFeedRecord(FeedRecord record) {
            this.mFeedRecord = record;
            return this;
        }

        public FeedPresenter getFeedPresenter() {
            return mFeedRecordPresenter;
        }

        public FeedRecordActionBuilder setFeedPresenter(FeedPresenter presenter) {
            this.mFeedRecordPresenter = presenter;
            return this;
        }

        public Context getContext() {
            return mContext;
        }

        public FeedRecord getFeedRecord() {
            return mFeedRecord;
        }

        public int getPosition() {
            return position;
        }

        public FeedRecordActionBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public FeedRecordActionDialog build() {
            // The dialog keeps this builder itself, not a copy, so setter calls made after build
            // still change what the dialog uses.
            return new FeedRecordActionDialog(this);
        }
    }
}
