/*
 * Signs a user in with Facebook and turns the profile into a string map for a single
 * loginCallback. The constructor does the work: a still-valid current token goes straight to a
 * Graph "me" request. Otherwise a login callback is registered on the shared LoginManager and the
 * read-permission dialog is launched, so the host activity must pass its results to
 * onActivityResult for that callback to fire. Success and failure both end in handleLoginResult,
 * with either a map or an error message. The token kept in mAccessToken is later used by friends
 * for a Graph path request.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.seldalia.play68appsdk.Lib.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginManager {
    private CallbackManager mCallbackManager;
    /**
     * Set either from the reused current token or from a successful login; friends sends its
     * request with this value.
     */
    private AccessToken mAccessToken;
    private Activity mActivity;
    private loginCallback mLoginCallback;

    FacebookLoginManager(Activity activity, loginCallback callback) {
        mActivity = activity;
        mLoginCallback = callback;
        init();
    }

    private void init() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token is not refreshed here; it falls through to a fresh login dialog.
        if (accessToken != null && !accessToken.isExpired()) {
            mAccessToken = accessToken;
            getLoginInfo(accessToken);
        } else {
            // Created only on the dialog path, which is why onActivityResult checks it for null.
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    mAccessToken = loginResult.getAccessToken();
                    getLoginInfo(mAccessToken);
                }

                @Override
                public void onCancel() {
                    // Cancel and error both report a null map, so the callback tells failure apart
                    // by map being null and errMsg being set.
                    handleLoginResult(null, "User Cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    handleLoginResult(null, e.getLocalizedMessage());
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
        }
    }


    /**
     * The request runs asynchronously, so the result reaches mLoginCallback later through the SDK
     * callback, never before this method returns.
     */
    private void getLoginInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            String name = object.optString("name");
                            String id = object.optString("id");
                            // The picture URL sits two objects deep, under picture then data,
                            // matching the fields list set below.
                            String picture = object.optJSONObject("picture").optJSONObject("data").optString("url");
                            Map<String, String> map = new HashMap<>();
                            map.put("id", id);
                            map.put("name", name);
                            map.put("photo", picture);
                            // The type entry marks the map as a Facebook login;
                            // GooglePlayLoginManager fills the same keys with its own type.
                            map.put("type", Play68SdkManager.LOGIN_FB);
                            handleLoginResult(map, null);
                        } else {
                            handleLoginResult(null, "Object null");
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // gender and email are requested but only id, name and picture end up in the map.
        parameters.putString("fields", "id,name,gender,picture,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void handleLoginResult(Map<String, String> map, String error) {
        if (mLoginCallback != null) {
            mLoginCallback.onResult(map, error);
        }
    }


    /**
     * Does nothing when the constructor reused a cached token, because no dialog was launched and
     * mCallbackManager was never created.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports up to 100 friends as a JSONArray of objects with id, name and photo, and gives an
     * empty array when the response has no JSON object.
     */
    public void friends(String appScopeId, final friendsCallback callback) {
        GraphRequest.newGraphPathRequest(mAccessToken, "/" + appScopeId + "/?" + "fields=friends.limit(100)",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // getJSONObject is null on a request error, which takes the same path as a
                        // JSONException.
                        JSONObject object = response.getJSONObject();
                        JSONArray array = new JSONArray();
                        try {
                            if (object == null) throw new JSONException("no JSON object");
                            JSONArray data = object.getJSONObject("friends").getJSONArray("data");
                            Util.log(data.toString());
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject d = data.getJSONObject(i);
                                JSONObject obj = new JSONObject();
                                obj.put("id", d.getString("id"));
                                obj.put("name", Util.safeString(d.getString("name")));
                                // The photo URL is built from the friend id rather than taken from
                                // the response.
                                obj.put("photo", "http://graph.facebook.com/" + d.getString("id") + "/picture?type=large");
                                array.put(obj);

                            }
                        } catch (JSONException e) {
                            Util.log("friends: " + e.getLocalizedMessage());
                            Util.log("friends response: " + response.toString());
                            e.printStackTrace();
                        }
                        // Entries added before a parsing failure are kept, so a failure partway
                        // through the list yields a partial array.
                        callback.onCompleted(array);
                    }
                }).executeAsync();

    }

    public interface friendsCallback {
        void onCompleted(JSONArray array);
    }

    public interface loginCallback {
        void onResult(Map<String, String> map, String errMsg);
    }
}
