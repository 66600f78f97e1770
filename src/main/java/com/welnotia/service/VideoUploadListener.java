/*
 * Handles one step of an upload queue. Given a database snapshot of saved video records, it checks
 * whether the request at the head of uploads already has an entry with the same file name and
 * mood. A match drops the request. Otherwise the file is sent to the Drive folder, and the outcome
 * callbacks update the local VideoData row, write a SaveData entry and remove the request. The
 * handlers then read the remaining requests from service.dataStore and either stop the service
 * when none are left or call uploadNext, so requests are handled one at a time. The static
 * GoogleDriveDownloadService.isRunning flag is cleared after both success and failure.
 */
package com.welnotia.service;

import android.util.Log;
import android.widget.Toast;

import com.drive.helper.GoogleDriveFileHolder;
import com.google.android.gms.tasks.Task;
import com.orm.SugarRecord;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.welnotia.activities.MainActivity;
import com.welnotia.constants.AppConstants;

import dbmodel.SaveData;
import dbmodel.UploadVideoData;
import dbmodel.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

class VideoUploadListener implements ValueEventListener {
    /**
     * Only element 0 is read. It must exist before onDataChange runs, because the upload branch
     * calls get(0) without checking the size.
     */
    final ArrayList<UploadVideoData> uploads;
    /**
     * Drive folder id handed to uploadFile as the upload destination.
     */
    final String folderId;
    /**
     * Supplies the queue store, the Drive upload call, the notification objects and the database
     * reference that the handlers use.
     */
    final GoogleDriveUploadServices  service;

    VideoUploadListener(GoogleDriveUploadServices  service, ArrayList<UploadVideoData> uploads, String folderId) {
        this.service = service;
        this.uploads = uploads;
        this.folderId = folderId;
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        boolean found = false;

        // Scans children until the first match. An empty snapshot leaves found false and leads to
        // an upload.
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            SaveData data = child.getValue(SaveData.class);

            // An entry counts as existing when its file name equals the queued title and its mood
            // equals the queued mood. Null entries are skipped.
            if (data != null && Objects.equals(data.getFileName(), uploads.get(0).title) && Objects.equals(data.getMood(), uploads.get(0).mood)) { //Video exist
                found = true;
                break;
            }
        }

        if (found) {
            //If a video with the same name and mood exists, skip uploading it

            //Delete it
            service.dataStore.deleteUploadVideo(uploads.get(0).getId());

            //Check there is more request available
            if (service.dataStore.getUploadVideos().size() == 0) {
                // With no queued requests left, the chain of uploadNext calls ends here.
                service.stopUploadService();
            } else {
                service.uploadNext();
            }
        } else {
            //If no such video exists, upload it

            Task<GoogleDriveFileHolder> task = service.uploadFile(new File(uploads.get(0).filePath), "video/*", folderId,
                    service.getApplicationContext(), service.notificationBuilder, service.notificationManager);

            // Runs after Drive returns the created file. result.getId() becomes both the SaveData
            // file id and the database child key.
            task.addOnSuccessListener(result -> {

                try {
                    //Update uploadStatus
                    VideoData videoData = SugarRecord.findById(VideoData.class, uploads.get(0).selectedId);
                    // Both status fields are set together, so uploadStatus and isUploaded agree
                    // after a successful upload.
                    videoData.uploadStatus = AppConstants.STATUS_UPLOADED;
                    videoData.isUploaded = true;
                    videoData.save();

                    System.out.println("Video 3" + service.dataStore.getAllVideos().size());
                    // Static flag on the download service, cleared here and also on the failure
                    // paths.
                    GoogleDriveDownloadService.isRunning = false;

                    // Builds the record that later duplicate checks compare by fileName and mood.
                    // The long timeStamp is stored as its decimal string.
                    SaveData data = new SaveData();
                    data.setFileId(result.getId());
                    data.setFileName(uploads.get(0).title);
                    data.setMood(uploads.get(0).mood);
                    data.setTime(String.valueOf(uploads.get(0).timeStamp));
                    // Stores the record under the token key and then the file id. The token has
                    // every '.' and '-' removed, so "ab.c-d" becomes the key "abcd".
                    service.database.child(MainActivity.purchaseToken.replace(".", "").replace("-", ""))
                            .child(result.getId())
                            .setValue(data);

                    //Delete after upload success
                    service.dataStore.deleteUploadVideo(uploads.get(0).getId());

                    //Check there is more request available
                    if (service.dataStore.getUploadVideos().size() == 0) {
                        service.stopUploadService();
                    } else {
                        service.uploadNext();
                    }
                } catch (Exception e) {
                    // Cleared first, so the flag is reset even when uploads is empty and nothing
                    // is removed.
                    GoogleDriveDownloadService.isRunning = false;
                    // Any exception, such as the missing row of a video deleted meanwhile, removes
                    // the request and moves the queue on.
                    if (uploads.size() > 0) {
                        //Delete it
                        service.dataStore.deleteUploadVideo(uploads.get(0).getId());

                        //Check there is more request available
                        if (service.dataStore.getUploadVideos().size() == 0) {
                            service.stopUploadService();
                        } else {
                            service.uploadNext();
                        }
                    }
                }

            });

            // Failure handler. The cause's text, when present, decides whether the local file was
            // missing.
            task.addOnFailureListener(e -> {
                try {
                    GoogleDriveDownloadService.isRunning = false;

                    // A missing local file removes both the VideoData row and the queued request
                    // and cancels notification 1, so the video is dropped.
                    if ((e.getCause() != null ? e.getCause() : e).toString().contains("No such file or directory")) {
                        //Delete it
                        service.dataStore.deleteVideo(uploads.get(0).selectedId);
                        service.dataStore.deleteUploadVideo(uploads.get(0).getId());

                        //Call cancel notification method
                        GoogleDriveUploadServices.cancelNotification(service.getApplicationContext(), 1);

                    } else {
                        // Any other error resets the row to STATUS_NONE and shows the error text.
                        // This branch leaves the queued request in the store, so getUploadVideos
                        // still counts it below.
                        VideoData videoData = SugarRecord.findById(VideoData.class, uploads.get(0).selectedId);
                        videoData.uploadStatus = AppConstants.STATUS_NONE;
                        videoData.save();

                        Toast.makeText(service, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                    if (service.dataStore.getUploadVideos().size() == 0) {
                        service.stopUploadService();
                    } else {
                        service.uploadNext();
                    }
                    Log.d("ContentValues", "onFailure: " + e.getMessage());
                } catch (Exception ex) {
                }

            });

            // Cancellation changes no row and removes no request. It only stops the service or
            // moves on to uploadNext.
            task.addOnCanceledListener(() -> {
                if (service.dataStore.getUploadVideos().size() == 0) {
                    service.stopUploadService();
                } else {
                    service.uploadNext();
                }
                Log.d("ContentValues", "addOnCanceledListener: ");

            });
        }

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
