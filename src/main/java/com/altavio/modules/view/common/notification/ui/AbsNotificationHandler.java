package com.altavio.modules.view.common.notification.ui;

import android.content.Context;

import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.notification.NotificationData;
import com.altavio.modules.view.common.notification.adapter.NotificationViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the notification at a position of the data to a row of type H about a target T; the text
 * and UI of each action come from the handlers the subclass registers in handleContent.
 */
public abstract class AbsNotificationHandler<H, T> {
    protected Context mContext;
    private final NotificationData mData;
    private final HashMap<String, AbsNotificationActionContentHandler<H, T>> mContentMap = new HashMap<>();

    AbsNotificationHandler(Context context, NotificationData data) {
        mContext = context;
        mData = data;
        handleContent(mContentMap);
    }

    public static AbsNotificationHandler<NotificationViewHolder.Behavior, Note> forBehaviors(Context context, NotificationData data) {
        return new BehaviorHandler(context, data);
    }

    public abstract void handle(H holder, int position);

    abstract void handleContent(HashMap<String, AbsNotificationActionContentHandler<H, T>> contentMap);

    abstract T getTarget(int position);

    public NotificationData.Notification getNotification(int position) {
        return mData.results.get(position);
    }

    public NotificationData getData() {
        return mData;
    }

    public Context getContext() {
        return mContext;
    }

    Map<String, AbsNotificationActionContentHandler<H, T>> getContentMap() {
        return mContentMap;
    }

    String getContent(String action, int position) {
        return mContentMap.get(action).handleContent(position);
    }

    String getString(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }
}
