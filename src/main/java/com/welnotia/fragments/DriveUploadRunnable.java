/*
 * Starts the fragment's upload service when the shared app manager reports a network connection;
 * otherwise it shows a short "No Internet connection" toast.
 */
package com.welnotia.fragments;

import android.widget.Toast;

class DriveUploadRunnable implements Runnable {
    final DriveUploadFragment fragment;
    DriveUploadRunnable(DriveUploadFragment driveUploadFragment) {
        fragment = driveUploadFragment;
    }
    @Override
    public void run() {
        if (DriveUploadFragment.appManager.isNetworkConnected()) {
            fragment.startUploadService();
        } else {
            Toast.makeText(fragment.context, "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
