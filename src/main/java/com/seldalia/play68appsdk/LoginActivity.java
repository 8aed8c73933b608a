/*
 * Shows a portrait screen with Google and Facebook login buttons and returns the resulting user
 * map to the activity that started it. Each button starts the matching login on this activity's
 * own Play68SdkManager, and every activity result is forwarded to that manager so the sign-in
 * flows can finish. When the custom login handler reports a map, the map is wrapped in a
 * UserInfoParcelable under the "userInfo" extra and the activity closes.
 */
package com.seldalia.play68appsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.seldalia.play68appsdk.Lib.UserInfoParcelable;

import java.util.Map;

public class LoginActivity extends Activity{
    private Play68SdkManager mPlay68SdkManager;
    private static int LOGIN_ACTIVITY_CODE = 1018;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPlay68SdkManager = new Play68SdkManager(this,null);
        mPlay68SdkManager.setCustomLoginHandler(new Play68SdkManager.CustomLoginHandler() {
            @Override
            public void onFinish(Map<String, String> map) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                UserInfoParcelable parcelable = new UserInfoParcelable();
                parcelable.map = map;
                bundle.putParcelable("userInfo",parcelable);
                data.putExtras(bundle);
                // 1018 is passed as the result code, not a request code, so the starting activity
                // must compare resultCode against it.
                setResult(LOGIN_ACTIVITY_CODE,data);
                finish();
            }
        });

        findViewById(R.id.gp_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlay68SdkManager.startGPLogin();
            }
        });

        findViewById(R.id.fb_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlay68SdkManager.startFbLogin();
            }
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null != mPlay68SdkManager)
            mPlay68SdkManager.onActivityResult(requestCode,resultCode,data);
    }


}
