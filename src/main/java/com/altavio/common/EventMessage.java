package com.altavio.common;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's EventBus message: an action string the subscribers match on, and its data.
 * Subclasses (e.g. ChildDataUpdateEvent) are events of their own type and post through
 * {@link #post(Object)}.
 */
public class EventMessage<T> {
    public String action;
    public T data;

    public EventMessage() {
    }

    public EventMessage(String action) {
        this.action = action;
    }

    public EventMessage(String action, T data) {
        this.action = action;
        this.data = data;
    }

    /**
     * Sets the data and posts this message.
     */
    public void post(T data) {
        this.data = data;
        EventBus.getDefault().post(this);
    }
}
