/*
 * Drives the login flows both from the page and from the login screen. startLogin opens a sign-in
 * activity for a result, and signIn plays that result back with the request code the test expects.
 * Google and Facebook sign-in are checked for the user answer, the progress bar, cancellation and
 * the page's user info. A later Facebook login reuses the stored token without opening a screen,
 * and LoginActivity returns the user in its result intent. Each test starts with no Facebook
 * token.
 */
package com.seldalia.epicmatchstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.seldalia.play68appsdk.Lib.UserInfoParcelable;
import com.seldalia.play68appsdk.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Before
    public void signedOut() {
        // Clears the static Facebook token, so that a token from an earlier test does not skip the
        // sign-in screen.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * These extras are read as the signed-in account. The token is the value the service later
     * receives.
     */
    private static Intent account(String id, String token) {
        return new Intent().putExtra("id", id).putExtra("name", "Ann")
                .putExtra("photo", "https://photo.example/ann.png").putExtra("token", token);
    }

    /** Answers the sign-in screen the activity started, as Android delivers its result. */
    private static void signIn(Activity activity, int requestCode, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails if the activity was started for a different request code. receiveResult delivers
        // the result, and idle runs whatever it posts.
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    @Test
    public void googleLoginAnswersTheUserAndHidesTheBar() throws Exception {
        page.startLogin("{\"cbName\":\"login\",\"type\":\"gp\"}");
        ProgressBar bar = find((ViewGroup) activity.findViewById(android.R.id.content), ProgressBar.class);
        // The bar stays visible while the sign-in screen is open.
        assertEquals(View.VISIBLE, bar.getVisibility());
        signIn(activity, 100, Activity.RESULT_OK, account("g-1", "tok-1"));

        JSONObject answer = answers("login").get(0);
        assertEquals("success", answer.getString("status"));
        JSONObject user = answer.getJSONObject("data");
        assertEquals("g-1", user.getString("id"));
        assertEquals("Ann", user.getString("name"));
        assertEquals("https://photo.example/ann.png", user.getString("photo"));
        assertEquals("gp", user.getString("type"));
        // The bar is hidden once the answer has been sent.
        assertEquals(View.GONE, bar.getVisibility());
        // The page's user info now reports the signed-in user instead of the guest.
        assertEquals("g-1", new JSONObject(page.getUserInfo()).getString("id"));

        // union user: the service gets the user and Google's id token
        for (int i = 0; i < 500 && (service.users.isEmpty() || service.tokens.isEmpty()); i++) Thread.sleep(20);
        // The upload runs on another thread, so the loop above polls for up to 10 s (500 × 20 ms)
        // until both records arrive.
        assertEquals("g-1", service.users.get(0).get("user_id"));
        assertEquals("gp", service.users.get(0).get("user_type"));
        assertEquals("tok-1", service.tokens.get(0).get("token"));
    }

    @Test
    public void cancelledGoogleLoginAnswersError() throws Exception {
        // Without a type, the sign-in below is started with request code 100, as the Google login
        // above was.
        page.startLogin("{\"cbName\":\"login\"}");
        signIn(activity, 100, Activity.RESULT_CANCELED, null);
        assertEquals("error", statuses("login"));
        // A cancelled sign-in shows the user_cancel_login toast, and the user info stays guest.
        assertEquals(activity.getString(R.string.user_cancel_login), ShadowToast.getTextOfLatestToast());
        assertEquals("guest", new JSONObject(page.getUserInfo()).getString("type"));
    }

    @Test
    public void facebookLoginAnswersTheUserAndReusesItsToken() throws Exception {
        page.startLogin("{\"cbName\":\"fb1\",\"type\":\"fb\"}");
        signIn(activity, 64206, Activity.RESULT_CANCELED, null);
        // A cancelled Facebook sign-in answers with the data "User Cancel".
        assertEquals("User Cancel", answers("fb1").get(0).getString("data"));

        page.startLogin("{\"cbName\":\"fb2\",\"type\":\"fb\"}");
        signIn(activity, 64206, Activity.RESULT_OK, account("f-1", "fb-token"));
        JSONObject user = answers("fb2").get(0).getJSONObject("data");
        assertEquals("f-1", user.getString("id"));
        assertEquals("fb", user.getString("type"));

        page.startLogin("{\"cbName\":\"fb3\",\"type\":\"fb\"}");
        idle();
        // With the token from the previous login, no sign-in screen is started and the stored user
        // is answered.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("f-1", answers("fb3").get(0).getJSONObject("data").getString("id"));

        // the reused-token manager no longer throws on a later activity result
        page.startLogin("{\"cbName\":\"gp\"}");
        // A Google sign-in after the reused Facebook token still delivers its result and answers
        // success.
        signIn(activity, 100, Activity.RESULT_OK, account("g-2", "tok-2"));
        assertEquals("success", statuses("gp"));
    }

    @Test
    public void loginScreenReturnsTheUser() {
        Activity google = Robolectric.buildActivity(LoginActivity.class).setup().get();
        google.findViewById(R.id.gp_login).performClick();
        signIn(google, 100, Activity.RESULT_OK, account("g-3", "tok-3"));
        assertTrue(google.isFinishing());
        // On success the screen finishes with result code 1018 and puts the user under "userInfo".
        assertEquals(1018, shadowOf(google).getResultCode());
        UserInfoParcelable info = shadowOf(google).getResultIntent().getParcelableExtra("userInfo");
        assertEquals("g-3", info.map.get("id"));

        Activity facebook = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebook.findViewById(R.id.fb_login).performClick();
        signIn(facebook, 64206, Activity.RESULT_OK, account("f-3", "fb-3"));
        assertTrue(facebook.isFinishing());
        // The Facebook button follows the same path and marks the user type as fb.
        assertEquals("fb", ((UserInfoParcelable) shadowOf(facebook).getResultIntent().getParcelableExtra("userInfo")).map.get("type"));
    }
}
