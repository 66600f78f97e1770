/*
 * Syncs videos listed in Firebase down from Drive to local storage as a foreground service.
 * onStartCommand checks the module extra and the signed-in account, shows the sync notification,
 * builds the Drive helper and calls loadSaveDataList. That method searches Drive and then attaches
 * a SaveDataListener to the user's Firebase child, which fills pendingVideos and calls
 * downloadCurrent. downloadCurrent handles one entry at a time and starts the next pass from its
 * task callbacks, mostly after advancing currentIndex, until the list runs out and stopAndCleanup
 * ends the service. pendingVideos, currentIndex and the static isRunning flag are shared with the
 * listener.
 */
package com.welnotia.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.drive.helper.DriveServiceHelper;
import com.drive.helper.GoogleDriveFileHolder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.constants.AppConstants;
import com.welnotia.data.AppUtils;

import dbmodel.SaveData;
import dbmodel.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GoogleDriveDownloadService extends Service {

    private DriveServiceHelper driveService;
    /**
     * Filled by SaveDataListener from each Firebase snapshot; downloadCurrent reads the entry at
     * currentIndex.
     */
    ArrayList<SaveData> pendingVideos = new ArrayList<>();
    /**
     * Position in pendingVideos. SaveDataListener resets it to 0 on each snapshot, and the
     * download callbacks advance it.
     */
    int currentIndex = 0;
    private AppUtils dataStore;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Root reference set in onStartCommand; loadSaveDataList reads the per-user child from it.
     */
    DatabaseReference database;
    /**
     * Set true when a sync starts. SaveDataListener acts on snapshots only while it is true, and
     * GoogleDriveUploadServices.uploadNext sets it false.
     */
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        Log.v("StopService====", "");
        try {
            // Same id as the sync notification and startForeground. If no sync ever started,
            // notificationManager is null and the catch absorbs the failure.
            notificationManager.cancel(100003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int module = intent.getIntExtra(AppConstants.SERVICE_NAME, 0);

            // Only AppConstants.REQUEST_CODE under the SERVICE_NAME key starts a sync; any other
            // value leaves the service started but idle.
            if (module == AppConstants.REQUEST_CODE) {
                database = FirebaseDatabase.getInstance().getReference("giype");
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
                dataStore = new AppUtils(getApplicationContext());
                if (signInAccount == null) {
                    Log.e("Account", "null");
                } else {

                    try {
                        // Must be true before the Firebase snapshot arrives, or SaveDataListener
                        // ignores it.
                        isRunning = true;
                        // Runs before the helper is built, so the builder and manager fields exist
                        // when downloads report progress through them.
                        showSyncNotification(getApplicationContext());
                        driveService = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(getApplicationContext(), signInAccount, "appName"));
                        // Called only once driveService is set, because it starts with
                        // driveService.searchFolder.
                        loadSaveDataList();
                    } catch (Exception e) {

                        Toast.makeText(this, "12" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the sync progress notification on channel and id 100003 and moves the service into
     * the foreground. The builder and manager are kept in fields because downloadCurrent passes
     * them to downloadFileWithProgress.
     */
    private void showSyncNotification(Context context) {

        try {
            Intent intent = new Intent(context, DriveServiceHelper.class);
            intent.putExtra("notification_id", 100003);
            intent.putExtra("type", 100003);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent intent2 = new Intent(context, DriveServiceHelper.class);
            intent2.putExtra("notification_id", 100003);
            intent2.putExtra("typeNew", "later");
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 1, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
            PendingIntent pendingIntent;


            pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = new NotificationCompat.Builder(context,
                    "100003");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            notificationBuilder.setContentTitle("Syncing Videos");
            notificationBuilder.setContentText("Please wait...");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setContentIntent(pendingIntent);
            // Shows an indeterminate bar (max 100, progress 0) until progress is reported.
            notificationBuilder.setProgress(100, 0, true);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API 26, so the channel is created and assigned
            // only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("100003", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationBuilder.setChannelId("100003");
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(100003, notificationBuilder.build());
            // Starting the foreground with the same id ties this notification to the foreground
            // state, so stopForeground(true) later removes it.
            startForeground(100003, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans ActivityManager.getRunningServices for a component whose class name matches. It is
     * used before issuing an extra stopService.
     */
    final boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) Objects.requireNonNull(getApplicationContext()).getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Processes pendingVideos at currentIndex. If the target file under the mood folder is
     * missing, it skips the entry when a copy exists on the other storage; otherwise it downloads
     * with progress and records a VideoData row for a non-empty result. If the file exists but has
     * no row, it downloads again to a temporary file at the storage root and compares sizes to
     * decide whether the local copy is replaced.
     */
    final void downloadCurrent() {
        try {
            SaveData saveData = pendingVideos.get(currentIndex);
            if (saveData != null) {
                // The mood subfolder is created first so the download has a directory to write
                // into.
                File filePath = new File(dataStore.getStorageRootPath(dataStore.getStorageLocation()) + saveData.getMood() + "/");
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                String storageType = "1";
                File secondaryPath = null;
                File appPath = null;
                storageType = dataStore.getStorageType(dataStore.getStorageLocation());
                // The target is root + mood + "/" + fileName + ".mp4". For example, mood "calm"
                // and name "v1" give <root>calm/v1.mp4, so the root path has to end with a
                // separator.
                File file = new File(dataStore.getStorageRootPath(dataStore.getStorageLocation()) + saveData.getMood() + "/" + saveData.getFileName() + ".mp4");

                // Path of the same video on the other storage, checked before downloading
                if (storageType.equals("1")) {
                    secondaryPath = new File(dataStore.getSecondaryStoragePath(dataStore.getStorageLocation()) + saveData.getMood() + "/" + saveData.getFileName() + ".mp4");
                    // storageType is flipped to record which alternative path was filled. An input
                    // of "1" fills secondaryPath and becomes "2", an input of "2" fills appPath
                    // and becomes "1", so the checks below pair "2" with secondaryPath and "1"
                    // with appPath.
                    storageType = "2";
                } else if (storageType.equals("2")) {
                    appPath = new File(dataStore.getAppFolderPath(dataStore.getStorageLocation()) + saveData.getMood() + "/" + saveData.getFileName() + ".mp4");
                    storageType = "1";
                } else {
                    storageType = "1";
                }
                if (!file.exists()) {
                    Log.e("Downloaded", "");
                    // A copy already on the other storage counts as synced: the index moves on
                    // without any download.
                    if (storageType.equals("2") && secondaryPath.exists()) {
                        if (++currentIndex < pendingVideos.size()) {
                            downloadCurrent();
                        } else {
                            stopAndCleanup();
                        }
                        return;
                    } else if (storageType.equals("1") && appPath.exists()) {
                        if (++currentIndex < pendingVideos.size()) {
                            downloadCurrent();
                        } else {
                            stopAndCleanup();
                        }
                        return;
                    }

                    // The shared builder and manager are handed over so the helper can update the
                    // sync notification while downloading.
                    Task<Void> downloadTask = driveService.downloadFileWithProgress(file, pendingVideos.get(currentIndex).getFileId(), getApplicationContext(), saveData.getFileName(), notificationBuilder, notificationManager);
                    downloadTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()) return;
                            // Integer division in KB. A file under 1024 bytes, say 800, gives 0
                            // and is treated as an empty download.
                            if (file.length() / 1024 > 0) {
                                // A row is inserted only when no VideoData already has this path,
                                // so repeated syncs don't duplicate entries.
                                if (dataStore.getVideosByPath(file.toString()).size() == 0) {

                                    // The new row takes the current date text and time and is
                                    // marked AppConstants.STATUS_UPLOADED.
                                    VideoData data = new VideoData(saveData.getFileName(), saveData.getMood(), file.toString(),
                                            dataStore.getCurrentDateText(), System.currentTimeMillis(), dataStore.getMoodImageResource(getApplicationContext(), saveData.getMood()), false, AppConstants.STATUS_UPLOADED);
                                    data.save();
                                }
                                currentIndex++;

                                if (currentIndex < pendingVideos.size()) {
                                    downloadCurrent();
                                } else {
                                    stopAndCleanup();
                                }
                            } else {
                                // Removing the near-empty file lets a later sync fetch it again,
                                // since only missing files are downloaded.
                                file.delete();
                                currentIndex++;
                                if (currentIndex < pendingVideos.size()) {
                                    downloadCurrent();
                                } else {
                                    stopAndCleanup();
                                }
                            }
                        }
                    });

                    downloadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The complete listener skips a failed download, so only this one moves
                            // on; the file the download had begun is removed.
                            Log.e("Error", String.valueOf(e.getMessage()));
                            file.delete();
                            currentIndex++;
                            if (currentIndex < pendingVideos.size()) {
                                downloadCurrent();
                            } else {
                                stopAndCleanup();
                            }
                            // A message containing "File not found:" gets no toast; any other
                            // error is shown after the sync has already moved on.
                            if (!String.valueOf(e.getMessage()).contains("File not found:"))
                                Toast.makeText(GoogleDriveDownloadService.this, "4" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    try {
                        // An existing file that already has a row is taken as synced and skipped.
                        if (dataStore.getVideosByPath(file.toString()).size() > 0) {
                            currentIndex++;
                            if (currentIndex < pendingVideos.size()) {
                                downloadCurrent();
                            } else {
                                stopAndCleanup();
                            }
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The comparison copy goes to the storage root, not the mood folder, so it
                    // never overwrites the file being checked. Any leftover copy from an earlier
                    // run is deleted first.
                    File newFile = new File(dataStore.getStorageRootPath(dataStore.getStorageLocation()) + pendingVideos.get(currentIndex).getFileName() + ".mp4");
                    if (newFile.exists()) {
                        newFile.delete();
                    }

                    // Both sizes are in whole KB. For example, 5,120,000 and 5,121,500 bytes give
                    // 5000 and 5001, which count as different.
                    long prevSize = file.length() / 1024;
                    Task<Void> downloadTask = driveService.downloadFile(newFile, pendingVideos.get(currentIndex).getFileId(), pendingVideos.get(currentIndex).getFileName());
                    downloadTask.addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) return;
                        long size = newFile.length() / 1024;
                        Log.e("FileSize", "===" + size + "=========" + prevSize);
                        // A differing size means the local copy is replaced: the file and its row
                        // are removed, and downloadCurrent runs again at the same index. That call
                        // finds the file missing and downloads it afresh.
                        if (size != prevSize) {

                            file.delete();

                            try {

                                // Looks up the row for the local path so it can be removed
                                // together with the file.
                                ArrayList<VideoData> videoList = dataStore.getVideosByPath(file.toString());
                                if (videoList.size() > 0) {
                                    dataStore.deleteVideo(videoList.get(0).getId());
                                } else {
                                    // No row to delete: the index is advanced and the sync goes on
                                    // from here, so the call after this block is skipped.
                                    currentIndex++;
                                    Log.e("notifi", "0" + currentIndex + "====" + pendingVideos.size());

                                    newFile.delete();
                                    if (currentIndex < pendingVideos.size()) {
                                        downloadCurrent();
                                    } else {
                                        stopAndCleanup();
                                    }
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            newFile.delete();
                        } else {
                            // Equal sizes keep the local file; only the temporary copy is removed
                            // before moving to the next entry.
                            currentIndex++;
                            Log.e("notifi", "0" + currentIndex + "====" + pendingVideos.size());
                            newFile.delete();
                            if (currentIndex >= pendingVideos.size()) {
                                stopAndCleanup();
                                return;
                            }
                        }

                        // Reached with currentIndex unchanged after a replaced file, or advanced
                        // after an equal-size match that is not the last entry.
                        downloadCurrent();
                    });
                    downloadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The temporary copy is dropped and the entry skipped; the local file
                            // stays as it was.
                            newFile.delete();
                            currentIndex++;
                            Log.e("Error", String.valueOf(e.getMessage()));
                            if (currentIndex < pendingVideos.size()) {
                                downloadCurrent();
                            } else {
                                stopAndCleanup();
                            }
                            if (!String.valueOf(e.getMessage()).contains("File not found:"))
                                Toast.makeText(GoogleDriveDownloadService.this, "5" + e.getCause() + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        } catch (Exception e) {
            // An exception thrown while setting up an entry ends the whole sync rather than
            // skipping that entry.
            stopAndCleanup();
        }
    }

    /**
     * Ends the sync. It stops the service, leaves the foreground and cancels all of this app's
     * notifications, not only the sync one.
     */
    final void stopAndCleanup() {
        stopSelf();
        stopForeground(true);
        try {
            notificationManager.cancelAll();
            notificationManager.cancel(100003);
            // A second stopService is issued only while the system still lists the service as
            // running.
            if (isServiceRunning(GoogleDriveDownloadService.class)) {
                getApplicationContext().stopService(new Intent(getApplicationContext(), GoogleDriveDownloadService.class));
            }
        } catch (Exception e) {
            Log.e("Service manager", Objects.requireNonNull(e.getMessage()));
        }

    }

    /**
     * Searches Drive for the named folder; the returned list is not read, only success matters. On
     * success it creates the storage root and attaches a persistent value listener to the user's
     * Firebase child, so later changes to that child also refill the list and restart downloads
     * while isRunning is true.
     */
    public void loadSaveDataList() {
        Task<List<GoogleDriveFileHolder>> searchTask = driveService.searchFolder("Giype");
        searchTask.addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
            @Override
            public void onSuccess(List<GoogleDriveFileHolder> videos) {

                File exportDir = new File(dataStore.getStorageRootPath(dataStore.getStorageLocation()));
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }
                // The key is MainActivity.purchaseToken with dots and dashes removed, so "a.b-c"
                // becomes "abc"; Firebase keys may not contain dots.
                database.child(MainActivity.purchaseToken.replace(".", "").replace("-", "")).addValueEventListener(new SaveDataListener(GoogleDriveDownloadService.this));

            }
        });

        searchTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // A failed search ends the service before any Firebase listener is attached.
                stopAndCleanup();
                Toast.makeText(GoogleDriveDownloadService.this, "1" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
