package com.welnotia.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.drive.helper.DriveServiceHelper;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.adapters.VideoListAdapter;
import com.welnotia.constants.AppConstants;
import com.welnotia.data.AppUtils;
import com.welnotia.data.FileUtils;
import com.welnotia.interfaces.PageSelectedListener;
import com.welnotia.models.StatusViewModel;
import com.welnotia.models.VideoRecord;
import com.welnotia.service.GoogleDriveDownloadService;
import com.welnotia.service.GoogleDriveUploadServices;

import dbmodel.UploadVideoData;
import dbmodel.VideoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DriveUploadFragment extends Fragment implements PageSelectedListener {

    /**
     * Static, so all instances share it; onCreateView, initDriveSession and importVideo replace
     * it, and refreshVideoList creates it when it is null, so it wraps the context most recently
     * passed to one of them.
     */
    static AppUtils appManager;
    // What to do after sign-in: 0 = start upload service, 1 = pick a Drive video, 2 = start download service
    static public int pendingAction = 2;
    /**
     * Result intent of the Drive file picker, written in onActivityResult and read by UploadTask.
     * It is static, so it outlives this instance, and a pick must have stored it before
     * importVideo runs, because doInBackground calls getData() on it.
     */
    private static Intent selectedVideoIntent;
    TextView proTitleView;
    TextView emailView;
    MaterialRippleLayout proUploadButton;
    /**
     * These views are looked up on the activity in refreshVideoList and stay null until it has run
     * once; the sign-in success listener in onActivityResult also writes to emailView.
     */
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    ImageView uploadIconView;
    TextView proMessageView;
    MaterialRippleLayout unlockButton;
    /**
     * Set in onAttach and replaced by initDriveSession and importVideo; most methods cast it to
     * MainActivity or Activity, so it must be that activity.
     */
    Context context;
    private DriveServiceHelper driveService;
    /**
     * Opened in onCreateView on the preference file named DRIVE_UPLOAD_KEY; it holds the "EmailId"
     * string and the DRIVE_UPLOAD_KEY flag that lets requestDriveSignIn skip its explanation
     * dialog.
     */
    private SharedPreferences prefs;
    /**
     * Either the toolbar menu from onCreateOptionsMenu or a menu inflated into a PopupMenu that is
     * never displayed, so that getItem(0) always has a target for its icon.
     */
    private Menu optionsMenu;
    private ArrayList<VideoRecord> videoItems = new ArrayList<>();
    private VideoListAdapter videoAdapter;
    private GoogleSignInClient signInClient;
    private StatusViewModel viewModel;
    /**
     * 0 means normal, 1 means selecting; it flips in handleModeChange, onPageSelected and the
     * upload item even when the adapter is null and cannot follow.
     */
    private int selectionMode = 0;
    /**
     * Request code of the Drive file picker; onActivityResult tells it apart from 1212, the code
     * used for sign-in.
     */
    private int pickRequestCode = 321;

    /**
     * Asks for the DRIVE_FILE scope and the email address; the email is what onActivityResult
     * stores under "EmailId". The client is built on the application context.
     */
    private GoogleSignInClient createSignInClient() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.DRIVE_FILE))
                .requestEmail().build();
        return GoogleSignIn.getClient(Objects.requireNonNull(context).getApplicationContext(), options);
    }

    /**
     * Needs a network connection and starts the download service only when no running instance is
     * found, so repeated calls do not start a second one. The intent carries
     * AppConstants.REQUEST_CODE under SERVICE_NAME.
     */
    private void startDriveDownload() {
        if (appManager.isNetworkConnected()) {
            if (!isServiceRunning(GoogleDriveDownloadService.class)) {
                Intent intent = new Intent(getContext(), GoogleDriveDownloadService.class);
                intent.putExtra(AppConstants.SERVICE_NAME, AppConstants.REQUEST_CODE);
                // From Android O a background app has to use startForegroundService, and the
                // started service must then call startForeground quickly or the system stops it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    Objects.requireNonNull(context).startService(intent);
                }
            }
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the running services and matches the fully qualified class name; passing
     * Integer.MAX_VALUE as the limit means no entry is cut off. An empty list gives false.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) Objects.requireNonNull(getContext()).getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * While the DRIVE_UPLOAD_KEY flag is unset, an explanation dialog comes first and sign-in
     * starts only on Yes; No just closes it and leaves pendingAction as set. Both paths launch the
     * sign-in intent with 1212, which onActivityResult handles.
     */
    private void requestDriveSignIn() {
        if (!prefs.getBoolean(AppConstants.DRIVE_UPLOAD_KEY, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(context));
            builder.setTitle(R.string.hi_there);
            builder.setMessage(R.string.google_drive_permission);
            builder.setPositiveButton(context.getString(R.string.yes), (dialog, id) -> {
                dialog.cancel();
                signInClient = createSignInClient();
                startActivityForResult(signInClient.getSignInIntent(), 1212);
            });
            builder.setNegativeButton(context.getString(R.string.no), (dialog, id) -> dialog.cancel());
            builder.show();
        }
        else {
            signInClient = createSignInClient();
            startActivityForResult(signInClient.getSignInIntent(), 1212);
        }


    }

    /**
     * With no signed-in account it sets pendingAction to 0, so a successful sign-in starts the
     * upload; with an account it builds driveService and starts the upload service at once.
     */
    private void checkAccountAndUpload() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Objects.requireNonNull(context).getApplicationContext());
        if (account == null) {
            pendingAction = 0;
            requestDriveSignIn();
        } else {
            driveService = new DriveServiceHelper(DriveServiceHelper
                    .getGoogleDriveService(Objects.requireNonNull(context).getApplicationContext(),
                            account, "appName"));
            startUploadService();
        }
    }

    /**
     * There is no network check here; the upload confirmation dialog checks isNetworkConnected
     * before it calls checkAccountAndUpload. The extra "Upload" goes to the service with the
     * intent.
     */
    final void startUploadService() {
        if (!isServiceRunning(GoogleDriveUploadServices.class)) {
            Intent intent = new Intent(getContext(), GoogleDriveUploadServices.class);
            intent.putExtra("Upload", "Upload");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Objects.requireNonNull(context).startForegroundService(intent);
            } else {
                Objects.requireNonNull(context).startService(intent);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The Drive folder import item is hidden each time the menu is prepared; its case in
        // onOptionsItemSelected stays.
        MenuItem item = menu.findItem(R.id.action_import_giype_folder);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds this tab from the database. It returns early when the context is missing,
     * isAdded() is false, or the activity is finishing. The views are looked up on the activity
     * each time, not on this fragment's own view. Any exception is only logged.
     */
    public void refreshVideoList() {
        try {
            if (context == null || !isAdded()) {
                return;
            }
            if (((Activity) context).isFinishing()) {
                return;
            }

            // findViewById runs on the activity, so this fragment's layout must be inside the
            // activity's view tree; a lookup that returns null makes a later setter throw, and the
            // outer catch only logs it.
            recyclerView = ((Activity) context).findViewById(R.id.recyclerViewDriveUpload);
            noDataLayout = ((Activity) context).findViewById(R.id.relativeNoDataUpload);
            uploadIconView = ((Activity) context).findViewById(R.id.imageViewUploadIcon);
            unlockButton = ((Activity) context).findViewById(R.id.materialUnlock);
            proUploadButton = ((Activity) context).findViewById(R.id.materialUploadPro);
            proTitleView = ((Activity) context).findViewById(R.id.textViewPro);
            proMessageView = ((Activity) context).findViewById(R.id.textViewProMessage);
            emailView = ((Activity) context).findViewById(R.id.textViewEmailId);

            if (appManager == null) {
                appManager = new AppUtils(context);
            }

            // A non-pro user gets the purchase panel in the final else branch and no list.
            if (appManager.isPro()) {
                // The account line is shown only when an earlier sign-in stored an email; with the
                // empty default its visibility is left as it was.
                if (!Objects.requireNonNull(prefs.getString("EmailId", "")).equals("")) {
                    emailView.setVisibility(View.VISIBLE);
                    emailView.setText(getString(R.string.sync_acc) + prefs.getString("EmailId", ""));
                }
                // When a lock mode is set, the list is shown only if isAppUnlocked() returns true.
                // Otherwise the lock panel with the unlock button is shown.
                if (AppUtils.isNotEmpty(appManager.getLockMode())) {
                    if (!isAppUnlocked()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        uploadIconView.setImageResource(R.drawable.ic_lock);
                        proMessageView.setText(context.getString(R.string.drive_locked));
                        proUploadButton.setVisibility(View.GONE);
                        proTitleView.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.VISIBLE);
                        proMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    else {
                        // The list is rebuilt from scratch on each refresh, so items from a
                        // previous refresh never remain in it.
                        videoItems = new ArrayList<VideoRecord>();

                        ArrayList<VideoData> videoDataArrayList = appManager.getAllVideos();
                        // With no rows in the database the loop and the count line are skipped,
                        // and emailView keeps its earlier text.
                        if (videoDataArrayList != null && videoDataArrayList.size() > 0) {
                            int ucount = 0;
                            for (int i = 0; i < videoDataArrayList.size(); i++) {
                                // Older rows that have isUploaded but STATUS_NONE are moved to
                                // STATUS_UPLOADED and saved. That way, the count below and the
                                // adapter both see them as uploaded.
                                if(videoDataArrayList.get(i).uploadStatus==AppConstants.STATUS_NONE && videoDataArrayList.get(i).isUploaded){
                                    videoDataArrayList.get(i).uploadStatus=AppConstants.STATUS_UPLOADED;
                                    videoDataArrayList.get(i).save();
                                }
                                if(videoDataArrayList.get(i).uploadStatus==AppConstants.STATUS_UPLOADED){
                                    ucount=ucount+1;
                                }
                                VideoRecord record;
                                // Each VideoRecord starts unselected and carries the row id, which
                                // lets the upload item map selected grid items back to VideoData
                                // rows.
                                record = new VideoRecord(videoDataArrayList.get(i).getId(), videoDataArrayList.get(i).title,
                                        videoDataArrayList.get(i).mood, videoDataArrayList.get(i).filePath,
                                        videoDataArrayList.get(i).date, videoDataArrayList.get(i).timeStamp,
                                        videoDataArrayList.get(i).moodRecourse
                                        , false, videoDataArrayList.get(i).uploadStatus);
                                this.videoItems.add(record);
                            }
                            // The account line gets the number of uploaded videos added to it.
                            // For example, with 3 uploaded videos it reads "...email (3)".
                            emailView.setText(getString(R.string.sync_acc) + prefs.getString("EmailId", "")+" ("+String.valueOf(ucount)+")");
                        }

                        if (this.videoItems != null && this.videoItems.size() > 0) {
                            // The adapter is created once and then only updated. onDestroyView()
                            // clears it, so the next refresh builds a new one.
                            if (videoAdapter == null) {
                                videoAdapter = new VideoListAdapter(this.videoItems, videoDataArrayList, (Activity) context, context.getString(R.string.all));
                                videoAdapter.setListener(this);
                            } else {
                                videoAdapter.updateData(this.videoItems, videoDataArrayList);
                            }
                            ((MainActivity) Objects.requireNonNull(context)).setUnlocked(true);
                            recyclerView.setAdapter(videoAdapter);
                            // A new two-column vertical, non-reversed GridLayoutManager is set on
                            // every refresh.
                            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL
                                    , false));
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            // An existing adapter still gets the empty list, so rows from an
                            // earlier refresh vanish from it.
                            if (videoAdapter != null) {
                                videoAdapter.updateData(this.videoItems, videoDataArrayList);
                            }
                            noDataLayout.setVisibility(View.VISIBLE);
                            uploadIconView.setImageResource(R.drawable.app_icon);
                            proMessageView.setText(context.getString(R.string.no_data_found));
                            proMessageView.setTextColor(getResources().getColor(R.color.colorPrimary));
                            proMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            proUploadButton.setVisibility(View.GONE);
                            unlockButton.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            proTitleView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // No lock mode is set: the list is built exactly as in the unlocked branch
                    // above, without the lock check.
                    videoItems = new ArrayList<>();

                    ArrayList<VideoData> videoDataArrayList = appManager.getAllVideos();

                    if (videoDataArrayList != null && videoDataArrayList.size() > 0) {
                        int ucount = 0;
                        for (int i = 0; i < videoDataArrayList.size(); i++) {
                            if(videoDataArrayList.get(i).uploadStatus==AppConstants.STATUS_NONE && videoDataArrayList.get(i).isUploaded){
                                videoDataArrayList.get(i).uploadStatus=AppConstants.STATUS_UPLOADED;
                                videoDataArrayList.get(i).save();
                            }
                            if(videoDataArrayList.get(i).uploadStatus==AppConstants.STATUS_UPLOADED){
                                ucount=ucount+1;
                            }

                            VideoRecord record;
                            record = new VideoRecord(videoDataArrayList.get(i).getId(), videoDataArrayList.get(i).title, videoDataArrayList.get(i).mood, videoDataArrayList.get(i).filePath,
                                    videoDataArrayList.get(i).date, videoDataArrayList.get(i).timeStamp, videoDataArrayList.get(i).moodRecourse, false, videoDataArrayList.get(i).uploadStatus);
                            videoItems.add(record);

                        }
                        emailView.setText(getString(R.string.sync_acc) + prefs.getString("EmailId", "")+" ("+String.valueOf(ucount)+")");
                    }

                    if (videoItems != null && videoItems.size() > 0) {
                        if (videoAdapter == null) {
                            videoAdapter = new VideoListAdapter(videoItems, videoDataArrayList, (Activity) context, context.getString(R.string.all));
                            videoAdapter.setListener(this);
                        } else {
                            videoAdapter.updateData(videoItems, videoDataArrayList);
                        }
                        ((MainActivity) Objects.requireNonNull(context)).setUnlocked(true);
                        recyclerView.setAdapter(videoAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        if (videoAdapter != null) {
                            videoAdapter.updateData(videoItems, videoDataArrayList);
                        }
                        noDataLayout.setVisibility(View.VISIBLE);
                        uploadIconView.setImageResource(R.drawable.app_icon);
                        proMessageView.setText(context.getString(R.string.no_data_found));
                        proMessageView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        proMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        proUploadButton.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        proTitleView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Purchase panel: the pro title and the upload-pro button are shown, the account
                // line and the grid are hidden, and the message is left-aligned in black.
                emailView.setVisibility(View.GONE);
                proUploadButton.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.GONE);
                uploadIconView.setImageResource(R.drawable.ic_pro);
                proMessageView.setText(context.getString(R.string.pro_dialog_message));
                proMessageView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                proMessageView.setTextColor(getResources().getColor(R.color.black));
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                proTitleView.setVisibility(View.VISIBLE);
            }

            // Both listeners are attached again on each refresh because the views were just looked
            // up again; a failure in startPurchase is only printed.
            proUploadButton.setOnClickListener(view -> {
                try {
                    ((MainActivity) Objects.requireNonNull(context)).startPurchase();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

            // "pin" opens the PIN screen and "fingerprint" opens the fingerprint dialog, both
            // compared case-insensitively; any other non-empty mode does nothing.
            unlockButton.setOnClickListener(view -> {
                String lockMode = appManager.getLockMode();
                if (AppUtils.isNotEmpty(lockMode)) {
                    if (lockMode.equalsIgnoreCase("pin")) {
                        ((MainActivity) Objects.requireNonNull(context)).openPinActivity("open", null);
                    } else if (lockMode.equalsIgnoreCase("fingerprint")) {
                        ((MainActivity) Objects.requireNonNull(context)).showLockOptionsDialog("check",
                                null, context.getString(R.string.locked),
                                context.getString(R.string.message_finger_pring));
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is built as soon as the view exists, without waiting for the tab to become
        // visible.
        refreshVideoList();
    }

    /**
     * Reads MainActivity's isUnlocked field, so context must be that activity.
     */
    public boolean isAppUnlocked() {
        return ((MainActivity) Objects.requireNonNull(context)).isUnlocked;
    }

    /**
     * Does nothing for a non-pro user. Without an account it sets pendingAction to 2 and asks for
     * sign-in; with one it goes straight to startDriveDownload. The status observer in
     * onCreateView may overwrite pendingAction right after this returns.
     */
    public void initDriveSession(Context ctx) {
        context = ctx;
        appManager = new AppUtils(context);
        if (appManager.isPro()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Objects.requireNonNull(context).getApplicationContext());
            if (account == null) {
                pendingAction = 2;
                requestDriveSignIn();
            } else {
                startDriveDownload();
            }
        }
    }

    /**
     * Stores the given context and a new AppUtils, then runs UploadTask on the picked video;
     * moodName becomes the folder under the storage root and moodImage is saved in the row.
     */
    public void importVideo(Integer moodImage, String moodName, Context context) {
        try {
            this.context = context;
            appManager = new AppUtils(context);
            new UploadTask(moodImage, moodName).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mode 1 reloads the list, mode 0 toggles selection mode, and any other value is ignored.
     */
    public void handleModeChange(int mode) {

        if (mode == 1) {
            refreshVideoList();
        } else if (mode == 0) {
            // Before onCreateOptionsMenu has run, menu_upload is inflated into a PopupMenu that is
            // never displayed; onCreateOptionsMenu later replaces it with the toolbar menu.
            if (optionsMenu == null) {
                PopupMenu popup = new PopupMenu(context, null);
                popup.getMenuInflater().inflate(R.menu.menu_upload, popup.getMenu());
                optionsMenu = popup.getMenu();
            }
            if (selectionMode == 0) {
                if (optionsMenu != null && optionsMenu.size() > 0) {
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_check_white));
                }
                selectionMode = 1;
                // Without an adapter the flag and the icon still change but no adapter state does,
                // and notifyDataSetChanged is skipped by the return.
                if (videoAdapter == null) {
                    return;
                }
                videoAdapter.setSelectionMode(true);
            } else {
                if (optionsMenu != null && optionsMenu.size() > 0) {
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_upload));
                }
                selectionMode = 0;
                if (videoAdapter == null) {
                    return;
                }
                videoAdapter.setSelectionMode(false);
            }
            videoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same toggle as mode 0 of handleModeChange, but it also checks the item at position when
     * selection starts and unchecks it when selection ends. Unlike handleModeChange, it calls
     * getItem(0) without checking the menu size.
     */
    @Override
    public void onPageSelected(int position) {
        if (optionsMenu == null) {
            PopupMenu popup = new PopupMenu(context, null);
            popup.getMenuInflater().inflate(R.menu.menu_upload, popup.getMenu());
            optionsMenu = popup.getMenu();
        }
        if (selectionMode == 0) {
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_check_white));
            selectionMode = 1;
            if (videoAdapter == null) {
                return;
            }
            videoAdapter.setItemChecked(true, position);
            videoAdapter.setSelectionMode(true);
        } else {
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_upload));
            selectionMode = 0;
            if (videoAdapter == null) {
                return;
            }
            videoAdapter.setItemChecked(false, position);
            videoAdapter.setSelectionMode(false);
        }
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1212 is the sign-in started by requestDriveSignIn; a cancelled sign-in or a null intent
        // does nothing and keeps pendingAction.
        if (requestCode == 1212) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Same preference file as prefs, so the EmailId written here is what
                // refreshVideoList reads.
                SharedPreferences pref = context.getSharedPreferences(AppConstants.DRIVE_UPLOAD_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor pref_editor = pref.edit();
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // Runs once the account task succeeds; emailView has to have been looked up by
                // refreshVideoList before this point.
                task.addOnSuccessListener(account -> {
                    emailView.setVisibility(View.VISIBLE);
                    emailView.setText("Sync Account: " + account.getEmail());
                    pref_editor.putString("EmailId", account.getEmail());
                    pref_editor.apply();
                    driveService = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(Objects.requireNonNull(context)
                               .getApplicationContext(), account, "appName"));
                     // pendingAction picks the follow-up: 0 starts the upload, 1 opens the file
                     // picker with pickRequestCode, and 2 starts the download. Only path 2 sets
                     // the DRIVE_UPLOAD_KEY flag, after which requestDriveSignIn skips its dialog.
                     if (pendingAction == 0) {
                        startUploadService();
                    } else if (pendingAction == 1) {
                        startActivityForResult(driveService.createFilePickerIntent(), pickRequestCode);
                    } else if (pendingAction == 2) {
                        pref_editor.putBoolean(AppConstants.DRIVE_UPLOAD_KEY,true);
                        pref_editor.apply();
                        startDriveDownload();
                    }
                })
                        .addOnFailureListener(e -> Log.e("ContentValues", "Unable to sign in.", e));
            }
        } else if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The intent is stored even when it is not a video; only a video URI opens the
                // mood picker with 2, and anything else just shows a toast. A result with no URI
                // makes requireNonNull throw.
                selectedVideoIntent = data;
                if (FileUtils.isVideoUri(Objects.requireNonNull(data.getData()))) {
                    ((MainActivity) Objects.requireNonNull(context)).showMoodPicker(2);
                } else {
                    Toast.makeText(context, R.string.toast_select_drive_videos, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every request code, handled or not, is passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Stores the host context early, since onCreateView and most other methods read this
        // field.
        this.context = ctx;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toolbar menu replaces any PopupMenu built earlier; the icon of item 0 follows the
        // adapter's selection mode, and without an adapter the inflated icon stays.
        inflater.inflate(R.menu.menu_upload, menu);
        optionsMenu = menu;
        if (videoAdapter != null && menu != null) {
            if (videoAdapter.isSelectionMode()) {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_check_white));
            } else {
                menu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_upload));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drive_upload, container, false);
        setHasOptionsMenu(true);
        ((MainActivity) Objects.requireNonNull(context)).counter = 3;
        appManager = new AppUtils(context);
        viewModel = ((MainActivity) context).proViewModel;
        // prefs is assigned only here, so requestDriveSignIn and refreshVideoList need
        // onCreateView to have run first.
        prefs = context.getSharedPreferences(AppConstants.DRIVE_UPLOAD_KEY, Context.MODE_PRIVATE);
        // The account is read once here, and the observer decides on this captured value at every
        // status change, not on the sign-in state at that moment.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Objects.requireNonNull(context).getApplicationContext());

        viewModel.getStatus().observe(getViewLifecycleOwner(), status -> {
            // Status 1 from the view model, for a pro user, starts the Drive session. If there are
            // queued upload rows, its sign-in goes on with pendingAction 0, or it runs the upload
            // runnable 200 ms later.
            if (status == 1 && appManager.isPro()) {
                initDriveSession(context);
                // initDriveSession has already run and may have set pendingAction to 2; setting it
                // to 0 afterwards makes a pending sign-in start the upload instead of the download
                // whenever upload rows exist.
                if (appManager.getUploadVideos().size() > 0) {
                    if (appManager.isPro()) {
                        if (account == null) {
                            pendingAction = 0;
                        } else {
                            new Handler().postDelayed(new DriveUploadRunnable(this), 200);
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Starts the purchase flow on MainActivity; any exception is only printed.
     */
    @OnClick
    public void onProClicked() {
        try {
            ((MainActivity) Objects.requireNonNull(context)).startPurchase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same lock dispatch as the unlock listener set in refreshVideoList: PIN screen for "pin",
     * fingerprint dialog for "fingerprint", nothing otherwise.
     */
    @OnClick
    public void onUnlockClicked() {
        String lockMode = appManager.getLockMode();
        if (AppUtils.isNotEmpty(lockMode)) {
            if (lockMode.equalsIgnoreCase("pin")) {
                ((MainActivity) Objects.requireNonNull(context)).openPinActivity("open", null);
            } else if (lockMode.equalsIgnoreCase("fingerprint")) {
                ((MainActivity) Objects.requireNonNull(context)).showLockOptionsDialog("check",
                        null, context.getString(R.string.locked),
                        context.getString(R.string.message_finger_pring));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // videoItems and selectionMode are not reset here, so they carry over to a recreated view
        // until the next refresh rebuilds videoItems.
        this.videoAdapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Same fallback as in handleModeChange, so getItem(0) below has a menu even before
        // onCreateOptionsMenu.
        if (optionsMenu == null) {
            PopupMenu popup = new PopupMenu(context, null);
            popup.getMenuInflater().inflate(R.menu.menu_upload, popup.getMenu());
            optionsMenu = popup.getMenu();
        }

        switch (id) {

            // The pro item starts the purchase flow and returns true so the event is consumed
            // here.
            case R.id.action_pro:
                try {
                    ((MainActivity) Objects.requireNonNull(context)).startPurchase();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;

            case R.id.action_upload:
                // With videos, the first tap enters selection mode and the second collects the
                // checked items and asks to upload them. With none, a non-pro user is sent to
                // purchase and a pro user gets a toast.
                if (this.videoItems != null && this.videoItems.size() > 0) {
                    if (selectionMode == 0) {
                        optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_check_white));
                        selectionMode = 1;
                        if (videoAdapter == null) {
                            return true;
                        }
                        videoAdapter.setSelectionMode(true);
                    } else {
                            // Selected ids are joined with commas and split again for findById.
                            // Example: items with ids 3, 5 and 8 with 5 and 8 checked give "5,8",
                            // then {"5", "8"}, and those two rows are loaded.
                            StringBuilder ids = new StringBuilder();
                            if (videoAdapter != null && videoAdapter.getItems() != null) {
                                List<VideoRecord> records = videoAdapter.getItems();
                                if (records != null && records.size() > 0) {
                                    for (int i = 0; i < records.size(); i++) {
                                        if (records.get(i).isSelected()) {
                                            if (ids.length() > 0) {
                                                ids.append(",");
                                            }
                                            ids.append(records.get(i).getVideoId());
                                        }
                                    }
                                }
                            }

                            if (ids.length() > 0) {
                                String[] tempIds = ids.toString().split(",");
                                List<VideoData> selectedRecords = VideoData.findById(VideoData.class, tempIds);
                                if (selectedRecords != null && selectedRecords.size() > 0) {
                                    // show() returns at once, so the code after this block ends
                                    // selection mode before the user answers; the Yes handler
                                    // works on the captured selectedRecords.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(context));
                                    builder.setTitle(context.getString(R.string.attention));
                                    builder.setMessage(R.string.message_upload);
                                    builder.setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
                                        // Each confirmed video is marked STATUS_QUEUED and queued
                                        // as an UploadVideoData row before the service is started.
                                        // Offline, nothing gets marked.
                                        if (appManager.isNetworkConnected()) {
                                            for (int j = 0; j < selectedRecords.size(); j++) {
                                                selectedRecords.get(j).uploadStatus=AppConstants.STATUS_QUEUED;
                                                selectedRecords.get(j).save();
                                                System.out.println("Video 1"+selectedRecords.get(j).getId());
                                                // A separate queue row copies the id, title, mood,
                                                // path, date, timestamp and mood resource of each
                                                // selected video.
                                                UploadVideoData data=new UploadVideoData(selectedRecords.get(j).getId(),
                                                        selectedRecords.get(j).title,
                                                        selectedRecords.get(j).mood, selectedRecords.get(j).filePath
                                                        , selectedRecords.get(j).date, selectedRecords.get(j).timeStamp,
                                                        selectedRecords.get(j).moodRecourse);
                                                data.save();
                                            }
                                            checkAccountAndUpload();
                                        } else
                                            appManager.showToast(context.getString(R.string.no_internet));
                                    });
                                    // No just closes the dialog; no row changes status.
                                    builder.setNegativeButton(context.getString(R.string.no), null);
                                    builder.show();
                                }
                            }

                        // Selection mode ends whether or not anything was checked or confirmed,
                        // and the icon goes back to upload.
                        optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(Objects.requireNonNull(context), R.drawable.ic_upload));
                        selectionMode = 0;
                        if (videoAdapter == null) {
                            return true;
                        }
                        videoAdapter.setSelectionMode(false);
                    }
                    // Redraws the grid after the mode flip; this is reached only with a non-null
                    // adapter, because both null cases return earlier.
                    videoAdapter.notifyDataSetChanged();

                } else {
                    if (!appManager.isPro()) {
                        ((MainActivity) Objects.requireNonNull(context)).startPurchase();
                    } else {
                        Toast.makeText(context, "No videos to upload", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;

            // Pro users pick a Drive video: without an account pendingAction 1 makes the sign-in
            // result open the picker, otherwise the picker opens now. Its result arrives under
            // pickRequestCode.
            case R.id.action_import:
                if (appManager.isPro()) {
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Objects.requireNonNull(context).getApplicationContext());
                    if (account == null) {
                        pendingAction = 1;
                        requestDriveSignIn();
                    } else {
                        driveService = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(Objects.requireNonNull(context).getApplicationContext(), account, "appName"));
                        startActivityForResult(driveService.createFilePickerIntent(), pickRequestCode);
                    }
                } else {
                    try {
                        ((MainActivity) Objects.requireNonNull(context)).startPurchase();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // break falls through to super.onOptionsItemSelected, unlike the pro and upload
                // cases, which return true.
                break;

            // Starts a Drive download for pro users, first asking for sign-in with pendingAction 2
            // if no account exists; non-pro users go to purchase.
            case R.id.action_import_giype_folder:
                if (appManager.isPro()) {
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Objects.requireNonNull(context).getApplicationContext());
                    if (account == null) {
                        pendingAction = 2;
                        requestDriveSignIn();
                    } else {
                        driveService = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(Objects.requireNonNull(context).getApplicationContext(), account, "appName"));
                        startDriveDownload();
                    }
                } else {
                    try {
                        ((MainActivity) Objects.requireNonNull(context)).startPurchase();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshVideoList();
        }
    }

    /**
     * Copies the picked Drive video into the mood folder off the UI thread and shows a horizontal
     * progress dialog; onPreExecute, onProgressUpdate and onPostExecute run on the UI thread.
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {
        String moodName;
        Integer moodImage;
        ProgressDialog progressDialog;

        public UploadTask(Integer moodImage, String moodName) {
            this.moodImage = moodImage;
            this.moodName = moodName;
        }

        @Override
        protected String doInBackground(String... strings)
        {

            // FileUtils resolves a file path from the picked URI; a null or empty path skips the
            // copy, and the result then counts as a failure in onPostExecute.
            String filePath = FileUtils.getFilePath(context, selectedVideoIntent.getData());
            // The name is the last path segment with its final extension removed:
            // "/sdcard/Movies/clip.final.mov" gives "clip.final.mov" and then "clip.final". When
            // the path is null the time in milliseconds is used, but the check below then skips
            // the copy.
            String fileName=filePath!=null ? filePath.substring(filePath.lastIndexOf("/") + 1).replaceFirst("\\.[^.]*$", "") : String.valueOf(System.currentTimeMillis());

            if (AppUtils.isNotEmpty(filePath)) {
                File in = new File(filePath);
                // out and newfile both name the mood folder; outputfile is the copy target and
                // always ends in ".mp4", whatever the source's extension.
                File out = new File(appManager.getStorageRootPath(appManager.getStorageLocation()) + moodName);
                File newfile = new File(appManager.getStorageRootPath(appManager.getStorageLocation()) + moodName + "/");
                File outputfile = new File(appManager.getStorageRootPath(appManager.getStorageLocation()) + moodName + "/" + fileName + ".mp4");

                if (AppUtils.isNotEmpty(fileName)) {
                    // Duplicate check runs on the mood folder + "/" + name with no extension.
                    // It returns before any row is saved or any byte is copied, so a repeat
                    // import changes nothing on disk or in the database.
                    boolean exists = appManager.videoFileExists(newfile.getPath() + "/" + fileName);
                    if(exists) {
                        return "Already Exist";
                    }
                    newfile.renameTo(new File(newfile.getPath() + "/" + fileName + ".mp4"));
                    // The row is saved before the copy starts, with isUploaded false and
                    // STATUS_NONE. A failed copy removes it and the partial file again.
                    VideoData videoObj = new VideoData(fileName, moodName, outputfile.toString(),
                            appManager.getCurrentDateText(), System.currentTimeMillis(), moodImage, false,AppConstants.STATUS_NONE);
                    try {
                        videoObj.save();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    try {
                        // mkdir creates only the last directory, so the storage root must already
                        // exist.
                        if (!out.exists()) {
                            out.mkdir();
                        }

                        new FileInputStream(in).getChannel().close();

                        InputStream fis = new FileInputStream(in);
                        OutputStream fos = new FileOutputStream(outputfile);
                        // The copy reads up to 8024 bytes at a time and writes exactly the count
                        // read.
                        byte[] buffer = new byte[8024];
                        long total = 0;
                        int count = 0;
                        long last = 0;
                        while (true) {
                            count = fis.read(buffer);

                            if (-1 == count) {
                                break;
                            }
                            fos.write(buffer, 0, count);
                            // The percentage uses the bytes written before this chunk and is
                            // published only when it rises. Example: for a 100,000-byte file, the
                            // second chunk gives 8024 * 100 / 100000 = 8, the third 16048 * 100 /
                            // 100000 = 16.
                            if ((total * 100) / in.length() > last) {
                                last = (total * 100) / in.length();
                                publishProgress((int) last);
                            }
                            total += count;
                        }
                        fis.close();
                        fos.close();

                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        outputfile.delete();
                        videoObj.delete();
                        // A null result makes onPostExecute show message_video_get.
                        return null;
                    }
                }
            }
            // The return value is the path string, or "Already Exist" for a duplicate.
            // onPostExecute treats an empty one (nothing copied) as a failure, any other as a success.
            return filePath;
        }

        @Override
        protected void onPostExecute(String s) {
            // The refresh runs before the dialog closes, so the new row is in the grid when the
            // toast appears.
            refreshVideoList();
            progressDialog.dismiss();
            // The duplicate marker is checked first because, being non-empty, it would otherwise
            // count as a saved video.
            if("Already Exist".equals(s) ){
                appManager.showToast("This video already exist");
            }
            else {
                appManager.showToast(context.getString(AppUtils.isNotEmpty(s) ? R.string.message_video_saved : R.string.message_video_get));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.e("Progress", "" + values[0]);
            // ProgressDialog's maximum defaults to 100, so the published percentages fill the bar
            // directly.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground starts, so progressDialog
            // exists before onProgressUpdate or onPostExecute use it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Processing ...");
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }
}
