/*
 * Builds one full-screen WebView, loads a page with a JavaScript bridge object, and overlays it on
 * the activity's content. The refresh button, keep-screen-on and debug flags are read only inside
 * loadWebView, so their setters take effect only when called before it. webViewCallback pushes
 * script strings into the page. destroy detaches and frees the view and nulls the field, which
 * turns webViewCallback and reload into no-ops until loadWebView runs again.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

class WebViewManager {
    private Activity mActivity;
    private WebView mWebView;
    private FrameLayout.LayoutParams mLayoutParams;
    /**
     * Shared between the button's touch and click listeners: set true by any drag movement so the
     * click that ends a drag does not reload.
     */
    private Boolean isMove=false;
    private Boolean refreshButtonOn=false;
    private Boolean keepScreenOn=true;
    private Boolean webContentDebug=false;

    WebViewManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call creates a new WebView and overwrites mWebView without destroying the previous one.
     * The page load is started before the clients and layout parameters are set.
     */
    public void loadWebView(Object jsInterface, String jsName, String uri) {
        mWebView = new WebView(mActivity);
        // destroy() pauses the timers of every WebView in the process.
        mWebView.resumeTimers();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and above, file URLs may read other file URLs but may not reach any
            // origin.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(false);
        // With LOAD_NO_CACHE every load, including reload from the button, fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        // Transparent, so the activity content beneath shows through wherever the page draws
        // nothing.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Exposes jsInterface to page scripts as the global named by jsName.
        mWebView.addJavascriptInterface(jsInterface, jsName);
        mWebView.loadUrl(uri);
        // Hardware layer on API 19 and above; software layer below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // KITKAT (SDK 4.4 + )
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setWebViewClient(new WebViewClient());
        // Remote debugging is enabled for every WebView in the process when the flag is set or
        // isApkInDebug returns true, and only on API 19 and above.
        if (webContentDebug || Play68SdkManager.isApkInDebug(mActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // KITKAT (SDK 4.4 + )
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            private JsResult jsResult;

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Alert");
                builder.setMessage(message);
                this.jsResult = result;
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                jsResult.confirm();
                            }
                        }
                );
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            }
        });
        // FILL_PARENT in both directions makes the WebView cover the whole content area.
        mLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        if (keepScreenOn){
            mWebView.setKeepScreenOn(true);
        }
        if (refreshButtonOn){
            refreshButton();
        }
        // The view is attached on the UI thread through addContentView, which adds it above
        // existing content instead of replacing it.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity.addContentView(mWebView, mLayoutParams);
            }
        });
    }
    /**
     * Returns null until loadWebView has run.
     */
    public FrameLayout.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Adds a semi-transparent reload button inside the WebView. It can be dragged within the
     * screen, and a plain tap reloads the page.
     */
    private void refreshButton() {
        final Button button = new Button(mActivity);
        button.setText("重新加载");
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        button.setLayoutParams(layoutParams);
        button.getBackground().setAlpha(100);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the reload when the gesture moved, since the touch listener returns false
                // and the click is still delivered after a drag.
                if(!isMove) {
                    mWebView.reload();
                }
            }
        });
        DisplayMetrics metric = mActivity.getResources().getDisplayMetrics();
        final int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        final int screenHeight = metric.heightPixels;  // 屏幕高度（像素）

        // Drag moves the view by the raw-coordinate delta since the last event, then clamps it to
        // the screen.
        button.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        isMove = false;

                        break;
                    case MotionEvent.ACTION_MOVE:

                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        // Example: screenWidth 1080, button width 200, left 900; dx of +100 gives
                        // right 1200, clamped to 1080 with left 880. The other edges clamp the
                        // same way.
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }

                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }

                        v.layout(left, top, right, bottom);

                        // The reference point moves to the current position so each step applies
                        // only the new delta.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        isMove = true;
                        break;
                }
                // Returning false leaves the event unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });
        mWebView.addView(button);
    }

    /**
     * Runs the given JavaScript in the page on the WebView's thread and discards any result.
     */
    public void webViewCallback(final String js) {
        if (mWebView == null) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because destroy can null the field between posting and running.
                if (mWebView == null) {
                    return;
                }
                // evaluateJavascript is used on API 19 and above; older versions fall back to a
                // javascript: URL load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(js,
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                } else {
                    mWebView.loadUrl("javascript:" + js);
                }
            }
        });
    }

    public void reload(){
        if (mWebView != null) {
            mWebView.reload();
        }

    }

    /**
     * Removes the view from its parent before destroying it. A second call does nothing because
     * the field is null.
     */
    public void destroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            // pauseTimers is global to every WebView in the process, not just this one;
            // loadWebView resumes them.
            mWebView.pauseTimers();

            mWebView.destroy();
            mWebView = null;
        }
    }

    public void setRefreshButton(Boolean on){
        refreshButtonOn=on;
    }

    public void setKeepScreenOn(Boolean on){
        keepScreenOn=on;
    }

    public void setWebContentDebug(Boolean on) {
        webContentDebug = on;
    }
}
