/*
 * Retrofit interface with one GET call whose RxJava Observable emits the whole notification
 * response as a single NotificationData.
 */
package com.altavio.modules.network.model;

import com.altavio.modules.pojo.notification.NotificationData;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The logged-in user's notifications about notes.
 */
public interface NotificationModel {

    @GET("/v1/notifications/")
    Observable<NotificationData> getNotifications();
}
