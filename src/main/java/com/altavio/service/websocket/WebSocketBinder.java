package com.altavio.service.websocket;

import android.os.Binder;

/**
 * What a client bound to WebSocketService gets: the connect of the live channel.
 */
public class WebSocketBinder extends Binder {
    private final WebSocketService mService;

    WebSocketBinder(WebSocketService service) {
        mService = service;
    }

    public void connect() {
        mService.connect();
    }
}
