/*
 * Finishes saving a picked video once an ad closes. onAdClosed checks the typed title, copies
 * sourceFile into place through MainActivity.copyFile, stores a VideoData row, and then refreshes
 * the lists and the secondary banner. Every result lands on fields of the shared MainActivity
 * (outputFile, moodImageId, cameraFilePath and the banner views), so the activity needs its
 * appHelper, folderName and bannerContainer ready before the ad is shown. When the title is empty
 * or already taken, the dialog stays open so the user can type another one.
 */
package com.welnotia.activities;

import android.app.Dialog;
import android.widget.EditText;

import com.orm.SugarRecord;

import com.google.android.gms.ads.AdListener;
import com.welnotia.R;
import com.welnotia.constants.AppConstants;
import com.welnotia.data.AppUtils;

import dbmodel.VideoData;

import java.io.File;
import java.io.IOException;

/**
 * Saves a picked video under the typed title by copying it into the chosen mood folder.
 */
class MoveAndSaveVideoAction extends AdListener {
    /**
     * Video being saved; it is handed to copyFile along with the new path and moodFolder.
     */
    final File sourceFile;
    final MainActivity mainActivity;
    final EditText titleInput;
    final File outputFolder;
    final Dialog dialog;
    final File moodFolder;

    MoveAndSaveVideoAction(MainActivity mainActivity, EditText titleInput, File outputFolder, Dialog dialog, File sourceFile, File moodFolder) {
        this.mainActivity = mainActivity;
        this.titleInput = titleInput;
        this.outputFolder = outputFolder;
        this.dialog = dialog;
        this.sourceFile = sourceFile;
        this.moodFolder = moodFolder;
    }

    /**
     * The ads library calls this once the ad is dismissed, so no saving happens until the ad
     * closes.
     */
    @Override
    public void onAdClosed() {
        // This is set before the title is checked, so MainActivity.outputFile changes even when
        // the save is then refused. The name is the typed text plus ".mp4", placed under the
        // storage root and folderName.
        mainActivity.outputFile = new File(mainActivity.appHelper.getStorageRootPath(mainActivity.appHelper.getStorageLocation()) + mainActivity.folderName + "/" + titleInput.getText().toString() + ".mp4");

        if (AppUtils.isNotEmpty(titleInput.getText().toString().trim())) {
            // A title that is already taken only shows a toast and leaves the dialog open.
            if (mainActivity.appHelper.videoFileExists(outputFolder.getPath() + "/" + titleInput.getText().toString().trim()))
                mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_same_title));
            else {
                try {
                    mainActivity.copyFile(sourceFile, mainActivity.outputFile, moodFolder);
                    mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_video_saved));
                } catch (IOException e) {
                    // A failed copy cancels the dialog and returns before any record is written,
                    // so no row points at a file that was never copied.
                    e.printStackTrace();
                    mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_video_get));
                    dialog.cancel();
                    return;
                }

                // The record stores outputFile in the chosen folder.
                SugarRecord videoData = new VideoData(titleInput.getText().toString().trim(), mainActivity.folderName, mainActivity.outputFile.toString(), mainActivity.appHelper.getCurrentDateText(), System.currentTimeMillis(), mainActivity.moodImageId, false, AppConstants.STATUS_NONE);
                // A failure while saving or refreshing is only printed; the banner reset and the
                // dialog cancel below still run.
                try {
                    videoData.save();
                    if (mainActivity.videoListener != null) mainActivity.videoListener.refresh();

                    if (mainActivity.pagerAdapter != null) {
                        mainActivity.pagerAdapter.setUploadState(1);
                        mainActivity.pagerAdapter.refreshGallery();
                    }

                    // These are cleared only when the save and both refreshes finish without
                    // throwing; otherwise the picked mood and camera path are kept.
                    mainActivity.moodImageId = 0;
                    mainActivity.cameraFilePath = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The current secondary banner is removed and destroyed before users who are not
                // Pro get a new one.
                if (mainActivity.secondaryBannerAd != null) {
                    mainActivity.bannerContainer.removeView(mainActivity.secondaryBannerAd);
                    mainActivity.secondaryBannerAd.destroy();
                }
                if (!mainActivity.appHelper.isPro())
                    mainActivity.setupSecondaryBanner();

                dialog.cancel();
            }
        } else mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_provide_title));
    }
}
