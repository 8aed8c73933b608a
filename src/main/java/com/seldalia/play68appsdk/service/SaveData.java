/*
 * Posts user records to the service host: saveToken stores a token for a user and app, and
 * unionUser sends a user's profile and channel. Both start from the shared fields in
 * publicBuilder, add their own, and hand the form POST to doRequest. doRequest reports through
 * SaveDataResponse on OkHttp's worker thread. The host comes from Play68Request.SERVICE_HOST at
 * call time.
 */
package com.seldalia.play68appsdk.service;

import com.seldalia.play68appsdk.Play68SdkManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SaveData {

    public interface SaveDataResponse {
        void onResponse(Boolean status, String message);
    }

    private static void doRequest(Request request, SaveDataResponse callback) {
        // A default client is built for each request, without the explicit timeouts that
        // Play68Request sets. As there, status true means that some reply arrived, whatever its
        // HTTP code.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onResponse(false, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    String res = "";
                    if (body != null) {
                        res = body.string();
                    }
                    callback.onResponse(true, res);
                }
                response.close();
            }
        });
    }

    /**
     * Fields that both requests here carry; the package name and device id are read from
     * Play68SdkManager's static fields on each call.
     */
    private static FormBody.Builder publicBuilder() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("platform", "gp").add("appId", Play68SdkManager.PACKAGE_NAME)
                .add("deviceId", Play68SdkManager.DEVICE_ID);
        return builder;
    }

    public static void saveToken(String token, String uid, String username, String app, SaveDataResponse callback) {
        // An empty string counts as missing, just like null.
        if (token == null || token.isEmpty()) {
            if (callback != null) callback.onResponse(false, "token is empty");
            return;
        }
        FormBody.Builder builder = publicBuilder();
        // publicBuilder already added platform=gp, so the form carries platform twice, with gp
        // first and then android.
        FormBody body = builder.add("platform", "android")
                .add("uid", uid)
                .add("name", username)
                .add("app_id", app)
                .add("token", token).build();
        Request request = new Request.Builder()
                .url(Play68Request.SERVICE_HOST + "/user/save-token")
                .post(body)
                .build();
        doRequest(request, callback);
    }

    public static void unionUser(String uid, String username, String avatarUrl, String app,
                                 String deviceId, String channel, final SaveDataResponse callback) {
        // Only uid is checked before sending; the other values are added as given.
        if (uid == null) {
            if (callback != null) callback.onResponse(false, "userInfo is empty");
            return;
        }
        FormBody.Builder builder = publicBuilder();
        // Here too platform appears twice, and the caller's device_id is sent alongside the
        // deviceId from publicBuilder.
        FormBody body = builder.add("platform", "android")
                .add("app_id", app)
                .add("device_id", deviceId)
                .add("user_type", channel)
                .add("user_id", uid)
                .add("user_name", username)
                .add("user_avatar", avatarUrl)
                .build();
        Request request = new Request.Builder()
                .url(Play68Request.SERVICE_HOST + "/user-center/index")
                .post(body)
                .build();
        doRequest(request, callback);
    }
}
