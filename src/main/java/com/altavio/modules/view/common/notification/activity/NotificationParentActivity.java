/*
 * Loads the parent's notifications from the server and lists them. onCreateView posts the clear
 * event, then requests the list on an io thread. On success it saves the users carried in the
 * response into OrgCache and sets an adapter whose rows are filled by the behavior handler built
 * for that response. On failure it only shows a toast, and the list stays empty.
 */
package com.altavio.modules.view.common.notification.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.altavio.R;
import com.altavio.base.BaseHeadActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.NotificationModel;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.notification.NotificationData;
import com.altavio.modules.view.common.notification.adapter.NotificationViewHolder;
import com.altavio.modules.view.common.notification.ui.AbsNotificationHandler;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The parent's notifications about the children's notes; opening it clears the unread mark.
 */
public class NotificationParentActivity extends BaseHeadActivity {

    @Override
    public int getLayout() {
        return R.layout.notification_parent_layout;
    }

    @Override
    public int getHeadTitle() {
        return R.string.notification_title;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState, Toolbar toolBar) {
        // Posted before the request, so the mark clears even when loading fails.
        EventBus.getDefault().post(new EventMessage<>("notification.clear"));
        RecyclerView list = findViewById(R.id.notification_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        RetrofitHelper.getService(NotificationModel.class).getNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallback<NotificationData>() {
                    @Override
                    public void successful(NotificationData data, Response response) {
                        // Stored before the adapter is set, so the users are in the cache before
                        // any row is bound.
                        OrgCache.THIS.saveUsers(data.users);
                        // One handler per response; it keeps this data and maps each row position
                        // to its notification.
                        AbsNotificationHandler<NotificationViewHolder.Behavior, Note> handler =
                                AbsNotificationHandler.forBehaviors(NotificationParentActivity.this, data);
                        list.setAdapter(new RecyclerView.Adapter<NotificationViewHolder.Behavior>() {
                            @Override
                            public NotificationViewHolder.Behavior onCreateViewHolder(ViewGroup parent, int viewType) {
                                return new NotificationViewHolder.Behavior(getLayoutInflater()
                                        .inflate(R.layout.notification_behavior_item, parent, false));
                            }

                            @Override
                            public void onBindViewHolder(NotificationViewHolder.Behavior holder, int position) {
                                // All row content comes from the handler, by position, against the
                                // same data the count reads.
                                handler.handle(holder, position);
                            }

                            @Override
                            public int getItemCount() {
                                // The count and the binding read the same results list, so every
                                // bound position is in range.
                                return data.results.size();
                            }
                        });
                    }

                    @Override
                    public void failed(String message, Call<NotificationData> call) {
                        // There is no retry; the screen has to be opened again to reload.
                        showToast(message);
                    }
                });
    }
}
