/*
 * Shows saved videos as gallery rows and carries out each row's play, share and delete actions.
 * The constructor starts an ad load for non-pro users and builds a Drive client from the last
 * signed-in account. When an ad has loaded, the delete dialog shows it, then destroys it and
 * requests a new one once closed. deleteVideo removes the local file, then branches on upload
 * status: uploaded videos also lose their Drive file and database entry after an asynchronous
 * query, and videos mid-upload stop the upload service first. Each path removes the entry from
 * videos and updates MainActivity's gallery and count.
 */
package com.welnotia.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drive.helper.DriveServiceHelper;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.constants.AppConstants;
import com.welnotia.data.AppUtils;
import com.welnotia.service.GoogleDriveDownloadService;
import com.welnotia.service.GoogleDriveUploadServices;

import dbmodel.SaveData;
import dbmodel.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<VideoData> videos;
    /**
     * Compared case-insensitively with the R.string.all text, and only on a match does each row
     * show its mood line.
     */
    private String filter;
    /**
     * Store helper used for the pro check, local file deletion, the upload queue and sharing.
     */
    private AppUtils videoStore;
    /**
     * Replaced by a new AdView on each loadAd call; the dialog handlers destroy the current one
     * before asking for another.
     */
    private AdView adView;
    /**
     * Set by the ad listener on a successful load and cleared when a dialog shows the ad, so a
     * later dialog hides its banner until another load succeeds.
     */
    private boolean adLoaded = false;
    /**
     * Set just before the Firebase query for an uploaded video; onDataChange acts only while it is
     * true and clears it only in the branch where backup entries were found.
     */
    private boolean deleting = false;
    /**
     * Stays null when no account is signed in or construction throws; deleteVideo builds it for a
     * signed-in user.
     */
    private DriveServiceHelper driveClient;

    public VideoGalleryAdapter(Activity activity, ArrayList<VideoData> videos, String filter) {
        this.activity = activity;
        this.videos = videos;
        this.filter = filter;
        videoStore = new AppUtils(activity);
        // Pro users never get an AdView, so adView stays null and adLoaded stays false, which
        // makes the delete dialog hide its banner.
        if (!videoStore.isPro())
            loadAd();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null)
            Log.e("Account","null");
        else {
            try {
                driveClient = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(activity, account, "appName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_gallery, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A null entry sets nothing, so a recycled holder keeps showing the previous row's
        // content.
        VideoData videoData = videos.get(i);
        if (videoData != null) {
            viewHolder.textViewDate.setText(videoData.date);
            viewHolder.textViewTitle.setText(videoData.title);
            if (filter.equalsIgnoreCase(activity.getString(R.string.all))) {
                // With the all filter the mood is formatted into R.string.in_mood; under any other
                // filter the line is removed from the layout with GONE.
                viewHolder.textViewMood.setText(activity.getString(R.string.in_mood, videoData.mood));
                viewHolder.textViewMood.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textViewMood.setVisibility(View.GONE);
            }
            // Glide loads the thumbnail from the local video file path asynchronously into the
            // row's image view.
            Glide.with(activity).load(videoData.filePath).into(viewHolder.imageViewVideoGallery);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Non-static so its click handlers can reach the adapter's activity, videos, ad state and
     * delete and share helpers.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewVideoGallery)
        ImageView imageViewVideoGallery;
        @BindView(R.id.textViewTitleVideoGallery)
        TextView textViewTitle;
        @BindView(R.id.textViewDateVideoGallery)
        TextView textViewDate;
        @BindView(R.id.textViewMoodVideoGallery)
        TextView textViewMood;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and attaches the @OnClick handlers through the matching
            // ViewBinding class, so item_video_gallery must contain every bound id.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Opens the row's options menu; the clicked position is read again at click time through
         * getAdapterPosition() rather than captured at bind time.
         */
        @OnClick(R.id.imageViewMore)
        void onMoreClicked(View v) {
            PopupMenu popupMenu = new PopupMenu(activity, v);
            popupMenu.inflate(R.menu.menu_more_options);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        final Dialog dialogDelete = new Dialog(activity);
                        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogDelete.setCancelable(true);
                        dialogDelete.setContentView(R.layout.dialog_delete);
                        // The container comes from the freshly inflated dialog layout, so it is
                        // cleared before the ad is attached.
                        LinearLayout linearLayout = dialogDelete.findViewById(R.id.linearBanner);
                        linearLayout.removeAllViews();
                        // Shows the banner only if a load succeeded since the last dialog;
                        // clearing adLoaded keeps the same ad from being reported ready again.
                        if (adLoaded) {
                            adLoaded = false;
                            if (adView != null) {
                                linearLayout.setVisibility(View.VISIBLE);
                                linearLayout.removeView(adView);
                                adView.removeView(linearLayout);
                                linearLayout.addView(adView);
                            }
                        } else
                            linearLayout.setVisibility(View.GONE);
                        Button buttonOk = dialogDelete.findViewById(R.id.buttonOk);
                        Button buttonCancel = dialogDelete.findViewById(R.id.buttonCancel);
                        // Confirm dismisses first, and dismiss() also runs the OnDismissListener
                        // set below, then it handles the ad and deletes the row at the holder's
                        // current position.
                        buttonOk.setOnClickListener(v1 -> {
                            dialogDelete.dismiss();
                            if (adView != null) {
                                linearLayout.removeView(adView);
                                adView.destroy();
                            }
                            if (!videoStore.isPro())
                                loadAd();
                            // getAdapterPosition() gives the holder's current adapter position, so
                            // it matches the row even if earlier rows were removed.
                            deleteVideo(getAdapterPosition());
                        });
                        buttonCancel.setOnClickListener(v12 -> {
                            if (adView != null) {
                                linearLayout.removeView(adView);
                                adView.destroy();
                            }
                            if (!videoStore.isPro())
                                loadAd();
                            dialogDelete.dismiss();
                        });
                        // Runs on every close, including back press or an outside touch allowed by
                        // setCancelable(true), which reach neither button.
                        dialogDelete.setOnDismissListener(dialog -> {
                            if (adView != null) {
                                linearLayout.removeView(adView);
                                adView.destroy();
                            }
                            if (!videoStore.isPro())
                                loadAd();
                        });
                        dialogDelete.show();
                        // Returning true marks the item handled; any other menu id falls through
                        // to false.
                        return true;
                    case R.id.menu_share:
                        shareVideo(getAdapterPosition());
                        return true;
                }
                return false;
            });
            popupMenu.show();
        }

        @OnClick(R.id.materialPlay)
        void onVideoClicked() {
            // The cast means this adapter works only inside MainActivity, and the path and title
            // are read at click time from the holder's current position.
            if (videos != null && videos.size() > 0) {
                ((MainActivity) activity).openVideoPlayer(videos.get(getAdapterPosition()).filePath, videos.get(getAdapterPosition()).title);
            }
        }
    }

    /**
     * Keeps the passed list itself rather than a copy, so later deletions also remove entries from
     * the caller's list.
     */
    public void updateData(ArrayList<VideoData> videos, String filter) {
        this.videos = videos;
        this.filter = filter;
        notifyDataSetChanged();
    }

    /**
     * Builds a medium-rectangle AdView with the banner unit id and requests an ad; adLoaded turns
     * true only later, when the listener reports a completed load.
     */
    private void loadAd() {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(activity.getString(R.string.banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        });
    }

    /**
     * Callers pass getAdapterPosition(); any exception inside, including an out-of-range position,
     * is caught and printed, leaving the row in place.
     */
    private void deleteVideo(int position) {
        try {
            if (videos != null && videos.size() > 0) {
                VideoData videoData = videos.get(position);
                if (videoData != null) {
                    try {
                        // Local file removal runs first for every status, and its failure is
                        // printed without stopping the rest of the delete.
                        videoStore.deleteFile(videoData.filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For an uploaded video, removal of the list entry waits for the async
                    // query, so the callback removes this video, not the row at position.
                    if (videoData.uploadStatus == AppConstants.STATUS_UPLOADED) {
                        // Uploaded video: look up its backup entry and remove it from Drive and the database
                        if (driveClient == null)
                            driveClient = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(activity, GoogleSignIn.getLastSignedInAccount(activity), "appName"));
                        deleting = true;
                        // Queries the children under the purchase token, with dots and hyphens
                        // stripped, whose fileName equals the video title; a single-value listener
                        // fires once with the result.
                        FirebaseDatabase.getInstance().getReference("giype")
                                .child(MainActivity.purchaseToken.replace(".", "").replace("-", ""))
                                .orderByChild("fileName").equalTo(videoData.title).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Clears the download service's running flag whenever results
                                // arrive, before the deleting check.
                                GoogleDriveDownloadService.isRunning = false;
                                if (deleting) {
                                    // A non-null value means at least one entry matched the title;
                                    // null means none, so the video is instead dropped from the
                                    // upload queue and the service restarts if others remain.
                                    if (dataSnapshot.getValue() != null) {
                                        // keys and values are both read from this one unmodified
                                        // HashMap in its iteration order, so keys.get(i) is the
                                        // key of values.get(i).
                                        Map<String, SaveData> saveDataMap = new HashMap<>();
                                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                                            saveDataMap.put(child.getKey(), child.getValue(SaveData.class));
                                        }
                                        List<String> keys = new ArrayList<>(saveDataMap.keySet());
                                        ArrayList<SaveData> values = new ArrayList<>(saveDataMap.values());
                                        ArrayList<Integer> matchIndexes = new ArrayList<>();
                                        for (int i = 0; i < values.size(); i++) {
                                            // A backup entry matches on equal mood and on the file
                                            // name without folder and extension, e.g.
                                            // "/a/b/clip1.mp4" gives "clip1". Only the first match
                                            // is removed.
                                            if (values.get(i).getMood().equals(videoData.mood) && videoData.filePath.substring(videoData.filePath.lastIndexOf("/") + 1,
                                                    videoData.filePath.lastIndexOf(".")).equals(values.get(i).getFileName())) {
                                                matchIndexes.add(i);
                                            }
                                        }
                                        if (matchIndexes.size() > 0) {
                                            // The first match's key is passed to the Drive
                                            // client's deleteFile, then the same key is removed
                                            // under the token node.
                                            driveClient.deleteFile(keys.get(matchIndexes.get(0)));
                                            FirebaseDatabase.getInstance().getReference("giype")
                                                    .child(MainActivity.purchaseToken.replace(".", "").replace("-", "")).child(keys.get(matchIndexes.get(0))).removeValue();
                                        }
                                        Log.e("Delete", "Delete" + videoData.uploadStatus);
                                        try {
                                            videoData.delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // remove(Object) matches by equals; if updateData swapped
                                        // the list meanwhile, nothing is removed but the list
                                        // still refreshes.
                                        videos.remove(videoData);
                                        notifyDataSetChanged();
                                        ((MainActivity) activity).refreshGallery();
                                        ((MainActivity) activity).textViewTotalVideosGallery.setText(activity.getString(R.string.total_videos, videos.size()));
                                        deleting = false;
                                    } else {
                                        videoStore.deleteUploadVideoBySelectedId(videoData.getId());
                                        // The upload service is restarted only while queued
                                        // uploads remain; with zero left it is not started.
                                        if (videoStore.getUploadVideos().size() != 0) {
                                            Log.e("Delete", "Delete 1");
                                            startUploadService();
                                        }
                                        try {
                                            videoData.delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        videos.remove(videoData);
                                        notifyDataSetChanged();
                                        ((MainActivity) activity).refreshGallery();
                                        ((MainActivity) activity).textViewTotalVideosGallery.setText(activity.getString(R.string.total_videos, videos.size()));
                                    }
                                }
                            }
                        });
                    } else if (videoData.uploadStatus == AppConstants.STATUS_UPLOADING) {
                        // Video is being uploaded: stop the upload, then resume with the remaining queue
                        Log.e("Delete 1", "Delete 1");
                        try {
                            // Cancels the upload notification with id 1 before sending the Stop
                            // command.
                            GoogleDriveUploadServices.cancelNotification(activity.getApplication(), 1);
                            Intent intent = new Intent(activity.getApplicationContext(), GoogleDriveUploadServices.class);
                            intent.putExtra("Upload", "Stop");
                            // From Android O on, a service started this way must be started with
                            // startForegroundService, and older versions use startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Objects.requireNonNull(activity.getApplicationContext()).startForegroundService(intent);
                            } else {
                                Objects.requireNonNull(activity.getApplicationContext()).startService(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Removal from the queue comes before the size check, so the restart
                        // decision counts only the remaining videos.
                        videoStore.deleteUploadVideoBySelectedId(videoData.getId());
                        if (videoStore.getUploadVideos().size() != 0) {
                            Log.e("Delete", "Delete 1");
                            startUploadService();
                        }
                        try {
                            videoData.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Removal by index here, as nothing asynchronous runs between reading
                        // position and this call.
                        videos.remove(position);
                        notifyDataSetChanged();
                        ((MainActivity) activity).refreshGallery();
                        ((MainActivity) activity).textViewTotalVideosGallery.setText(activity.getString(R.string.total_videos, videos.size()));
                    } else {
                        // Any other status needs only the database record and list entry removed.
                        try {
                            videoData.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videos.remove(position);
                        notifyDataSetChanged();
                        ((MainActivity) activity).refreshGallery();
                        ((MainActivity) activity).textViewTotalVideosGallery.setText(activity.getString(R.string.total_videos, videos.size()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the file at the video's path to the store's share helper; a failure there is printed
     * and ignored.
     */
    private void shareVideo(int position) {
        if (videos != null && videos.size() > 0) {
            VideoData videoData = videos.get(position);
            if (videoData != null) {
                try {
                    videoStore.shareVideo(new File(videoData.filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the Upload command to the upload service, choosing the start call by Android version
     * as the stop path does.
     */
    private void startUploadService() {
        Intent intent = new Intent(activity.getApplicationContext(), GoogleDriveUploadServices.class);
        intent.putExtra("Upload", "Upload");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Objects.requireNonNull(activity.getApplicationContext()).startForegroundService(intent);
        } else {
            Objects.requireNonNull(activity.getApplicationContext()).startService(intent);
        }
    }
}
