/*
 * Uploads queued videos to Drive one at a time as a foreground service. onStartCommand, given the
 * "Upload" extra, builds the Drive client and helper for the last signed-in account, shows the
 * upload notification and calls uploadNext. uploadNext reads the queue from AppUtils, marks the
 * head's VideoData as uploading, makes sure the Drive folder exists, then queries Firebase for
 * entries with the head's file name and passes the queue and folder id to VideoUploadListener.
 * uploadFile runs the Drive create request on a single-thread executor, so uploads run one after
 * another off the main thread.
 */
package com.welnotia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.drive.helper.DriveServiceHelper;
import com.drive.helper.GoogleDriveFileHolder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.orm.SugarRecord;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.constants.AppConstants;
import com.welnotia.data.AppUtils;

import dbmodel.UploadVideoData;
import dbmodel.VideoData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GoogleDriveUploadServices extends Service {

    private Drive driveClient;
    private DriveServiceHelper driveService;
    private final Executor uploadExecutor = Executors.newSingleThreadExecutor();
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    AppUtils dataStore;
    DatabaseReference database;

    /**
     * Cancels any notification by id through the given context, without needing a service
     * instance.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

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
        super.onDestroy();
        try {
            // Id 1 is the id used for the upload notification and startForeground.
            notificationManager.cancel(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // A null intent (a sticky restart) or extra stops the service; only the exact value
        // "Upload" starts work.
        if (intent != null && "Upload".equals(intent.getStringExtra("Upload"))) {
            dataStore = new AppUtils(getApplicationContext());
            initDriveAndStart();
            // uploadNext reads this field only inside the folder task's success callback, which
            // runs on the main thread after onStartCommand returns, so this later assignment is in
            // place in time.
            database = FirebaseDatabase.getInstance().getReference("giype");
        } else {
            stopUploadService();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts the upload notification on channel and id 1 and puts the service in the foreground.
     * The builder and manager are kept in fields, which uploadFile later overwrites with the ones
     * it is given.
     */
    private void showUploadNotification(Context context) {
        Intent intent = new Intent(context, DriveServiceHelper.class);
        intent.putExtra("notification_id", 1);
        intent.putExtra("type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent;

        pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder = new NotificationCompat.Builder(context,
                "1");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentTitle("Uploading...");
        notificationBuilder.setContentText("Please wait");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setProgress(100, 0, true);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationBuilder.setChannelId("1");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(1, notificationBuilder.build());
        startForeground(1, notificationBuilder.build());

    }

    private void initDriveAndStart() {

        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        if (signInAccount == null) {
            Log.e("Account", "null");
        } else {

            // driveClient is the raw Drive client that uploadFile uses; driveService wraps a
            // second client built the same way for folder lookups.
            driveClient = DriveServiceHelper.getGoogleDriveService(getApplicationContext(), signInAccount, "appName");
            driveService = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(getApplicationContext(), signInAccount, "appName"));

            // The notification and foreground start happen only when a signed-in account exists.
            showUploadNotification(getApplicationContext());
            uploadNext();
        }
    }

    /**
     * Each pass re-reads the queue, marks its head as uploading and hands it to
     * VideoUploadListener. A failed folder lookup stops the service, keeping the queue for the next
     * start; a cancelled one retries while items remain.
     */
    final void uploadNext() {
        // Clears the download service's flag, so a Firebase snapshot reaching SaveDataListener no
        // longer starts downloads.
        GoogleDriveDownloadService.isRunning = false;
        ArrayList<UploadVideoData> uploads = dataStore.getUploadVideos();

        // Mark the first queued video as being uploaded
        if (uploads.size() > 0) {
            try {
                // selectedId names the VideoData row the queue entry refers to. Any failure to
                // load or save it is swallowed, and the upload goes ahead.
                VideoData videoData = SugarRecord.findById(VideoData.class, uploads.get(0).selectedId);
                videoData.uploadStatus = AppConstants.STATUS_UPLOADING;
                videoData.save();
            } catch (Exception e) {

            }

        }

        // Returns here when initDriveAndStart found no account and left the helper unset.
        if (driveService == null) {
            return;
        }

        // Finds or creates the folder so each upload has a parent id.
        Task<GoogleDriveFileHolder> folderTask = driveService.createFolderIfNotExist("Giype", null);
        folderTask.addOnSuccessListener(googleDriveHolder -> {
            String folderId = googleDriveHolder.getId();
            if (uploads.size() > 0) {
                // Runs a one-shot query on the user's child for entries whose fileName equals the
                // head's title; the key is derived as in the download service.
                database.child(MainActivity.purchaseToken.replace(".", "").replace("-", ""))
                        .orderByChild("fileName")
                        .equalTo(uploads.get(0).title)
                        .addListenerForSingleValueEvent(new VideoUploadListener(this, uploads, folderId));

            } else {
                // An empty queue ends the service here, after the folder check.
                stopUploadService();
            }
        });

        folderTask.addOnFailureListener(e -> {
            stopUploadService();
            Log.d(ContentValues.TAG, "onFailure: " + e.getMessage());
        });

        folderTask.addOnCanceledListener(() -> {
            if (dataStore.getUploadVideos().size() == 0) {
                stopUploadService();
            } else {
                uploadNext();
            }
        });
    }

    /**
     * Stops the service and drops its notification. The outer catch covers notificationManager
     * being null when no notification was ever shown.
     */
    public void stopUploadService() {
        try {
            stopSelf();
            notificationManager.cancel(1);

            stopForeground(true);
            try {
                getApplicationContext().stopService(new Intent(getApplicationContext(), GoogleDriveUploadServices.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("Service manager", Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Returns a task that resolves to a holder with the new Drive file's id and name. The create
     * request runs on uploadExecutor, and the passed builder and manager replace the service's
     * fields when the call starts.
     */
    public Task<GoogleDriveFileHolder> uploadFile(final File file, final String mimeType, String folderId, Context context, NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager) {

        Callable<GoogleDriveFileHolder> task = new Callable<GoogleDriveFileHolder>() {
            @Override
            public GoogleDriveFileHolder call() throws IOException {
                GoogleDriveUploadServices.this.notificationBuilder = notificationBuilder;
                GoogleDriveUploadServices.this.notificationManager = notificationManager;

                com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                // A null folder id uploads to "root". Double quotes are stripped from a given id,
                // so an id wrapped in quotes loses them.
                fileMetadata.setParents(Collections.singletonList(folderId == null ? "root" : folderId.replace("\"", "")));
                fileMetadata.setMimeType(mimeType);
                fileMetadata.setName(file.getName());
                com.google.api.client.http.FileContent mediaContent = new com.google.api.client.http.FileContent(mimeType, file);

                com.google.api.client.googleapis.services.AbstractGoogleClientRequest createRequest = driveClient.files().create(fileMetadata, mediaContent);
                // With direct upload off, the uploader uses the resumable, chunked media protocol.
                createRequest.getMediaHttpUploader().setDirectUploadEnabled(false);
                // execute blocks until the upload finishes, which is why it runs on the executor
                // and not the main thread.
                com.google.api.services.drive.model.File id = (com.google.api.services.drive.model.File) createRequest.execute();
                GoogleDriveFileHolder googleDriveHolder = new GoogleDriveFileHolder();
                googleDriveHolder.setId(id.getId());
                googleDriveHolder.setName(id.getName());
                return googleDriveHolder;
            }
        };

        return Tasks.call(uploadExecutor, task);
    }
}
