/*
 * Checks the daily morning reminder: starting the app schedules an alarm through AlarmManager, and
 * firing that alarm's PendingIntent posts a notification with two actions. After each step the
 * test reads the shadows of the alarm and notification managers, and it idles the looper so
 * broadcasts and receivers finish before the checks.
 */
package com.welnotia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welnotia.AppHost;
import com.welnotia.AppTest;
import com.welnotia.activities.SplashActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** The morning reminder. */
public class ReminderTest extends AppTest {

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
    }

    static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void firstStartSchedulesTheNextSevenOClock() {
        AppHost.startMain();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        DateTime now = new DateTime();
        // The next 07:00 local time: at 06:30 that is today, at 07:00 or later it is tomorrow; the
        // check allows one second of drift.
        DateTime seven = (now.getHourOfDay() >= 7 ? now.plusDays(1) : now).withTime(7, 0, 0, 0);
        assertEquals(seven.getMillis(), alarm.getTriggerAtMs(), 1000);
        // The alarm's PendingIntent targets AlarmReceiver with type morning.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("morning", fired.getStringExtra("type"));
    }

    @Test
    public void morningAlarmNotifiesWithGoAndLater() throws Exception {
        AppHost.startMain();
        alarms().peekNextScheduledAlarm().operation.send();
        AppHost.idle();
        assertEquals(1, shadowOf(notifications()).size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Go", notification.actions[0].title.toString());
        assertEquals("Later", notification.actions[1].title.toString());
        // After the alarm fires, exactly one alarm is still scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Later only dismisses
        notification.actions[1].actionIntent.send();
        AppHost.idle();
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        // Go dismisses and opens the app
        alarms().peekNextScheduledAlarm().operation.send();
        AppHost.idle();
        shadowOf(notifications()).getAllNotifications().get(0).actions[0].actionIntent.send();
        AppHost.idle();
        assertEquals(0, shadowOf(notifications()).size());
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The app is opened from outside an activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
