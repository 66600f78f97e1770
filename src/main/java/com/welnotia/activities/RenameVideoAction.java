/*
 * Renames an existing video once an ad closes, keeping it in the same folder and giving it the
 * typed title plus ".mp4". After File.renameTo succeeds, it saves a new VideoData row whose folder
 * is the name of the parent directory. It then refreshes the shared MainActivity lists and
 * secondary banner. An empty or taken title only shows a toast and leaves the dialog open.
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

class RenameVideoAction extends AdListener {
    final EditText titleInput;
    final File videoFile;
    final Dialog dialog;
    final MainActivity mainActivity;

    RenameVideoAction(MainActivity mainActivity, EditText titleInput, File videoFile, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.titleInput = titleInput;
        this.videoFile = videoFile;
        this.dialog = dialog;
    }

    @Override
    public void onAdClosed() {
        // The title is trimmed at every use below, so leading or trailing spaces never reach the
        // file name or the record.
        if (AppUtils.isNotEmpty(titleInput.getText().toString().trim())) {
            try {
                if (mainActivity.appHelper.videoFileExists(videoFile.getParent() + "/" + titleInput.getText().toString().trim()))
                    mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_same_title));
                else {
                    File toFile = new File(videoFile.getParent() + "/" + titleInput.getText().toString().trim() + ".mp4");
                    // renameTo reports failure by returning false rather than throwing; in that
                    // case the dialog is cancelled and the method returns before any record is
                    // written.
                    boolean renamed = videoFile.renameTo(toFile);
                    if (renamed)
                        mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_video_saved));
                    else {
                        mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_failed_video));
                        dialog.cancel();
                        return;
                    }

                    // For example, ".../Happy/old.mp4" renamed to "new" gives the path
                    // ".../Happy/new.mp4" and the folder name "Happy".
                    SugarRecord videoData = new VideoData(titleInput.getText().toString().trim(), toFile.getParentFile().getName(), toFile.getAbsolutePath(), mainActivity.appHelper.getCurrentDateText(), System.currentTimeMillis(), mainActivity.moodImageId, false, AppConstants.STATUS_NONE);
                    try {
                        videoData.save();
                        if (mainActivity.videoListener != null) mainActivity.videoListener.refresh();

                        if (mainActivity.pagerAdapter != null) {
                            mainActivity.pagerAdapter.setUploadState(1);
                            mainActivity.pagerAdapter.refreshGallery();
                        }

                        mainActivity.moodImageId = 0;
                        mainActivity.cameraFilePath = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mainActivity.secondaryBannerAd != null) {
                        mainActivity.bannerContainer.removeView(mainActivity.secondaryBannerAd);
                        mainActivity.secondaryBannerAd.destroy();
                    }
                    if (!mainActivity.appHelper.isPro())
                        mainActivity.setupSecondaryBanner();

                    dialog.cancel();
                }
            } catch (Exception e) {
                // Anything thrown outside the inner save block is only printed, and the dialog
                // stays open.
                e.printStackTrace();
            }
        } else mainActivity.appHelper.showToast(mainActivity.getString(R.string.message_provide_title));
    }
}
