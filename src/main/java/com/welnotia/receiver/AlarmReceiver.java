/*
 * On each alarm broadcast, posts a notification titled with the app name and carrying the morning
 * message. When the "type" extra equals "morning" in any letter case, it re-arms the morning alarm
 * first.
 */
package com.welnotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnotia.R;
import com.welnotia.data.AppUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils appUtils = new AppUtils(context);
        try {
            if (intent != null) {
                String message = context.getString(R.string.message_morning);
                String type = intent.getStringExtra("type");

                if (AppUtils.isNotEmpty(type) && type.equalsIgnoreCase("morning")) {
                    appUtils.scheduleMorningAlarm();
                }

                // The text is always the morning message whatever the type; only the rescheduling
                // depends on the extra.
                appUtils.showNotification(context, context.getString(R.string.app_name), message);
            }
        } catch (NullPointerException ignored) {
        }
    }
}
