// Stand-in for Google Sign-In's GoogleSignInClient: gives the intent that starts the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
