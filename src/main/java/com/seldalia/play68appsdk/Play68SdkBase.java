/*
 * Shared helpers for the SDK manager: starting Google or Facebook logins with a progress spinner,
 * a double-press back handler that exits the process, loading and saving images from assets,
 * Base64 strings and files, and a device identifier with several fallbacks. Login managers are
 * kept in package fields so subclasses can forward activity results to them. progressHandler only
 * exists after the spinner has been added on the UI thread, and a PROGRESS_BAR_MSG message sent to
 * it hides and drops the spinner.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public abstract class Play68SdkBase {
    FacebookLoginManager mFacebookLoginManager;
    GooglePlayLoginManager mGooglePlayLoginManager;
    private ProgressBar progressBar;
    /**
     * Static, so a generated random id is shared by all instances in the process once read or
     * created.
     */
    private static String RANDOM_DEVICE_ID = "";
    Handler progressHandler;
    private String webClientId;
    /**
     * Time of the last first back press; 0 means the next press always shows the toast.
     */
    private long exitTime = 0;
    private Activity mActivity;
    String loginCallback = "";
    static int PROGRESS_BAR_MSG = 100;

    Play68SdkBase(Activity activity) {
        mActivity = activity;
    }


    /**
     * Returns true when a back key down is consumed. Example: a press at 10000 ms with exitTime 0
     * shows the toast and stores 10000; a second press at 11500 ms is 1500 ms later, within 2000,
     * so the activity finishes and the process exits 800 ms later.
     */
    public boolean twiceActionDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(mActivity, R.string.twice_exit_text, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                mActivity.finish();
                Handler handler = new Handler();

                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        System.exit(0);
                    }
                };

                handler.postDelayed(runnable, 800);
            }
            return true;
        }
        return false;
    }

    private void startProgressBar() {

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The bar is created on the calling thread but attached inside runOnUiThread, since views
        // must be added on the UI thread.
        progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleLargeInverse);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.addContentView(progressBar, layoutParams);
                // Built on the UI thread so its messages are handled there; it is null until this
                // runnable has run.
                progressHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == PROGRESS_BAR_MSG && progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            progressBar = null;
                        }
                        return false;
                    }
                });
            }
        });
    }

    public void setWebClientId(String webClientId) {
        this.webClientId = webClientId;
    }

    void startLogin() {
        // The Google sign-in screen is launched by the constructor, so the spinner is added after
        // the intent has started.
        mGooglePlayLoginManager = new GooglePlayLoginManager(mActivity, webClientId);
        startProgressBar();
    }

    void startFBLogin(FacebookLoginManager.loginCallback loginCallback) {
        mFacebookLoginManager = new FacebookLoginManager(mActivity,loginCallback);
        startProgressBar();
    }

    Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = mActivity.getResources().getAssets();
        InputStream is;
        try {
            is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }

    Bitmap stringToBitmap(String base64) {
        Bitmap bmp;
        try {
            String encoded;
            // Strips a data-URI prefix: "data:image/png;base64,AAAA" splits at the comma and keeps
            // "AAAA".
            if (base64.contains("base64,"))
                encoded = base64.split(",")[1];
            else
                encoded = base64;

            byte[] bitmapArray = Base64.decode(encoded, Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            bmp = null;
            e.printStackTrace();
        }
        return bmp;
    }

    void stringToBitmap(String base64, File f) {
        Bitmap bitmap = stringToBitmap(base64);
        if (bitmap != null) {
            saveMyBitmap(bitmap, f);
        }

    }

    void saveMyBitmap(Bitmap bitmap, File f) {
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // PNG is lossless, so the quality value 80 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back in order: the telephony device id when READ_PHONE_STATE is granted, then
     * ANDROID_ID joined with Build.SERIAL, then a persisted random id.
     */
    String _getDeviceId() {
        String myDeviceId = "";
        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                myDeviceId = telephonyManager.getDeviceId();
        }
        if (myDeviceId == null || myDeviceId.equals("")) {
            String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null)
                myDeviceId = androidId + Build.SERIAL;
        }

        if (myDeviceId == null || myDeviceId.equals("")) {
            myDeviceId = _getRandomDeviceId();
        }
        return myDeviceId;
    }

    String _getRandomDeviceId() {
        SharedPreferences pref = mActivity.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
        //取得
        String str = pref.getString("RANDOM_DEVICE_ID", "");
        // A stored preference wins over the static cache, so the id survives process restarts.
        if (!str.equals("")) {
            RANDOM_DEVICE_ID = str;
        }
        str = RANDOM_DEVICE_ID;
        if (str == null || str.equals("")) {
            // The new id is "play68_rd_" followed by the current time in milliseconds, and it is
            // saved so later calls return the same value.
            RANDOM_DEVICE_ID = "play68_rd_" + Calendar.getInstance().getTimeInMillis();
            pref.edit().putString("RANDOM_DEVICE_ID", RANDOM_DEVICE_ID).apply();
        }
        return RANDOM_DEVICE_ID;
    }


}
