/*
 * Signs a user in with Google and exposes the account as the same string map shape used for
 * Facebook logins. The constructor immediately launches the sign-in screen with request code 100,
 * so the host activity must route its result to handleActivityResult. That method parses the
 * account, stores its ID token and reports failures by toast. getLastAccount builds the same map
 * from the cached account without showing any screen, and getIdToken returns whatever token either
 * path stored last.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.seldalia.play68appsdk.Lib.Util;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayLoginManager implements GoogleApiClient.OnConnectionFailedListener {
    private Activity mActivity;
    /**
     * Request code for the sign-in intent; handleActivityResult ignores results carrying any other
     * code.
     */
    static int REQUEST_CODE = 100;
    /**
     * Holds the status code of the last failed sign-in and stays 0 until one fails.
     */
    int mStatusCode = 0;
    private String idToken;
    private String webClientId;

    GooglePlayLoginManager(Activity activity,String webClientId) {
        mActivity = activity;
        this.webClientId = webClientId;
        init();

    }

    private void init() {
        GoogleSignInOptions gso;
        // Without a web client id no ID token is requested, so getIdToken returns an empty string
        // after sign-in.
        if(null == webClientId){
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        }else{
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(webClientId)
                    .requestEmail()
                    .build();
        }

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mActivity, gso);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, REQUEST_CODE);
    }

    String getIdToken(){
        // Never returns null, so callers can send the value as is.
        return idToken == null ? "" : idToken;
    }


    /**
     * Returns null for another request code, a failed sign-in or an account with no id, and an
     * empty map if the task yields no account.
     */
    Map<String, String> handleActivityResult(int requestCode, int resultCode, Intent data) {
        Map<String, String> map = null;
        if (requestCode == REQUEST_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Map<String, String> m = new HashMap<>();
                if (account != null) {
                    String id = account.getId();
                    if (null == id)
                        return null;
                    String name = account.getDisplayName();
                    // The display name falls back to the id, so the name entry is never null.
                    if (null == name)
                        name = id;
                    m.put("id", id);
                    m.put("name", name);
                    m.put("photo", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
                    m.put("type", Play68SdkManager.LOGIN_GP);
                    idToken = account.getIdToken();
                }
                map = m;

            } catch (ApiException e) {
                Util.log("handleActivityResult:" + e.getStatusMessage() + "\n" + e.getMessage());
                mStatusCode = e.getStatusCode();
                // 12501 is reported with the user-cancel message and 12500 with the
                // install-Google-Play message; other codes are shown raw with the exception text.
                if (e.getStatusCode() == 12501) {
                    Util.toast(mActivity, mActivity.getString(R.string.user_cancel_login));
                    Util.log("signInResult:failed reason= " + mActivity.getString(R.string.user_cancel_login));
                } else if (e.getStatusCode() == 12500) {
                    Util.toast(mActivity, mActivity.getString(R.string.please_install_google_play));
                    Util.log("signInResult:failed reason= " + mActivity.getString(R.string.please_install_google_play));
                } else {
                    Util.toast(mActivity, e.getStatusCode() + ":" + e.getLocalizedMessage());
                    Util.log("signInResult:failed code= " + e.getStatusCode());

                }
            }
        }
        return map;
    }



    /**
     * Returns null when no account is cached or it has no id; unlike handleActivityResult it
     * neither shows UI nor records a status code.
     */
    public Map<String, String> getLastAccount() {
        Map<String, String> m;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (account != null) {
            m = new HashMap<>();
            String id = account.getId();
            if (null == id)
                return null;
            String name = account.getDisplayName();
            if (null == name)
                name = id;
            m.put("id", id);
            m.put("name", name);
            m.put("photo", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
            idToken = account.getIdToken();
            m.put("type", Play68SdkManager.LOGIN_GP);
        } else {
            m = null;
        }
        return m;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void quit() {
        mActivity.finish();
    }


}
