/*
 * Exercises the app's network calls against the test service from the base class. It covers the
 * upgrade check a newly built MainActivity makes, cloud data set and read through Play68Request,
 * and CheckAssets downloading and unpacking a zip of page files. Callback results are appended to
 * mResults, and next() takes the oldest while idling the main looper, so each call here is paired
 * with one next() to keep answers in order.
 */
package com.seldalia.epicmatchstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldalia.play68appsdk.Upgrade.CheckAssets;
import com.seldalia.play68appsdk.service.Play68Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebServiceTest extends AppTestBase {
    /**
     * CopyOnWriteArrayList lets callbacks add results while the test thread polls the list and
     * removes from it.
     */
    private final List<String> mResults = new CopyOnWriteArrayList<>();

    private final Play68Request.HttpResponse mResponse = new Play68Request.HttpResponse() {
        @Override
        public void onResponse(Boolean status, String message) {
            // Results read "status message", for example "true {...}".
            mResults.add(status + " " + message);
        }
    };

    /** The next result the service's callbacks gave, waiting for it while the main looper runs. */
    private String next() throws Exception {
        // Polls up to 500 times with a 20 ms sleep, about ten seconds; if nothing arrived,
        // remove(0) throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 500 && mResults.isEmpty(); i++) {
            idle();
            Thread.sleep(20);
        }
        return mResults.remove(0);
    }

    private String checkAssets() throws Exception {
        new CheckAssets(activity, new CheckAssets.FinishHandler() {
            @Override
            public void onCheckFinished(String indexPath) {
                // String.valueOf turns a null path into "null", the value asserted when no assets
                // exist.
                mResults.add(String.valueOf(indexPath));
            }
        }).doCheck();
        return next();
    }

    @Test
    public void upgradeCheckAtStart() throws Exception {
        service.setVersion("com.seldalia.epicmatchstars", 2);
        // Clearing the recorded scripts before building the activity leaves only that activity's
        // scripts.
        RecordingWebView.scripts.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject answer = await("checkUpgrade");
        assertEquals("success", answer.getString("status"));
        JSONObject body = new JSONObject(answer.getString("data"));
        assertEquals(2, body.getInt("version"));
        assertTrue(body.getBoolean("upgrade"));

        // With the service stopped, the same startup check answers error.
        service.stop();
        RecordingWebView.scripts.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("error", await("checkUpgrade").getString("status"));
    }

    @Test
    public void cloudDataKeepsWhatWasSet() throws Exception {
        Play68Request.setData("app1", "u1", "1", "{\"coins\":5,\"level\":3}", "0", mResponse);
        assertTrue(next().startsWith("true"));
        Play68Request.getData("app1", "u1", "coins", mResponse);
        String got = next();
        // substring(5) drops "true " (four letters and a space), leaving the JSON answer; only the
        // requested key comes back.
        assertEquals(5, new JSONObject(got.substring(5)).getJSONObject("data").getInt("coins"));
        assertFalse(got.contains("level"));

        // A null data value and a null uid are each refused with status false and a message,
        // without a call being made.
        Play68Request.setData("app1", "u1", "1", null, "0", mResponse);
        assertEquals("false data is null", next());
        Play68Request.getData("app1", null, "coins", mResponse);
        assertEquals("false uid or appId is null", next());
    }

    /** A zip of the given names and texts, in pairs. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // Names and texts alternate; an odd count makes entries[i + 1] run past the array.
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes());
        }
        out.close();
        return zip.toByteArray();
    }

    @Test
    public void assetUpdateDownloadsAndUnpacksANewerVersion() throws Exception {
        // Before any assets are offered, the check finishes with a null path.
        assertEquals("null", checkAssets());

        service.setAssets(2, zip("index.html", "<html>v2</html>"));
        File index = new File(activity.getFilesDir(), "index.html");
        assertEquals("file://" + index.getPath(), checkAssets());
        assertEquals("<html>v2</html>", new String(Files.readAllBytes(index.toPath())));

        // The same version offered again is not fetched again, so downloads stays at 1.
        assertEquals("file://" + index.getPath(), checkAssets());
        assertEquals(1, service.downloads);

        // An entry that does not inflate (a bad block type where its data starts) fails the
        // update: its file is not left cut short, and the version is fetched again.
        byte[] broken = zip("game.js", "var v = 3;", "index.html", "<html>v3</html>");
        // The 30-byte local file header plus the 7-byte name puts game.js's compressed data at
        // offset 37.
        broken[30 + "game.js".length()] = (byte) 0xFF;
        service.setAssets(3, broken);
        // The failed update keeps the v2 index.html in place, so the check still gives its path.
        assertEquals("file://" + index.getPath(), checkAssets());
        assertFalse(new File(activity.getFilesDir(), "game.js").exists());
        service.setAssets(3, zip("game.js", "var v = 3;", "index.html", "<html>v3</html>"));
        checkAssets();
        assertEquals("<html>v3</html>", new String(Files.readAllBytes(index.toPath())));
        // Three downloads: v2 once, the broken v3, then the good v3.
        assertEquals(3, service.downloads);
        service.stop();
        // With the service down, the check still gives the index already unpacked.
        assertEquals("file://" + index.getPath(), checkAssets());
    }
}
