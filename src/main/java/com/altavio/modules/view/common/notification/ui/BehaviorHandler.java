/*
 * Binds one notification row about a note (a behavior record) into a Behavior view holder. handle
 * gets the note through getTarget, which looks up the notification's target id in the shared
 * data's behaviors map. It then fills the avatar, name, preview, content and time, and makes a tap
 * open the story detail. Last, it hands the row to the action handler registered for the
 * notification's action. handleContent registers those handlers. Each handler supplies content
 * text, and when its customUI returns true its handleUI runs after the generic binding, so it can
 * override parts of the row.
 */
package com.altavio.modules.view.common.notification.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import com.altavio.R;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.pojo.Comment;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.notification.NotificationData;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.common.notification.adapter.NotificationViewHolder;
import com.altavio.modules.view.parent.story.activity.StoryDetailActivity;
import com.altavio.utils.DateTimeUtils;
import com.altavio.utils.DensityUtil;
import com.altavio.utils.GlideHelper;
import com.altavio.utils.LetuUtils;
import com.altavio.utils.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BehaviorHandler extends AbsNotificationHandler<NotificationViewHolder.Behavior, Note> {
    /**
     * File-type icon colors in ARGB. The keys match ICON_TEXT_MAP's exactly, which handle relies
     * on when it checks one map and then reads the other.
     */
    private static Map<String, Integer> ICON_COLOR_MAP = new HashMap<String, Integer>() {{
        put("pdf", 0xFFF98376);
        put("word", 0xff498ee2);
        put("ppt", 0xfff65948);
        put("excel", 0xff52a931);
    }};

    /**
     * Short labels drawn on the colored file icon. Only "pdf" gets a three-letter label; the
     * others get one letter, which handle draws at a larger text size.
     */
    private static Map<String, String> ICON_TEXT_MAP = new HashMap<String, String>() {{
        put("pdf", "PDF");
        put("word", "W");
        put("ppt", "P");
        put("excel", "X");
    }};

    BehaviorHandler(Context context, NotificationData data) {
        super(context, data);
    }

    @Override
    public void handle(NotificationViewHolder.Behavior holder, final int position) {
        Note note = getTarget(position);
        User user = null;

        // The avatar owner is the first user of the note, in the note's own order, whose id is
        // among the current user's relation ids. If none match, user stays null and the avatar
        // view is left as it was.
        if (note != null) {
            List<Integer> relationIds = OrgCache.THIS.getUserRelationIds();
            for (Integer userId : note.users) {
                if (relationIds.contains(userId)) {
                    user = OrgCache.THIS.getUserCacheById(userId);
                    break;
                }
            }
        }

        String mediaPath = null;
        if (getTarget(position) != null) {
            mediaPath = LetuUtils.getNoteDisplayMediaThumb(getTarget(position));
        }
        if (user != null) {
            user.displayUserAvatar(holder.avatarImage);
        }
       // A nonzero deleted_by, or a note missing from the data, marks a deleted note. Name and
       // content then both show the deletion text, and the preview and heart are hidden.
       if(note == null || note.deleted_by != 0){
           holder.nameText.setText(R.string.notification_record_delete);
           holder.contentText.setText(R.string.notification_record_delete);
           holder.readingStoryLayout.setVisibility(View.GONE);
           holder.mediaImage.setVisibility(View.GONE);
           holder.textText.setVisibility(View.GONE);
           holder.heartImage.setVisibility(View.GONE);
           try {
               // An unparsable created_at is swallowed, and the time text keeps whatever it held
               // before.
               holder.datetimeText.setText(DateTimeUtils.getNotificationDateDuration(getNotification(position).created_at, 5));
           } catch (ParseException e) {
           }
       }else {
           // Resets the size to 14 on every non-deleted bind, so a holder that last showed a
           // one-letter file icon at 18 does not keep the larger text.
           holder.textText.setTextSize(14);
           // Preview choice, in order: the read-record layout when the note has read records,
           // plain note text when there is no media thumbnail, a colored file icon for a known
           // file type, and otherwise the thumbnail image. Each case sets the visibility of all
           // three preview views, so nothing from an earlier bind stays visible.
           if (note.hasReadRecords()) {
               holder.readingStoryLayout.setVisibility(View.VISIBLE);
               holder.mediaImage.setVisibility(View.GONE);
               holder.textText.setVisibility(View.GONE);
           } else if (StringUtils.isEmpty(mediaPath)) {
               holder.readingStoryLayout.setVisibility(View.GONE);
               holder.mediaImage.setVisibility(View.GONE);
               holder.textText.setVisibility(View.VISIBLE);
               // Color, white background, gravity and size are set again here because the
               // file-icon case changes all of them on this same text view.
               holder.textText.setTextColor(Color.parseColor("#666666"));
               holder.textText.setBackground(getFileIconBackground(getContext(), 0xFFFFFFFF));
               holder.textText.setGravity(Gravity.NO_GRAVITY);
               holder.textText.setTextSize(14);
               holder.textText.setText(note.text);
           } else {
               int iconColor;

               // Only the first media decides the preview. The note must have at least one media
               // in this branch, since the index is read without a check.
               String type = getTarget(position).medias.get(0).type;
               if (ICON_TEXT_MAP.containsKey(type)) {
                   // The color lookup cannot return null here because both maps hold the same four
                   // keys.
                   iconColor = ICON_COLOR_MAP.get(type);

                   holder.textText.setBackground(getFileIconBackground(getContext(), iconColor));
                   holder.textText.setText(ICON_TEXT_MAP.get(type));
                   holder.textText.setGravity(Gravity.CENTER);
                   holder.textText.setTextColor(Color.WHITE);
                   // Example: type "word" gives "W", length 1, so the size becomes 18; "pdf" gives
                   // "PDF", length 3, and keeps the 14 set above.
                   if (holder.textText.getText().length() == 1) {
                       holder.textText.setTextSize(18);
                   }

                   holder.readingStoryLayout.setVisibility(View.GONE);
                   holder.mediaImage.setVisibility(View.GONE);
                   holder.textText.setVisibility(View.VISIBLE);
               } else {
                   // Types outside the four maps, including a null type, fall through to loading
                   // the thumbnail image into mediaImage.
                   GlideHelper.displayWithRoundCornerShape(mContext, mediaPath, 20, note.medias.get(0).media_id, holder.mediaImage);
                   holder.readingStoryLayout.setVisibility(View.GONE);
                   holder.mediaImage.setVisibility(View.VISIBLE);
                   holder.textText.setVisibility(View.GONE);
               }
           }

           // The cast requires note.users to really be an ArrayList, otherwise a
           // ClassCastException is thrown.
           holder.nameText.setText(OrgCache.THIS.getBehaviorChildString((ArrayList<Integer>) note.users));
           // Hidden by default; only the rating action's handleUI can turn the heart back on.
           holder.heartImage.setVisibility(View.GONE);
           holder.contentText.setText(Html.fromHtml(getContent(getNotification(position).action, position)));
           try {
               holder.datetimeText.setText(DateTimeUtils.getNotificationDateDuration(getNotification(position).created_at, 5));
           } catch (ParseException e) {
           }
       }
        // The listener is replaced on every bind. Taps on a missing or deleted note do nothing,
        // and the extras carry the note id and whether it has read records.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(note != null && note.deleted_by == 0) {
                    Intent intent = new Intent(mContext, StoryDetailActivity.class);
                    intent.putExtra("note_id", note.id);
                    intent.putExtra("is_read_record", note.hasReadRecords());
                    mContext.startActivity(intent);
                }
            }
        });

        // Runs after all generic binding, so an action handler's avatar, name or heart settings
        // win. Example: for a "comment" notification whose sender is cached, the sender's avatar
        // and name replace the related user's avatar and the children string, even when the note
        // is deleted.
        if (getContentMap().get(getNotification(position).action).customUI()) {
            getContentMap().get(getNotification(position).action).handleUI(holder, note, position);
        }
    }

    @Override
    void handleContent(HashMap<String, AbsNotificationActionContentHandler<NotificationViewHolder.Behavior, Note>> contentMap) {
        // Four action keys map to three handler types. "comment" and "reply" each get their own
        // AddCommentActionHandler, so both render the same way.
        contentMap.put("add_behavior", new AddBehaviorActionHandler());
        contentMap.put("comment", new AddCommentActionHandler());
        contentMap.put("rating", new RatingActionHandler());
        contentMap.put("reply", new AddCommentActionHandler());
    }

    @Override
    Note getTarget(int position) {
        // Returns null when the behaviors map has no entry for the target id; handle and the
        // action handlers treat that like a deleted note.
        return getData().behaviors.get(getNotification(position).target.target_id);
    }

    /**
     * Content for new-story notifications. Its custom UI applies only when the current role is
     * parent.
     */
    private class AddBehaviorActionHandler extends AbsNotificationActionContentHandler<NotificationViewHolder.Behavior, Note> {
        @Override
        String handleContent(int position) {
            return getString(R.string.notification_parent_has_new_story);
        }

        @Override
        public boolean customUI() {
            return UserCache.THIS.currentRoleIsParent();
        }

        @Override
        public void handleUI(final NotificationViewHolder.Behavior holder, final Note note, final int position) {
            // Writes the children string into the name only for a present, undeleted note;
            // otherwise the deletion text stays.
            if(note != null && note.deleted_by == 0)
                holder.nameText.setText(OrgCache.THIS.getBehaviorChildString((ArrayList<Integer>) getTarget(position).users));
        }
    }

    private class AddCommentActionHandler extends AbsNotificationActionContentHandler<NotificationViewHolder.Behavior, Note> {
        @Override
        String handleContent(int position) {
            // The comment is found by the notification's source id. When it is absent, the
            // deleted-comment text is shown; otherwise the text is formatted with the comment's
            // content.
            Comment comment = getData().comments.get(getNotification(position).source.source_id);
            return comment == null ? getString(R.string.notification_comment_deleted) : getString(R.string.notification_parent_add_comment, comment.content);
        }

        @Override
        public boolean customUI() {
            return true;
        }

        @Override
        public void handleUI(final NotificationViewHolder.Behavior holder, final Note note, final int position) {
            // Uses the notification's sender rather than the note's users. A sender missing from
            // the cache leaves the avatar and name from the generic binding.
            User user = OrgCache.THIS.getUserCacheById(getNotification(position).sender);
            if (user != null) {
                user.displayUserAvatar(holder.avatarImage);
                holder.nameText.setText(user.name);
            }
        }
    }

    private class RatingActionHandler extends AbsNotificationActionContentHandler<NotificationViewHolder.Behavior, Note> {
        @Override
        String handleContent(int position) {
            // Read-record notes get the read-story text; any other note, or a missing one, gets
            // the rating text.
            return getTarget(position) != null && getTarget(position).hasReadRecords()? getString(R.string.notification_read_story_content) : getString(R.string.notification_parent_rating);
        }

        @Override
        public boolean customUI() {
            return true;
        }

        /**
         * Rating rows always use the custom UI: the sender's avatar and name, plus the heart.
         */
        @Override
        public void handleUI(final NotificationViewHolder.Behavior holder, final Note note, final int position) {
            holder.heartImage.setVisibility(View.VISIBLE);
            User user = OrgCache.THIS.getUserCacheById(getNotification(position).sender);
            if (user != null) {
                user .displayUserAvatar(holder.avatarImage);
                holder.nameText.setText(user.name);
            }
            // Final heart visibility follows the same deletion rule as handle: hidden when the
            // note is missing or deleted_by is nonzero.
            if(note == null || note.deleted_by != 0){
                holder.heartImage.setVisibility(View.GONE);
            }else{
                holder.heartImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a fill of the given color with 4dp corners converted to pixels for this context.
     * handle passes white for plain text and the type color for file icons.
     */
    private GradientDrawable getFileIconBackground(Context context, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtil.dip2px(context, 4));
        background.setColor(color);
        return background;
    }
}
