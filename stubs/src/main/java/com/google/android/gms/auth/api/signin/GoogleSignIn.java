// Stand-in for Google Sign-In's GoogleSignIn: reads the account from the sign-in screen's result
// extras ("id", "name", "photo", "token") and remembers the last one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount sLastAccount;

    private GoogleSignIn() {
    }

    /**
     * Options are ignored here, unlike the real client.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return Tasks.forException(new ApiException(12501, "Sign in cancelled"));
        }
        String photo = data.getStringExtra("photo");
        sLastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                photo != null ? Uri.parse(photo) : null, data.getStringExtra("token"));
        return Tasks.forResult(sLastAccount);
    }

    /**
     * Held in memory only; the real SDK persists it across restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }
}
