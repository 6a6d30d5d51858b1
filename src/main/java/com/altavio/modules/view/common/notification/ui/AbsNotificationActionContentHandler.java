package com.altavio.modules.view.common.notification.ui;

/**
 * The text of one action's notification and, when customUI() holds, its changes to the row.
 */
abstract class AbsNotificationActionContentHandler<H, T> {

    abstract String handleContent(int position);

    public abstract boolean customUI();

    public abstract void handleUI(H holder, T item, int position);
}
