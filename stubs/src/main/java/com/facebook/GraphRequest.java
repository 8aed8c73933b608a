// Stand-in for the Facebook SDK's GraphRequest: answers from its access token alone. The me request
// gives the token's user; a path request finds no friends. A null token gets a null object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mMeCallback;
    private final Callback mCallback;
    private Bundle mParameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, Callback callback) {
        mAccessToken = accessToken;
        mMeCallback = meCallback;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    /**
     * The graph path is dropped, so every path gets the same answer; the real SDK requests the
     * path given.
     */
    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    /**
     * Parameters are kept but never read, so a fields parameter changes nothing here, unlike the
     * real SDK.
     */
    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mMeCallback != null) {
                    JSONObject me = answerMe();
                    mMeCallback.onCompleted(me, new GraphResponse(me));
                } else if (mCallback != null) {
                    mCallback.onCompleted(new GraphResponse(answerPath()));
                }
            }
        });
    }

    private JSONObject answerMe() {
        if (mAccessToken == null) return null;
        try {
            JSONObject data = new JSONObject().put("url", mAccessToken.getPhoto());
            return new JSONObject()
                    .put("id", mAccessToken.getUserId())
                    .put("name", mAccessToken.getName())
                    .put("picture", new JSONObject().put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject answerPath() {
        if (mAccessToken == null) return null;
        try {
            return new JSONObject().put("friends", new JSONObject().put("data", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
