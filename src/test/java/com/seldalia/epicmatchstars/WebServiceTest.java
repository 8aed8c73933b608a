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
    private final List<String> mResults = new CopyOnWriteArrayList<>();

    private final Play68Request.HttpResponse mResponse = new Play68Request.HttpResponse() {
        @Override
        public void onResponse(Boolean status, String message) {
            mResults.add(status + " " + message);
        }
    };

    /** The next result the service's callbacks gave, waiting for it while the main looper runs. */
    private String next() throws Exception {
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
                mResults.add(String.valueOf(indexPath));
            }
        }).doCheck();
        return next();
    }

    @Test
    public void upgradeCheckAtStart() throws Exception {
        service.setVersion("com.seldalia.epicmatchstars", 2);
        RecordingWebView.scripts.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject answer = await("checkUpgrade");
        assertEquals("success", answer.getString("status"));
        JSONObject body = new JSONObject(answer.getString("data"));
        assertEquals(2, body.getInt("version"));
        assertTrue(body.getBoolean("upgrade"));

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
        assertEquals(5, new JSONObject(got.substring(5)).getJSONObject("data").getInt("coins"));
        assertFalse(got.contains("level"));

        Play68Request.setData("app1", "u1", "1", null, "0", mResponse);
        assertEquals("false data is null", next());
        Play68Request.getData("app1", null, "coins", mResponse);
        assertEquals("false uid or appId is null", next());
    }

    @Test
    public void assetUpdateDownloadsAndUnpacksANewerVersion() throws Exception {
        assertEquals("null", checkAssets());

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<html>v2</html>".getBytes());
        out.close();
        service.setAssets(2, zip.toByteArray());
        File index = new File(activity.getFilesDir(), "index.html");
        assertEquals("file://" + index.getPath(), checkAssets());
        assertEquals("<html>v2</html>", new String(Files.readAllBytes(index.toPath())));

        assertEquals("file://" + index.getPath(), checkAssets());
        assertEquals(1, service.downloads);
        service.stop();
        assertEquals("file://" + index.getPath(), checkAssets());
    }
}
