/*
 * Collects the app's shared helpers around one Context. It reads and upserts the single APP_DATA
 * settings row through Sugar ORM queries, lists and deletes VIDEO_DATA and UPLOAD_VIDEO_DATA rows,
 * and computes mood counts and percentages over time ranges. It also builds folder paths on the
 * primary or a secondary storage volume, and starts share, email, store, settings, alarm and
 * notification actions. Every settings getter reads the first row of "SELECT * FROM APP_DATA LIMIT
 * 1", and every settings setter updates that row or inserts one when the table is empty, so they
 * all work on that one record. Each storage path method creates its folder before it returns the
 * path.
 */
package com.welnotia.data;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.receiver.ActionReceiver;
import com.welnotia.receiver.AlarmReceiver;

import dbmodel.AppData;
import dbmodel.MoodListModel;
import dbmodel.UploadVideoData;
import dbmodel.VideoData;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import version.Version;

public class AppUtils {
    /**
     * Assigned by showNotification on each call and reused there to post the notification.
     */
    private NotificationManager notificationManager;
    /**
     * Used for resources, system services, the Sugar database and starting activities. Dialog
     * builders here also use it, so it needs to be an Activity for those dialogs to show.
     */
    public Context context;
    /**
     * Rebuilt from scratch on every showNotification call, so no settings carry over between
     * notifications.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Taken once in the constructor and never refreshed. scheduleMorningAlarm measures the next
     * 7:00 from this instant and not from the moment it is called.
     */
    private DateTime now;
    private DateTime alarmDateTime;
    /**
     * Request code of the morning alarm's PendingIntent. Building the same AlarmReceiver intent
     * with this code again yields an equal PendingIntent, so scheduling again replaces the earlier
     * alarm instead of adding a second one.
     */
    public static int requestCode = 1001;

    private ProgressDialog progressDialog;

    public AppUtils(Context context) {

        this.context = context;
        now = new DateTime();
    }

    public void openAppSettings(final Activity activity) {
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Request code 101 lets the calling activity recognise the return from the settings screen
        // in onActivityResult.
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Returns false for null and for "", and true for anything else, including whitespace such as
     * " ".
     */
    public static boolean isNotEmpty(String text) {
        return !(text == null || text.equalsIgnoreCase(""));
    }

    /**
     * Ensures the storage root folder exists. It is the app's own directory on the second volume
     * when location is "sdcard" and one exists, and otherwise the external storage directory
     * joined with R.string.apk_folder_name.
     */
    private void createStorageFolder(String location) {
        File folder;
        File[] list;
        // getExternalCacheDirs returns one entry per volume with the primary at index 0, so a
        // length above 1 means a secondary volume is present. The parent of its cache dir is the
        // app's own Android/data folder there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (list = context.getExternalCacheDirs()) != null && list.length > 1 && location.equalsIgnoreCase("sdcard")) {
            folder = list[1].getParentFile();
        } else {
            // The folder name resource is appended as is, with no separator added, so any leading
            // slash has to come from the string itself.
            folder = new File(Environment.getExternalStorageDirectory() + context.getString(R.string.apk_folder_name));
        }
        if (!folder.exists()) {
            // mkdir creates only the last level and its result is ignored, so the parent must
            // already exist for the folder to appear.
            folder.mkdir();
        }
    }

    /**
     * Same volume choice as createStorageFolder, but it creates a named subfolder beneath that
     * root. getFolderPath later rebuilds the same path with a trailing slash.
     */
    private void createFolder(String folderName, String location) {
        File folder;
        File[] list;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (list = context.getExternalCacheDirs()) != null && list.length > 1 && location.equalsIgnoreCase("sdcard")) {
            folder = new File(list[1].getParentFile().getAbsolutePath() + "/" + folderName);
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + context.getString(R.string.apk_folder_name)+folderName);
        }
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * Returns the stored location string, or "device" when the table is empty or the query throws.
     */
    public String getStorageLocation() {
        String location = "device";
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0) {
                location = appDataList.get(0).storageLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Returns one entry per mood recorded with TIME_STAMP inside [startTime, endTime], both ends
     * inclusive, ordered by count from highest to lowest. The list is empty when nothing matches
     * or the query fails inside, and null only if opening the database throws.
     */
    public ArrayList<MoodListModel> getMoodStatistics(long startTime, long endTime) {
        ArrayList<MoodListModel> moodListModels = null;
        try {

            moodListModels = new ArrayList<>();
            // The cross-joined subquery counts all rows in the range once, so each grouped row
            // carries the same TOTAL_COUNT. Because of SELECT * with GROUP BY, columns such as
            // MOOD_RECOURSE come from one row of each mood group.
            String sql = "SELECT *,COUNT(*) AS MOOD_COUNT,t.cnt AS TOTAL_COUNT FROM VIDEO_DATA CROSS JOIN (SELECT COUNT(*) AS cnt FROM VIDEO_DATA WHERE TIME_STAMP >= " +
                    startTime + " AND TIME_STAMP <= " + endTime + ") t WHERE TIME_STAMP >= " + startTime + " AND TIME_STAMP <= " + endTime + " GROUP BY MOOD ORDER BY COUNT(*) DESC";

            // Opens the Sugar database directly, since a grouped, cross-joined query doesn't map
            // onto a single record class.
            SQLiteDatabase sqLiteDatabase1 = new com.orm.SugarDb(context).getDB();
            try {
                Cursor mCursor = sqLiteDatabase1.rawQuery(sql, null);
                try {
                    if (mCursor.moveToFirst()) {
                        // Percentage of each mood within the time range
                        do {
                            // The percentage is computed in floats. For example, 3 rows of one
                            // mood out of 4 in the range gives 3 / 4 * 100 = 75.0, and the
                            // percentages of all entries add up to 100.
                            moodListModels.add(new MoodListModel(mCursor.getString(mCursor.getColumnIndex("MOOD")), mCursor.getInt(mCursor.getColumnIndex("MOOD_RECOURSE")), mCursor.getInt(mCursor.getColumnIndex("MOOD_COUNT")), (mCursor.getFloat(mCursor.getColumnIndex("MOOD_COUNT")) / mCursor.getFloat(mCursor.getColumnIndex("TOTAL_COUNT"))) * 100, mCursor.getInt(mCursor.getColumnIndex("TOTAL_COUNT"))));
                        } while (mCursor.moveToNext());
                    }
                } finally {
                    try {
                        // Closing sits in finally so the cursor is released even when reading a
                        // column throws partway through the loop.
                        mCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            return null;

        }
        return moodListModels;
    }

    /**
     * Same query and result handling as getMoodStatistics, but LIMIT 1 keeps only the most
     * frequent mood. The list therefore holds zero or one entry, and which mood wins a tie is left
     * to SQLite.
     */
    public ArrayList<MoodListModel> getTopMood(long startTime, long endTime) {
        ArrayList<MoodListModel> moodListModels = null;
        try {
            moodListModels = new ArrayList<>();
            String sql = "SELECT *,COUNT(*) AS MOOD_COUNT,t.cnt AS TOTAL_COUNT FROM VIDEO_DATA CROSS JOIN (SELECT COUNT(*) AS cnt FROM VIDEO_DATA WHERE TIME_STAMP >= " +
                    startTime + " AND TIME_STAMP <= " + endTime + ") t WHERE TIME_STAMP >= " + startTime + " AND TIME_STAMP <= " + endTime + " GROUP BY MOOD ORDER BY COUNT(*) DESC LIMIT 1";
            SQLiteDatabase sqLiteDatabase = new com.orm.SugarDb(context).getDB();
            try {
                Cursor mCursor = sqLiteDatabase.rawQuery(sql, null);
                try {
                    if (mCursor.moveToFirst()) {
                        do {
                            moodListModels.add(new MoodListModel(mCursor.getString(mCursor.getColumnIndex("MOOD")), mCursor.getInt(mCursor.getColumnIndex("MOOD_RECOURSE")), mCursor.getInt(mCursor.getColumnIndex("MOOD_COUNT")), (mCursor.getFloat(mCursor.getColumnIndex("MOOD_COUNT")) / mCursor.getFloat(mCursor.getColumnIndex("TOTAL_COUNT"))) * 100, mCursor.getInt(mCursor.getColumnIndex("TOTAL_COUNT"))));
                        } while (mCursor.moveToNext());
                    }
                } finally {
                    try {
                        mCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            return null;
        }
        return moodListModels;

    }

    /**
     * Lists upload rows newest first by id, and returns null when the query throws.
     */
    public ArrayList<UploadVideoData> getUploadVideos() {
        try {
            List<UploadVideoData> uploadVideos = UploadVideoData.findWithQuery(UploadVideoData.class, "SELECT * FROM UPLOAD_VIDEO_DATA ORDER BY id DESC");
            return new ArrayList<>(uploadVideos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to false both when no settings row exists and when the query throws.
     */
    public boolean isPro() {
        boolean isPro = false;
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0) {
                isPro = appDataList.get(0).isPro;
            }
        } catch (Exception e) {

        }

        return isPro;
    }

    public ArrayList<VideoData> getAllVideos() {
        try {
            List<VideoData> videoData = VideoData.findWithQuery(VideoData.class, "SELECT * FROM VIDEO_DATA ORDER BY id DESC");
            return new ArrayList<>(videoData);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The path is bound as a query argument, and String.valueOf turns a null path into the text
     * "null".
     */
    public ArrayList<VideoData> getVideosByPath(String filePath) {
        try {
            List<VideoData> videoData = VideoData.findWithQuery(VideoData.class, "SELECT * FROM VIDEO_DATA WHERE FILE_PATH = ? ORDER BY id DESC", String.valueOf(filePath));
            return new ArrayList<>(videoData);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns every video recorded with exactly this mood text, newest first, or null on failure.
     */
    public ArrayList<VideoData> getVideosByMood(String mood) {
        try {
            List<VideoData> videoData = VideoData.findWithQuery(VideoData.class, "SELECT * FROM VIDEO_DATA WHERE MOOD = ? ORDER BY id DESC", String.valueOf(mood));
            return new ArrayList<>(videoData);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasCamera() {
        // FEATURE_CAMERA_ANY counts front, back and external cameras alike.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Does nothing for a null view. Any failure, including a missing input service caught via
     * requireNonNull, is swallowed.
     */
    public void hideKeyboard(View mView) {
        if (mView != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                Objects.requireNonNull(imm).hideSoftInputFromWindow(mView.getWindowToken(), 0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing. Exceptions from a dialog whose window
     * has already gone are swallowed.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    public boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo nif = cm.getActiveNetworkInfo();
                // Only the CONNECTED state counts, so a network that is still connecting reports
                // false.
                if (nif != null && nif.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Unlike the path helpers, this checks the volume count alone, with no API level or location
     * test.
     */
    public boolean hasSecondaryStorage() {
        File[] list = context.getExternalCacheDirs();
        return list != null && list.length > 1;
    }

    /**
     * Logs at ASSERT priority. The "" + concatenation turns null arguments into the text "null",
     * because Log.println does not accept a null tag or message.
     */
    public void logAssert(String tag, String message) {
        Log.println(Log.ASSERT, "" + tag, "" + message);
    }

    /**
     * Overwrites both questions on the existing row and saves. When the table is empty it inserts
     * a new row seeded with the questions, the current purchase token from MainActivity and
     * defaults for the rest. Failures are dropped silently.
     */
    public void saveSecurityQuestions(String questionOne, String questionTwo) {
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");

            if (appDataList != null && appDataList.size() > 0) {
                appDataList.get(0).questionOne = questionOne;
                appDataList.get(0).questionTwo = questionTwo;
                appDataList.get(0).save();
            } else {
                AppData appData = new AppData(true, true, "device", null, 0, questionOne, questionTwo, MainActivity.purchaseToken);
                appData.save();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the other inserts, the fallback row here gets false as its first flag and no purchase
     * token.
     */
    public void setLaunchFlag(boolean launchFlag) {
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");

            if (appDataList != null && appDataList.size() > 0) {
                appDataList.get(0).launchFlag = launchFlag;
                appDataList.get(0).save();
            } else {
                AppData appData = new AppData(false, launchFlag, "device", null, 0, null, null, null);
                appData.save();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the lock mode on the existing row and saves it. Errors are printed rather than thrown.
     */
    public void saveLockMode(String lockMode, int pin) {
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");

            if (appDataList != null && appDataList.size() > 0) {
                appDataList.get(0).lockMode = lockMode;
                // The stored pin changes only when the new mode is "pin", in any letter case.
                // Switching to another mode keeps the old pin, whereas a newly inserted row stores
                // the given pin whatever the mode.
                if (lockMode != null && lockMode.equalsIgnoreCase("pin")) {
                    appDataList.get(0).savedPin = pin;
                }
                appDataList.get(0).save();
            } else {
                AppData appData = new AppData(true, true, "device", lockMode, pin, null, null, MainActivity.purchaseToken);
                appData.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules one AlarmReceiver broadcast with type "morning" at the next 7:00:00 in the default
     * time zone.
     */
    public void scheduleMorningAlarm() {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("type", "morning");
        // Flags 0 reuse an existing equal PendingIntent without replacing its extras. The extras
        // are the same on every call, so this does not change the result.
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        // Next 7:00, counted from the time this helper was created
        if (now.getHourOfDay() >= 7) {
            alarmDateTime = now.plusDays(1);
        } else {
            alarmDateTime = now;
        }
        DateTime dt1 = alarmDateTime.withHourOfDay(7).withMinuteOfHour(0).withSecondOfMinute(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later the alarm is set as an alarm clock, and the same broadcast
            // intent serves as the alarm's show intent. Older versions use RTC, which does not
            // wake the device.
            alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(dt1.getMillis(), alarmIntent), alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setExact(AlarmManager.RTC, dt1.getMillis(), alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC, dt1.getMillis(), alarmIntent);
        }
    }

    /**
     * Upserts the location string that getStorageLocation reads and that the path helpers take as
     * their location argument.
     */
    public void setStorageLocation(String storageLocation) {
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");

            if (appDataList != null && appDataList.size() > 0) {
                appDataList.get(0).storageLocation = storageLocation;
                appDataList.get(0).save();
            } else {
                AppData appData = new AppData(true, true, storageLocation, null, 0, null, null, MainActivity.purchaseToken);
                appData.save();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Glide loads the app icon asynchronously. Only when the bitmap arrives is it written to a PNG
     * file and shared together with the invite text, so nothing happens if loading fails.
     */
    public void shareApp(final Activity activity) {
        final String message = activity.getString(R.string.message_share_app)+" \n Download now from playstore \n"+ activity.getString(R.string.app_link);
        Glide.with(activity).asBitmap().load(R.drawable.app_icon).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                try {

                    // The file name comes from the app name with slashes and spaces turned into
                    // underscores, so "My App" becomes "My_App.png" in the external cache
                    // directory.
                    File file = new File(activity.getExternalCacheDir(), activity.getString(R.string.app_name).replace("/", "_").replace(" ", "_") + ".png");
                    FileOutputStream fOut = new FileOutputStream(file);

                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();


                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                    // The authority "com.welnotia" must match a FileProvider declared for the app,
                    // and the file must lie under one of its configured paths, or getUriForFile
                    // throws. That exception is caught and printed here.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.welnotia", file));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    shareIntent.setType("image/png");
                    activity.startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a mailto intent addressed to R.string.app_email with the given subject. Any failure
     * ends in the "something went wrong" toast.
     */
    public void sendFeedbackEmail(String subject) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", context.getString(R.string.app_email), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, "");
            List < ResolveInfo > emailAppList = context.getPackageManager().queryIntentActivities(intent, 0);
            ResolveInfo resolveInfo = null;
            // Prefer a Gmail app when one is installed
            for (ResolveInfo presolveInfo: emailAppList) {
                // The loop does not break, so when several Gmail candidates match, the last one in
                // the query order is chosen.
                if (presolveInfo.activityInfo.packageName.endsWith(".gm") || presolveInfo.activityInfo.name.toLowerCase().contains("gmail"))
                    resolveInfo = presolveInfo;
            }
            if (resolveInfo != null)
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            // Even with a component set, the intent is wrapped in a chooser titled "Send
            // email...".
            context.startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception e) {
            showToast(context.getString(R.string.something_went_wrong));
        }

    }

    /**
     * Shares an existing video file with the invite text attached. It has no catch, so a file
     * outside the FileProvider paths makes getUriForFile throw to the caller.
     */
    public void shareVideo(File file) {
        final String message = context.getString(R.string.message_share_app)+" \n Download now from playstore \n"+ context.getString(R.string.app_link);



        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK is needed because the helper's context need not be an Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.welnotia", file));

        shareIntent.setType("video/mp4");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(shareIntent);



    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it. Its only button confirms the
     * fingerprint choice with a toast.
     */
    public void showFingerprintDialog(final String lockMode, final Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder1.setTitle(R.string.attention);
        builder1.setMessage(R.string.message_finnger_selected);
        builder1.setCancelable(false);
        builder1.setPositiveButton(R.string.ok, (dialog, id) -> {
            dialog.cancel();
            showToast(context.getString(R.string.fingerprint_selected));
            // The activity is finished only when the passed lockMode is "pin" and the activity is
            // still alive. For any other mode the user stays on the current screen.
            if (lockMode.equalsIgnoreCase("pin")) {
                if (activity != null) {
                    if (!activity.isDestroyed()) {
                        activity.finish();
                    }
                }
            }
        });

        builder1.show();
    }

    /**
     * The path is given without the extension, so "/x/clip" checks "/x/clip.mp4".
     */
    public boolean videoFileExists(String path) {
        return new File(path + ".mp4").exists();
    }

    public void openPlayStore() {
        // The market: scheme opens an installed store app. When no activity handles it,
        // ActivityNotFoundException leads to the same page as a web URL.
        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

    }

    /**
     * Compares the version published under the database's "version" node with the installed one
     * and offers the store page only when the published one is newer.
     */
    public void checkAppVersion(final Activity activity) {
        // This is a one-time read, and the listener is not kept after the first value. When the
        // read is cancelled, onCancelled does nothing and no dialog appears.
        FirebaseDatabase.getInstance().getReference("version").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The node is read as a String. A missing node gives null, which isNotEmpty
                    // rejects before any parsing.
                    String published = dataSnapshot.getValue(String.class);
                    String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    // The isFinishing check keeps the dialog from being built on an activity that
                    // is closing. A version name that fails to parse throws, is printed, and shows
                    // no dialog.
                    if (isNotEmpty(published) && parseVersion(published).compareTo(parseVersion(installed)) > 0 && !activity.isFinishing()) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                        builder.setTitle(R.string.update_available);
                        builder.setMessage(R.string.message_update);
                        // The update button calls openPlayStore, which uses this helper's context
                        // and not the activity passed in.
                        builder.setPositiveButton(R.string.update, (dialog, id) -> openPlayStore());
                        builder.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * "3.2.8" gives 3.2.8; missing parts count as 0.
     */
    private static Version parseVersion(String name) {
        // The dot is escaped because split takes a regular expression, in which a bare "." matches
        // any character.
        String[] parts = name.trim().split("\\.");
        return new Version(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0, parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
    }

    /**
     * Returns the literal text "true" only when fingerprint hardware exists and at least one
     * fingerprint is enrolled. Otherwise it returns a displayable message, so callers compare the
     * result against "true".
     */
    public String getFingerprintStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Activity.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    return context.getString(R.string.set_fingerprint_auth);

                }
                return "true";
            } else {
                return context.getString(R.string.no_finger_print);
            }
        } else {
            // Before Android M there is no FingerprintManager, so the result is always the
            // no-fingerprint message.
            return context.getString(R.string.no_finger_print);
        }
    }

    public void showPermissionDialog(final Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder1.setTitle(R.string.need_permission);
        builder1.setMessage(R.string.message_permission_settings);
        // Opening settings goes through openAppSettings, so the activity gets request code 101
        // back when the user returns.
        builder1.setPositiveButton(R.string.go_to_settings, (dialog, id) -> {
            dialog.cancel();
            openAppSettings(activity);
        });

        builder1.setNegativeButton(R.string.cancel, (dialog, id) -> {
            dialog.cancel();
        });

        builder1.show();
    }

    /**
     * Returns false when no settings row exists. It also returns false when the text isn't a
     * number, such as "" or "12a", because the NumberFormatException is caught.
     */
    public boolean checkPin(String pin) {
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0) {
                // The entered text is compared as an integer, so "0042" matches a saved pin of 42.
                if (appDataList.get(0).savedPin == Integer.parseInt(pin)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the dialog on the passed context rather than the field. It cannot be cancelled by
     * tapping outside, and setIcon(0) sets no icon.
     */
    public void showUninstallDialog(Context con) {
        final LovelyStandardDialog alertDialog;
        alertDialog = new LovelyStandardDialog(con);
        alertDialog.setTitle(R.string.attention);
        alertDialog.setTopColor(con.getResources().getColor(R.color.white));
        alertDialog.setButtonsColor(con.getResources().getColor(R.color.colorPrimary));
        alertDialog.setIcon(0);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(R.string.message_uninstall);
        alertDialog.show();
    }

    /**
     * Returns "2" under the same conditions that make getStorageRootPath pick the secondary
     * volume, and "1" otherwise. The root folder is created first as a side effect.
     */
    public String getStorageType(String location) {
        createStorageFolder(location);
        String type = "1";
        File[] list;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (list = context.getExternalCacheDirs()) != null && list.length > 1 && location.equalsIgnoreCase("sdcard")) {
            type = "2";
        }
        return type;
    }

    /**
     * Midnight at the start of today in the default time zone, in epoch milliseconds.
     */
    public long getTodayStartMillis() {
        Date dt = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime().getTime();
    }

    public void showNotification(Context context, String title, String message) {
        // The id is seconds since the epoch, taken modulo Integer.MAX_VALUE to fit an int.
        // Notifications posted within the same second get the same id, so the later one replaces
        // the earlier.
        int id = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Intent acceptIntent = new Intent(context, ActionReceiver.class);
        // Both actions carry the notification id so ActionReceiver can tell which notification was
        // tapped. "Go" is marked by the int extra "type", and "Later" by the string extra
        // "typeNew".
        acceptIntent.putExtra("notification_id", id);
        acceptIntent.putExtra("type", 1);
        acceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent dismissIntent = new Intent(context, ActionReceiver.class);
        dismissIntent.putExtra("notification_id", id);
        dismissIntent.putExtra("typeNew", "later");
        // The distinct request codes 1 and 2 keep the two PendingIntents apart.
        // FLAG_CANCEL_CURRENT voids the "Later" action of any earlier notification, while
        // FLAG_UPDATE_CURRENT gives earlier "Go" actions the newest extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, 2, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.addAction(0, context.getString(R.string.go), acceptPendingIntent);
        notificationBuilder.addAction(0, context.getString(R.string.later), pendingIntent);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // Tapping the body sends the same broadcast as the "Go" action. Auto-cancel removes the
        // notification afterwards.
        notificationBuilder.setContentIntent(acceptPendingIntent);
        String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id "10001" already exists doesn't change its importance,
            // lights or vibration, so these settings take effect only the first time.
            NotificationChannel notificationChannel = new NotificationChannel("10001", NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{
                    100, 200, 300, 400, 500, 400, 300, 200, 400
            });
            notificationBuilder.setChannelId("10001");

            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(id, notificationBuilder.build());

    }

    /**
     * Always a long toast. The "" + concatenation shows a null message as "null".
     */
    public void showToast(String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public void deleteFile(String filePath) {
        try {
            File outputFile = new File(filePath);
            if (outputFile.exists()) {
                // The result of delete is ignored, so a failed deletion goes unreported.
                outputFile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteUploadVideo(Long id) {
        String ids = String.valueOf(id);
        // Builds a Sugar where clause by text. A null id becomes "ID=null", which matches no row
        // in SQL.
        UploadVideoData.deleteAll(UploadVideoData.class, "ID=" + ids);
    }

    public void deleteUploadVideoBySelectedId(Long id) {
        String ids = String.valueOf(id);
        // Deletes by SELECTED_ID instead of primary key, so several rows that share it go at once.
        UploadVideoData.deleteAll(UploadVideoData.class, "SELECTED_ID=" + ids);
    }

    public void deleteVideo(long videoDataId) {
        // Identical clause to deleteVideoById, which takes an int id instead of a long.
        VideoData.deleteAll(VideoData.class, "ID=" + videoDataId);
    }

    public void deleteVideoById(int videoDataId) {
        VideoData.deleteAll(VideoData.class, "ID=" + videoDataId);
    }

    /**
     * Start of the day that lies the given number of days from today: 0 is today's midnight and -1
     * is yesterday's. DAY_OF_YEAR arithmetic rolls over into the previous or next year.
     */
    public long getDayStartMillis(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.setTime(c.getTime());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime().getTime();
    }

    /**
     * Counterpart of getDayStartMillis, set to 23:59:59 of the same offset day. Passing both
     * values to getMoodStatistics covers that day, since its bounds are inclusive.
     */
    public long getDayEndMillis(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.setTime(c.getTime());
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return c.getTime().getTime();
    }

    /**
     * The volume choice matches createStorageFolder. The secondary root ends in "/", and the
     * primary root ends however the folder name resource ends.
     */
    public String getStorageRootPath(String location) {

        createStorageFolder(location);
        String path;
        File[] list;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (list = context.getExternalCacheDirs()) != null && list.length > 1 && location.equalsIgnoreCase("sdcard")) {
            path = list[1].getParentFile().getAbsolutePath() + "/";
        } else {
            path = Environment.getExternalStorageDirectory() + context.getString(R.string.apk_folder_name);
        }
        return path;
    }

    /**
     * The folder is created first, then the same root is rebuilt and folderName plus "/" appended,
     * so callers can add a file name directly.
     */
    public String getFolderPath(String folderName, String location) {

        createFolder(folderName, location);
        String path;
        File[] list;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (list = context.getExternalCacheDirs()) != null && list.length > 1 && location.equalsIgnoreCase("sdcard")) {
            path = list[1].getParentFile().getAbsolutePath() + "/";
        } else {
            path = Environment.getExternalStorageDirectory() + context.getString(R.string.apk_folder_name);
        }
        return  path+folderName+"/";
    }

    /**
     * Creates the root for the given location but always returns the primary-storage path,
     * whatever the location.
     */
    public String getAppFolderPath(String location) {

        createStorageFolder(location);
        String path = Environment.getExternalStorageDirectory() + context.getString(R.string.apk_folder_name);
        return path;
    }

    /**
     * The location is used only for the folder creation. The returned path depends on whether a
     * second volume exists, with the sentinel "0" when it doesn't or when the lookup throws.
     */
    public String getSecondaryStoragePath(String location) {

        createStorageFolder(location);
        File[] list;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (list = context.getExternalCacheDirs()) != null && list.length > 1) {
            try {
                return list[1].getParentFile().getAbsolutePath() + "/";
            } catch (Exception e) {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * Returns false when the table is empty or the query throws.
     */
    public boolean isLaunchFlag() {
        boolean launchFlag = false;
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0) {
                launchFlag = appDataList.get(0).launchFlag;
            }
        } catch (Exception e) {

        }
        return launchFlag;
    }

    public String getCurrentDateText() {
        String date;
        // The day has no padding, the month is written in full in the default locale, and the year
        // has four digits.
        DateTimeFormatter format = DateTimeFormat.forPattern("d MMMM, yyyy");
        date = LocalDate.now().toString(format);
        return date;
    }

    /**
     * Same pattern as getCurrentDateText, applied to an epoch-millisecond time in the default time
     * zone.
     */
    public String formatDate(long millis) {
        String date;
        DateTime mDate = new DateTime(millis);
        DateTimeFormatter format = DateTimeFormat.forPattern("d MMMM, yyyy");
        date = mDate.toString(format);
        return date;
    }

    /**
     * Returns null when no mode has been stored or the query fails.
     */
    public String getLockMode() {
        String lockMode = null;
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0) {
                lockMode = appDataList.get(0).lockMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockMode;
    }

    /**
     * Finds a drawable for a mood by matching its name against R.array.moods and reading the same
     * position from R.array.moodsImage.
     */
    public int getMoodImageResource(Context context, String moodName) {
        int mPos = 0;
        boolean isFound = false;
        // An empty name is treated as "Happy".
        if (moodName.equals("")) {
            moodName = "Happy";
        }
        String[] listMoods = context.getResources().getStringArray(R.array.moods);
        for (int i = 0; i < listMoods.length; i++) {
            // The match is a case-sensitive substring test on each entry, and the first entry
            // containing the name wins. A name matching nothing leaves position 0.
            if (listMoods[i].contains(moodName)) {
                isFound = true;
                mPos = i;
                break;
            } else {
                mPos = 0;
            }
        }
        // Fixed image positions for moods missing from the name list
        if (!isFound) {
            // These three names are compared ignoring case and mapped to fixed positions in the
            // image array.
            if (moodName.equalsIgnoreCase("Anger")) {
                mPos = 26;
            } else if (moodName.equalsIgnoreCase("Disgust")) {
                mPos = 28;
            } else if (moodName.equalsIgnoreCase("Surprise")) {
                mPos = 30;
            }
        }
        TypedArray imgs = context.getResources().obtainTypedArray(R.array.moodsImage);

        // Returns -1 when the position has no resource. recycle runs right after, as a TypedArray
        // must be released once it has been read.
        int resourceId = imgs.getResourceId(mPos, -1);
        imgs.recycle();
        return resourceId;

    }

    /**
     * Returns null when no row or question is stored or the query throws.
     */
    public String getQuestionOne() {
        String questionOne = null;
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0) {
                questionOne = appDataList.get(0).questionOne;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionOne;
    }

    /**
     * Same lookup as getQuestionOne, for the second question.
     */
    public String getQuestionTwo() {
        String questionTwo = null;
        try {
            List<AppData> appDataList = AppData.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0) {
                questionTwo = appDataList.get(0).questionTwo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionTwo;
    }
}
