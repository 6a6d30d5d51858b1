/*
 * Groups the view holders of the notification list. Behavior looks up the views of one row once,
 * in its constructor, so binding code sets them through final fields instead of searching the row
 * each time.
 */
package com.altavio.modules.view.common.notification.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.R;

/**
 * The rows of the notification list.
 */
public class NotificationViewHolder {

    /** A notification about a note: who, what, when, and the note's preview. */
    public static class Behavior extends RecyclerView.ViewHolder {
        public final ImageView avatarImage;
        public final TextView nameText;
        public final ImageView heartImage;
        public final TextView contentText;
        public final TextView datetimeText;
        public final ImageView mediaImage;
        public final TextView textText;
        public final View readingStoryLayout;

        /**
         * The view must come from a layout with these ids; a missing id leaves its field null.
         */
        public Behavior(View view) {
            super(view);
            avatarImage = view.findViewById(R.id.notification_avatar);
            nameText = view.findViewById(R.id.notification_name);
            heartImage = view.findViewById(R.id.notification_heart);
            contentText = view.findViewById(R.id.notification_content);
            datetimeText = view.findViewById(R.id.notification_datetime);
            mediaImage = view.findViewById(R.id.notification_media);
            textText = view.findViewById(R.id.notification_text);
            readingStoryLayout = view.findViewById(R.id.notification_reading);
        }
    }
}
