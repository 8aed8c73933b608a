/*
 * Drives the page's shareBase64 bridge and checks the outcome. A real image goes out as an
 * ACTION_SEND inside a chooser, served through the app's file provider, with the share link
 * appended to any text. Text that is not an image starts nothing and answers error under the name
 * given as cbName.
 */
package com.seldalia.epicmatchstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

// Real image decoding, so that a text that is not an image fails as it does on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestBase {

    /**
     * Reads the raw bytes of R.drawable.logo and returns them as one Base64 string; NO_WRAP leaves
     * out line breaks.
     */
    private String pngBase64() throws Exception {
        InputStream in = activity.getResources().openRawResource(R.drawable.logo);
        return Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
    }

    /**
     * Fails unless the next started activity is a chooser, then returns the intent the chooser
     * wraps; if nothing was started, chooser is null and getAction throws.
     */
    private Intent shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheImageWithTextAndLink() throws Exception {
        String deviceId = page.getDeviceId();
        page.shareBase64(pngBase64(), "Beat my score", "{\"cbName\":\"share\"}");
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.seldalia.epicmatchstars.fileprovider", uri.getAuthority());
        // The content URI must open through the resolver and give at least one byte.
        assertTrue(activity.getContentResolver().openInputStream(uri).read() != -1);
        // The flag lets the app picked in the chooser read the shared file.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("Beat my score " + activity.getString(R.string.short_uri_prefix) + deviceId,
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("success", statuses("share"));

        // Without the text argument and with a data: URL prefix on the image, the shared text is
        // the link alone, with no leading space.
        page.shareBase64("data:image/png;base64," + pngBase64(), "{\"cbName\":\"link\"}");
        assertEquals(activity.getString(R.string.short_uri_prefix) + deviceId, shared().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textThatIsNotAnImageAnswersError() throws Exception {
        page.shareBase64(Base64.encodeToString("not an image".getBytes(), Base64.NO_WRAP), "hi", "{\"cbName\":\"share\"}");
        assertEquals("error", statuses("share"));
        // A failed decode starts no chooser at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
