/*
 * Handles a notification-action broadcast. A positive "notification_id" cancels that notification,
 * and when the intent has no "typeNew" extra the splash screen is then started.
 */
package com.welnotia.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnotia.activities.SplashActivity;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int notificationId = intent.getIntExtra("notification_id", -1);
            String typeN = intent.getStringExtra("typeNew");

            // The default of -1, and any zero or negative id, does nothing, so an intent without a
            // usable id is ignored.
            if (notificationId > 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
                if (typeN == null) {
                    Intent i = new Intent(context, SplashActivity.class);
                    // A receiver's context has no activity task of its own, so starting an
                    // activity from it needs this flag.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        }
    }
}
