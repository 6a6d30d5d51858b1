package com.altavio.service.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altavio.R;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.service.UserService;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The live channel: a WebSocket with the session's token, at the system property "altavio.websocket",
 * else the setting websocket_url. Pushed notes ("note.update", "note.add") are posted as
 * "websocket.note.update" / "websocket.note.add" with the Note, the users it names cached first; a new notification ("notification.add")
 * as "notification.add.parent".
 */
public class WebSocketService extends Service {
    private WebSocket mWebSocket;

    private static class Push {
        String action;
        Note data;
        List<User> users;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new WebSocketBinder(this);
    }

    /** Opens the channel unless it is open. */
    synchronized void connect() {
        if (mWebSocket != null) {
            return;
        }
        String url = System.getProperty("altavio.websocket", getString(R.string.websocket_url)) + "?token=" + UserCache.THIS.getToken();
        mWebSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Push push = new Gson().fromJson(text, Push.class);
                if (push.action.startsWith("note.")) {
                    UserService.THIS.updateUserCache(push.users);
                    EventBus.getDefault().post(new EventMessage<>("websocket." + push.action, push.data));
                } else if ("notification.add".equals(push.action)) {
                    EventBus.getDefault().post(new EventMessage<>("notification.add.parent"));
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (WebSocketService.this) {
                    mWebSocket = null;
                }
            }
        });
    }

    @Override
    public synchronized void onDestroy() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, null);
        }
        super.onDestroy();
    }
}
