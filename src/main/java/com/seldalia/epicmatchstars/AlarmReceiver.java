/*
 * Turns alarm broadcasts into notifications: the repeating-timer action is only logged, while the
 * one-shot timer action posts a notification built from its title and body extras, which opens
 * MainActivity when tapped.
 */
package com.seldalia.epicmatchstars;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldalia.play68appsdk.Lib.Util;

/**
 * 接收定时闹钟广播并发送通知
* */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The ID is fixed, so each new alarm notification replaces one still showing instead of adding
     * a second entry.
     */
    private static final int NOTIFICATION_ID = 3;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored, which also keeps the equals calls below from
        // dereferencing null.
        if (intent.getAction() == null) return;

        if(intent.getAction().equals("com.e_eduspace.TIMER_ACTION_REPEATING")) {
            Util.log("周期闹钟");
        }else if(intent.getAction().equals("com.e_eduspace.TIMER_ACTION")) {
            Util.log("定时闹钟");

            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");

            // Both extras must be present; if either is missing, the alarm is only logged and
            // nothing is shown.
            if(title != null && body != null) {
                Intent notifyIntent = new Intent(context, MainActivity.class); //open MainActivity when select the notification

                PendingIntent pendingIntent = PendingIntent.getActivity(context,0,notifyIntent,0);
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.logo)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(pendingIntent)
                        .setNumber(1)
                        .build();
                //FLAG_AUTO_CANCEL: Bit to be bitwise-ored into the flags field of a notification
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // If the notification service is unavailable, the notification is dropped without
                // any error.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }



        }
    }

}
