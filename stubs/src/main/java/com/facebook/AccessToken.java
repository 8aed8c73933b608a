// Stand-in for the Facebook SDK's AccessToken: a login's token, with the user's id, name and photo
// kept so the me request can answer from it. Never expires.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mUserId;
    private final String mName;
    private final String mPhoto;

    public AccessToken(String token, String userId, String name, String photo) {
        mToken = token;
        mUserId = userId;
        mName = name;
        mPhoto = photo;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    String getName() {
        return mName;
    }

    String getPhoto() {
        return mPhoto;
    }

    public boolean isExpired() {
        // Always false here; the Facebook SDK checks the token's expiry date.
        return false;
    }
}
