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
 * Saves a recorded video under the typed title into the chosen folder, copying the temp file and
 * its thumbnail there.
 */
class MoveAndSaveVideoAction extends AdListener {
    final File tempFile;
    final MainActivity mainActivity;
    final EditText titleInput;
    final File videoFile;
    final Dialog dialog;
    final File thumbFile;

    MoveAndSaveVideoAction(MainActivity editText, EditText editText2, File file, Dialog dialog, File file2, File file3) {
        mainActivity = editText;
        titleInput = editText2;
        videoFile = file;
        this.dialog = dialog;
        tempFile = file2;
        thumbFile = file3;
    }

    @Override
    public void onAdClosed() {
        // Output path example: root + "Trips" + "/" + "Beach" + ".mp4". The raw, untrimmed title
        // is used here, unlike the record title.
        mainActivity.outputFile = new File(mainActivity.appHelper.getStorageRootPath(mainActivity.appHelper.getStorageLocation()) + mainActivity.folderName + "/" + titleInput.getText().toString() + ".mp4");

        if (AppUtils.isNotEmpty(titleInput.getText().toString().trim())) {
            if (mainActivity.appHelper.videoFileExists(videoFile.getPath() + "/" + titleInput.getText().toString().trim()))
                mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_same_title));
            else {
                // toFile is built in the video's own folder but is not used after this.
                File toFile = new File(videoFile.getParent() + "/" + titleInput.getText().toString().trim() + ".mp4");
                try {
                    mainActivity.copyFile(tempFile, mainActivity.outputFile, thumbFile);
                    mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_video_saved));
                } catch (IOException e) {
                    e.printStackTrace();
                    mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_video_get));
                    dialog.cancel();
                    return;
                }

                // The record stores outputFile in the chosen folder, not the rename target above.
                SugarRecord videoData = new VideoData(titleInput.getText().toString().trim(), mainActivity.folderName, mainActivity.outputFile.toString(), mainActivity.appHelper.getCurrentDateText(), System.currentTimeMillis(), mainActivity.moodImageId, false, AppConstants.STATUS_NONE);
                try {
                    videoData.save();
                    if (mainActivity.videoListener != null) mainActivity.videoListener.refresh();

                    if (mainActivity.pagerAdapter != null) {
                        mainActivity.pagerAdapter.setUploadState(1);
                        mainActivity.pagerAdapter.refreshGallery();
                    }

                    // The mood and camera path are cleared only when the save succeeds.
                    mainActivity.moodImageId = 0;
                    mainActivity.cameraFilePath = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The old banner is destroyed before a new one is set up, so only one is ever
                // attached.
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
