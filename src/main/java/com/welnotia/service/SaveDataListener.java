/*
 * Receives Firebase value events for the user's saved videos and feeds them to
 * GoogleDriveDownloadService. While the service's isRunning flag is set, each snapshot replaces
 * pendingVideos with its children in order and restarts downloading from index 0, or stops the
 * service when there are no children. A cancelled listen resets the index and stops the service.
 */
package com.welnotia.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dbmodel.SaveData;

import java.util.Objects;

class SaveDataListener implements ValueEventListener {
    final GoogleDriveDownloadService service;

    SaveDataListener(GoogleDriveDownloadService service) {
        this.service = service;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        // Only the index is reset; pendingVideos keeps whatever it held.
        service.currentIndex = 0;

        service.stopAndCleanup();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Snapshots that arrive after the flag is cleared are ignored, though the listener stays
        // attached.
        if (GoogleDriveDownloadService.isRunning) {

            service.currentIndex = 0;
            // Clearing and resetting here means a new snapshot restarts the list from its first
            // entry.
            service.pendingVideos.clear();

            for (DataSnapshot videoSnapshot : dataSnapshot.getChildren()) {
                SaveData model = videoSnapshot.getValue(SaveData.class);
                service.pendingVideos.add(model);
            }

            if (service.pendingVideos.size() > 0)
                service.downloadCurrent();
            else {
                service.stopAndCleanup();
                try {
                    // Issues one more stopService if the system still lists the service after
                    // stopAndCleanup.
                    if (service.isServiceRunning(GoogleDriveDownloadService.class)) {
                        service.getApplicationContext().stopService(new Intent(service.getApplicationContext(), GoogleDriveDownloadService.class));
                    }
                } catch (Exception e) {
                    Log.e("Service manager", Objects.requireNonNull(e.getMessage()));
                }
            }
        }
    }
}
