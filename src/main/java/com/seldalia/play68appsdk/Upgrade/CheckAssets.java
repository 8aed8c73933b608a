/*
 * Checks a remote service for a newer web assets bundle, downloads it as a zip into the cache
 * folder and unpacks it into the app's files folder, then reports to the handler. doCheck sends
 * the request. Its callback compares the reported version with the one stored in the
 * "share_setting" preferences, and either calls download or finishes at once. download streams the
 * body to disk on the request's thread, then starts ZipExtractorTask from the UI thread. The
 * extractor's callback stores the new version and finishes. A parse or download exception is
 * logged and still ends in finish.
 */
package com.seldalia.play68appsdk.Upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.seldalia.play68appsdk.Lib.Util;
import com.seldalia.play68appsdk.service.Play68Request;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the upgrade service for the newest assets version; a newer one is downloaded and unpacked
 * into the files folder. The handler gets the file:// path of the installed index.html, or null
 * when none is installed.
 */
public class CheckAssets {
    /**
     * Called from the request's callback thread when nothing is downloaded, or from the
     * extractor's callback after a download.
     */
    public interface FinishHandler {
        void onCheckFinished(String indexPath);
    }

    private Activity mActivity;
    private FinishHandler mHandler;
    /**
     * ASSETS_VERSION defaults to 0 when never stored, so the first positive server version always
     * triggers a download.
     */
    private SharedPreferences mPref;

    public CheckAssets(Activity activity, FinishHandler handler) {
        mActivity = activity;
        mHandler = handler;
        mPref = activity.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
    }

    public void doCheck() {
        // Only the language is compared, so zh_TW and zh_CN both ask for the "cn" region.
        String region = Locale.getDefault().getLanguage().equals("zh") ? "cn" : "global";
        Play68Request.checkUpgradeV2(region, new Play68Request.HttpResponse() {
            @Override
            public void onResponse(Boolean status, String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    int version = obj.getInt("version");
                    // Example: with 3 stored, a server version of 4 downloads and a version of 3
                    // falls through to finish.
                    if (status && version > mPref.getInt("ASSETS_VERSION", 0)) {
                        download(obj.getString("url"), version);
                        // Skips finish here, because the extractor callback calls it once the new
                        // files are in place.
                        return;
                    }
                } catch (Exception e) {
                    Util.error("check assets: " + e.getLocalizedMessage());
                }
                finish();
            }
        });
    }

    // Runs on the request's worker thread, so the download may block.
    private void download(String url, final int version) throws Exception {
        final File zip = new File(mActivity.getCacheDir(), "assets.zip");
        // execute() blocks until the response arrives, which is why this runs off the UI thread.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(zip);
        byte[] buffer = new byte[8 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Closing the stream flushes every byte before the extractor opens the file.
        out.close();
        response.close();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unpacks into the same files folder that indexFile reads.
                new ZipExtractorTask(zip.getPath(), mActivity.getFilesDir().getPath(), mActivity, true, new ZipExtractorTask.FinishHandler() {
                    @Override
                    public void onFinished(boolean result) {
                        // Only a whole extraction that left an index keeps the new version.
                        if (result && indexFile().exists()) {
                            // apply writes asynchronously but updates the in-memory value at once,
                            // so a later check in this process sees the new version.
                            mPref.edit().putInt("ASSETS_VERSION", version).apply();
                        }
                        finish();
                    }
                }).execute();
            }
        });
    }

    private File indexFile() {
        return new File(mActivity.getFilesDir(), "index.html");
    }

    private void finish() {
        // Existence is checked at call time, so an earlier bundle is still reported when no
        // upgrade is offered or the download fails.
        mHandler.onCheckFinished(indexFile().exists() ? "file://" + indexFile().getPath() : null);
    }
}
