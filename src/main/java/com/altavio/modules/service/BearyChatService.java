package com.altavio.modules.service;

import com.altavio.MainApplication;
import com.altavio.R;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends crash stacks to the team's chat webhook (the setting bearychat_webhook; empty sends nothing).
 */
public enum BearyChatService {
    THIS;

    public void sendCrashStack(String stack) {
        String webhook = MainApplication.getInstance().getString(R.string.bearychat_webhook);
        if (webhook.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("text", stack);
        Request request = new Request.Builder()
                .url(webhook)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
