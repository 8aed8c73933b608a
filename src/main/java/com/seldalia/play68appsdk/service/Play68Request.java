/*
 * Sends the SDK's HTTP calls with OkHttp: an upgrade check against the service host, an upgrade
 * lookup whose host depends on region, and form posts that store and fetch data for an app and
 * user. Each public method first checks its inputs and answers the callback with false and a
 * message when they are missing or the URL will not parse. It then builds a GET or a form POST and
 * passes it to doRequest. doRequest queues the call and reports back asynchronously, so no result
 * is ever returned from the public methods themselves. The host fields are read at each call, so
 * changing them affects later requests only.
 */
package com.seldalia.play68appsdk.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Play68Request {
    // The hosts the requests go to; a run can point them at another server.
    public static String SERVICE_HOST = "https://sdk.service-host.example";
    public static String UPGRADE_CN_HOST = "https://upgrade-cn.example";
    public static String UPGRADE_GLOBAL_HOST = "https://upgrade-global.example";

    /**
     * status true means a response arrived, and message holds its body; false means there was no
     * response or the input was invalid, and message holds the reason.
     */
    public interface HttpResponse {
        void onResponse(Boolean status, String message);
    }

    /**
     * A new client with 10 second connect and read timeouts is built for each request. Callbacks
     * run on OkHttp's worker thread, not on the caller's. Any HTTP status counts as success: a 500
     * reply with body err gives (true, "err").
     */
    private static void doRequest(Request request, HttpResponse callback) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception's localized message may be null.
                if (callback != null) callback.onResponse(false, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    String res = "";
                    if (body != null) {
                        // body.string() reads the whole body into memory and can be called only
                        // once.
                        res = body.string();
                    }
                    callback.onResponse(true, res);
                }
                response.close();
            }
        });
    }

    public static void checkUpgrade(String packageName, String versionCode, HttpResponse callback) {
        if (packageName == null || versionCode == null) {
            if (callback != null) callback.onResponse(false, "packageName or versionCode is null");
            return;
        }
        // HttpUrl.parse returns null rather than throwing when the joined string is not a valid
        // http or https URL.
        HttpUrl url = HttpUrl.parse(SERVICE_HOST + "/app/check-upgrade");
        if (url == null) {
            if (callback != null) callback.onResponse(false, "url parse null");
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        // The builder percent-encodes the query values; publish is always gp.
        builder.addQueryParameter("packageName", packageName);
        builder.addQueryParameter("publish", "gp");
        builder.addQueryParameter("versionCode", versionCode);
        Request request = new Request.Builder()
                .url(builder.build())
                .get().build();
        doRequest(request, callback);
    }

    public static void checkUpgradeV2(String region, HttpResponse callback) {
        // Only the exact lowercase string cn selects the China host; null, CN or any other value
        // goes to the global host.
        HttpUrl url = HttpUrl.parse(region != null && region.equals("cn")
                ? UPGRADE_CN_HOST + "/upversion"
                : UPGRADE_GLOBAL_HOST + "/upversion");
        if (url == null) {
            if (callback != null) callback.onResponse(false, "url parse null");
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .get().build();
        doRequest(request, callback);
    }

    public static void setData(String appId, String userId, String cloudVersion, String data, String force,
                               HttpResponse callback) {
        // Only data is checked; the other fields are added as given.
        if (data == null) {
            if (callback != null) callback.onResponse(false, "data is null");
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = builder
                .add("platform", "android")
                .add("app_id", appId)
                .add("uid", userId)
                .add("ver_code", cloudVersion)
                .add("data", data)
                .add("force", force)
                .build();
        Request request = new Request.Builder()
                .url(SERVICE_HOST + "/data-v1/set-data")
                .post(body)
                .build();
        doRequest(request, callback);
    }

    public static void getData(String appId, String userId, String keys,
                               HttpResponse callback) {
        // The ids are checked before keys, so with all three null the message names uid and appId.
        if (userId == null || appId == null) {
            if (callback != null) callback.onResponse(false, "uid or appId is null");
            return;
        }
        if (keys == null) {
            if (callback != null) callback.onResponse(false, "keys is null");
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = builder
                .add("platform", "android")
                .add("app_id", appId)
                .add("uid", userId)
                .add("keys", keys)
                .build();
        Request request = new Request.Builder()
                .url(SERVICE_HOST + "/data-v1/get-data")
                .post(body)
                .build();
        doRequest(request, callback);
    }
}
