// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for (email, an ID token).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    private final boolean mRequestEmail;
    private final String mServerClientId;

    private GoogleSignInOptions(boolean requestEmail, String serverClientId) {
        mRequestEmail = requestEmail;
        mServerClientId = serverClientId;
    }

    public static final class Builder {
        private boolean mRequestEmail;
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mRequestEmail = options.mRequestEmail;
            mServerClientId = options.mServerClientId;
        }

        public Builder requestEmail() {
            mRequestEmail = true;
            return this;
        }

        /**
         * Any id, even null or empty, is kept; the real builder rejects an empty one.
         */
        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mRequestEmail, mServerClientId);
        }
    }
}
