/*
 * Runs the main screen of a video diary. It is a four-page tabbed ViewPager backed by
 * MainPagerAdapter, plus AdMob banners and an interstitial, in-app purchase of a pro pack, and the
 * flows that record or import a video under a chosen mood. onCreate builds the pager and tabs,
 * then either starts billing or, without billing support, sets up the ads directly. The billing
 * callbacks store the pro state through saveProStatus and decide whether ads load. Adding a video
 * runs showMoodPicker, onMoodSelected, a permission request, a camera or gallery intent and
 * onActivityResult, which asks for a title, renames or copies the file and saves a VideoData row.
 * Fields such as cameraFilePath, folderName and moodImageId carry state between these steps.
 */
package com.welnotia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.TransactionDetails;
import fingerprint.ui.FingerprintDialogBuilder;
import com.orm.SugarRecord;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.welnotia.R;
import com.welnotia.adapters.FaceMoodAdapter;
import com.welnotia.adapters.MainPagerAdapter;
import com.welnotia.constants.AppConstants;
import com.welnotia.data.AppUtils;
import com.welnotia.data.DateRangeDialog;
import com.welnotia.data.FileUtils;
import com.welnotia.fragments.DriveUploadFragment;
import com.welnotia.interfaces.RefreshListener;
import com.welnotia.models.StatusViewModel;

import dbmodel.AppData;
import dbmodel.AppListModel;
import dbmodel.VideoData;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements three callback interfaces. Billing events arrive through the IBillingHandler methods,
 * dashboard date ranges through onRangeSelected, and mood choices through onMoodSelected. The
 * class also takes back results for three request codes in onActivityResult.
 */
public class MainActivity extends AppCompatActivity implements com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler, DateRangeDialog.DateRangeListener, FaceMoodAdapter.MoodSelectListener
{

    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.textViewTotalVideosGallery)
    public TextView textViewTotalVideosGallery;
    public int counter;
    /**
     * Set by a page through setVideoListener. It is refreshed after each camera or gallery video
     * row is saved, alongside the gallery page refresh.
     */
    public RefreshListener videoListener;
    /**
     * Given status 1 by saveProStatus only when an existing AppData row is updated. Creating a new
     * row does not touch it.
     */
    public StatusViewModel proViewModel;
    /**
     * Resource id of the chosen mood image. Gallery clicks and launchCamera set it before the
     * intent starts, the saved VideoData stores it, and it is reset to 0 after a save and in
     * onDestroy.
     */
    public int moodImageId = 0;
    AppUtils appHelper;
    MainPagerAdapter pagerAdapter;
    /**
     * At first this points at the activity's linearBanner, which holds the top banner. The
     * camera-result dialog reassigns it to the dialog's own linearBanner, so later calls such as
     * releaseAds act on whichever container was assigned last.
     */
    LinearLayout bannerContainer;
    DriveUploadFragment driveUploadFragment;
    String deviceName;
    /**
     * Request code for gallery picks. It is kept apart from the camera code 101 and the PIN code
     * 1007 so that onActivityResult can route each result.
     */
    private int pickVideoRequestCode;
    private String prefsName = "versionPref";
    /**
     * Opened on prefsName in onCreate. A missing versionKey entry marks the first launch.
     */
    private SharedPreferences prefs;
    private String versionKey = "versionName";
    /**
     * Stays null when the device reports no billing service. onActivityResult and onDestroy check
     * for null before using it.
     */
    private com.anjlab.android.iab.v3.BillingProcessor billingProcessor;
    public int tabPosition = 0;
    /**
     * The order must match the pager pages and tabTitles in onCreate, because the tab setup loop
     * indexes all three with the same i.
     */
    private int[] tabIcons =
             {
                     R.drawable.ic_dashboard,
                     R.drawable.ic_gallery_white,
                     R.drawable.ic_settings,
                     R.drawable.ic_upload
             };
    /**
     * moodNames and moodImages are parallel lists filled from R.array.moods and
     * R.array.moodsImage. onMoodSelected reads both with the same position, so the two arrays must
     * have the same length and order.
     */
    private ArrayList<String> moodNames;
    private ArrayList<Integer> moodImages = new ArrayList<>();
    //Admob---
    private InterstitialAd interstitialAd;
    private AdView topBannerAd;
    /**
     * Medium-rectangle ad shown inside the title dialog after a camera recording. It is destroyed
     * and rebuilt after each title dialog closes while the user is not pro.
     */
    AdView secondaryBannerAd;
    /**
     * Set to true once a fingerprint check or PIN result succeeds. Pages read it through the
     * public field.
     */
    public boolean isUnlocked = false;
    /**
     * Becomes true only in onBillingInitialized. startPurchase refuses to start a purchase until
     * then.
     */
    private boolean billingReady = false;
    /**
     * Set by the secondary banner's onAdLoaded. The camera title dialog clears it when it takes
     * the ad, and releaseAds and onDestroy also clear it.
     */
    private boolean secondaryBannerLoaded = false;
    String pickedVideoPath;
    File outputFile;
    /**
     * Mood name chosen for a gallery import. It names the folder under the storage root that the
     * picked video is copied into.
     */
    String folderName;
    /**
     * Target path handed to the camera as EXTRA_OUTPUT. onActivityResult reads it back for request
     * 101, and it is cleared after a successful save.
     */
    String cameraFilePath;
    private ArrayList<AppListModel> appList = new ArrayList<>();
    /**
     * Token of the pro pack purchase, filled in onBillingInitialized. It falls back to an empty
     * string when there are no transaction details or the lookup throws.
     */
    public static String purchaseToken;

    public MainActivity()
    {
        // Fixes the gallery request code before any lifecycle callback can start a pick.
        pickVideoRequestCode = 1233;
    }

    /**
     * Loads only when an interstitial exists and is not already loaded, so repeated calls do not
     * stack requests. It runs once from setupTopBanner and again each time an interstitial is
     * closed in openVideoPlayer.
     */
    private void loadInterstitialAd()
    {
        if (interstitialAd != null && !interstitialAd.isLoaded())
        {
            AdRequest.Builder builder = new AdRequest.Builder();
            // The registered test device ids make those devices receive test ads instead of live
            // ones.
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("474A86D084F480AD4C8D6AEB94A43ADB");
            builder.addTestDevice("AFFEEE345BF1E0DA1FC11CFD69C378DF");
            builder.addTestDevice("3802D9FBAC4A1C6D367C51CC188FDE03");
            AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void setupPager(ViewPager viewPager)
    {
        try
        {
            // The adapter is built with a page count of 4, matching the four tab icons and titles.
            // If construction throws, pagerAdapter stays null and every later refresh call skips
            // its null check.
            pagerAdapter = new MainPagerAdapter(
                    getSupportFragmentManager(), 4, new Bundle(), this);
            viewPager.setAdapter(pagerAdapter);
            // With a limit of 4, all pages stay in memory after creation instead of being
            // destroyed when off screen.
            viewPager.setOffscreenPageLimit(4);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same three refresh calls as refreshPages, but settings first. It runs after a confirmed
     * purchase, so the pages redraw in their pro state.
     */
    private void reloadPager()
    {
        if (pagerAdapter != null)
        {
            try
            {
                pagerAdapter.refreshSettings();
                pagerAdapter.setUploadState(1);
                pagerAdapter.refreshGallery();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the interstitial reference, so the null checks in openVideoPlayer and in the title
     * dialogs skip ads from then on. It destroys both banners and hides the container.
     * bannerContainer must already be assigned, which happens in setupTopBanner or the camera
     * title dialog.
     */
    private void releaseAds()
    {
        if (interstitialAd != null)
        {
            interstitialAd = null;
        }
        if (topBannerAd != null)
        {
            topBannerAd.destroy();
        }
        if (secondaryBannerAd != null)
        {
            secondaryBannerAd.destroy();
        }
        secondaryBannerLoaded = false;
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * When online, the stored app list is wiped, then refilled from the "apps" node once the data
     * arrives. When offline, the cached rows are used. If the remote read is cancelled, the store
     * keeps its rows.
     */
    private void loadAppList()
    {
        try
        {
            // Network state alone picks the source. Online reads the remote node, offline reads
            // the local Sugar table.
            if (appHelper.isNetworkConnected())
            {
                FirebaseDatabase.getInstance().getReference("apps").addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onCancelled(DatabaseError error)
                    {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        // The delete runs inside the callback, so the local rows are removed only
                        // once a snapshot has actually arrived.
                        SugarRecord.deleteAll(AppListModel.class);
                        for (DataSnapshot data : dataSnapshot.getChildren())
                        {
                            // Each child is mapped to AppListModel and appended to the appList
                            // field.
                            appList.add(data.getValue(AppListModel.class));
                        }
                        if (appList != null && appList.size() > 0)
                        {
                            for (int k = 0; k < appList.size(); k++)
                            {
                                try
                                {
                                    // Each row is saved on its own. A failing save is logged and
                                    // the remaining rows are still saved.
                                    appList.get(k).save();
                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } else
            {
                // Offline, appList is replaced by every cached row from the local store.
                appList = (ArrayList<AppListModel>) SugarRecord.listAll(AppListModel.class);
            }
        } catch (Exception ex)
        {

        }
    }


    /**
     * Asks for storage read and write and for the camera together. Only when all three are granted
     * does it open a video chooser, whose result comes back under pickVideoRequestCode.
     */
    private void requestGalleryPermissions()
    {
        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener()
                {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report)
                    {
                        if (report.areAllPermissionsGranted())
                        {
                            // The return value is discarded. Only the call itself happens here
                            // before the chooser opens.
                            appHelper.getStorageRootPath(appHelper.getStorageLocation());
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // folderName and moodImageId were already set by the gallery click in
                            // onMoodSelected. The pick result depends on them to place and tag the
                            // copy.
                            startActivityForResult(Intent.createChooser(intent, "Select Video"), pickVideoRequestCode);
                        }
                        // Checked independently of the grant branch. A permanently denied
                        // permission leads to the settings dialog from appHelper.
                        if (report.isAnyPermissionPermanentlyDenied())
                        {
                            appHelper.showPermissionDialog(MainActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
                    {
                        // Continues the request without showing any rationale UI.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(error -> appHelper.showToast(getString(R.string.message_not_get_permissions)))
                .onSameThread()
                .check();
    }

    /**
     * Builds a target file in the mood's folder and starts the system video capture. The name is
     * the current epoch millis plus ".mp4", for example <mood folder>1712345678901.mp4. The path
     * is kept in cameraFilePath because the result callback only has the request code.
     */
    private void launchCamera(String moodName, int moodImage)
    {

        if (appHelper.hasCamera())
        {
            try
            {
                moodImageId = moodImage;
                cameraFilePath = appHelper.getFolderPath(moodName, appHelper.getStorageLocation()) +
                        System.currentTimeMillis() + ".mp4";
                File file = new File(cameraFilePath);
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Asks for the front camera through an intent extra. The camera app decides
                // whether it honours it.
                intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
                // From Android M onward, a content URI is handed over through the FileProvider
                // authority "com.welnotia". Older versions get a plain file URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        FileProvider.getUriForFile(this, "com.welnotia", file) :
                        Uri.fromFile(file));
                // Request code 101 routes the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 101);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        } else
        {
            appHelper.showToast(getString(R.string.message_no_camera_detected));
        }

    }

    /**
     * Creates the interstitial and the smart top banner. It adds the banner to linearBanner, which
     * stays hidden until an ad has actually loaded, and then prepares the secondary banner. It is
     * called from onCreate when billing is unsupported, and from the billing callbacks when ads
     * should show.
     */
    private void setupTopBanner()
    {
        //for admob ad-----
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        loadInterstitialAd();
        topBannerAd = new AdView(this);
        topBannerAd.setAdSize(AdSize.SMART_BANNER);
        topBannerAd.setAdUnitId(getString(R.string.banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        topBannerAd.loadAd(adRequest);
        bannerContainer = findViewById(R.id.linearBanner);
        topBannerAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
        bannerContainer.addView(topBannerAd);
        setupSecondaryBanner();

    }

    /**
     * Loads a medium-rectangle banner on the same banner unit id, but attaches it to no layout.
     * The camera title dialog later places it, and only when secondaryBannerLoaded shows it has
     * loaded.
     */
    final void setupSecondaryBanner()
    {
        secondaryBannerAd = new AdView(this);
        secondaryBannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        secondaryBannerAd.setAdUnitId(getString(R.string.banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        secondaryBannerAd.loadAd(adRequest);
        secondaryBannerAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // The flag lets the next camera title dialog know a filled ad is ready to display.
                secondaryBannerLoaded = true;

            }
        });
    }

    public void setVideoListener(RefreshListener listener)
    {
        videoListener = listener;
    }

    public void setCurrentPage(int currPos)
    {
        // Switches the ViewPager directly. The tab listener then updates icon colours, titles and
        // the gallery counter visibility.
        view_pager.setCurrentItem(currPos);
    }

    public void setUnlocked(boolean isUnlocked)
    {
        this.isUnlocked = isUnlocked;
    }

    /**
     * Reads at most one AppData row. If a row exists, only its isPro flag is updated and the view
     * model is told status 1, so purchaseToken is stored only when a new row is created. Losing
     * pro clears the lock mode and the security questions and resets storage to "device", so
     * pro-only settings do not persist.
     */
    public void saveProStatus(boolean isProUser, String purchaseToken)
    {
        try
        {
            appHelper.logAssert("setUserProValue", "" + isProUser);
            List<AppData> appDataList = SugarRecord.findWithQuery(AppData.class, "SELECT * FROM APP_DATA LIMIT 1");
            if (appDataList != null && appDataList.size() > 0)
            {
                appDataList.get(0).isPro = isProUser;
                appDataList.get(0).save();
                proViewModel.setStatus(1);
            } else
            {
                AppData appData = new AppData(isProUser, false, "device", null, 0, null, null, purchaseToken);
                appData.save();
            }
            if (!isProUser)
            {
                appHelper.saveLockMode(null, 0);
                appHelper.saveSecurityQuestions(null, null);
                appHelper.setStorageLocation("device");
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the FingerprintDialogBuilder dialog. On success through onAuthenticated, a "change"
     * request either opens the PIN lock setup or clears the lock, and a "check" request marks the
     * diary unlocked and refreshes the pages. Messages passed to onMessage are shown only when they
     * are non-empty.
     */
    public void showLockOptionsDialog(String dialogFor, String value, String title, String description)
    {
        // The fingerprint dialog takes a colour resource id, not a resolved colour, and uses the
        // round launcher icon.
        FingerprintDialogBuilder options = new FingerprintDialogBuilder(this);
        options.setTitle(title);
        options.setSubtitle("");
        options.setDescription(description);
        options.setColor(R.color.colorPrimary);
        options.setIcon(ContextCompat.getDrawable(this, R.mipmap.ic_launcher_round));
        options.setCallback(new FingerprintDialogBuilder.Callback()
        {
            @Override
            public void onMessage(String s, int i)
            {
                if (AppUtils.isNotEmpty(s))
                {
                    appHelper.showToast(s);
                }
            }

            @Override
            public void onAuthenticated(androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject cryptoObject)
            {
                // dialogFor and value are compared ignoring case. Any dialogFor other than
                // "change" or "check", and any value other than "pin" or "lock_none", leave the
                // state unchanged after authentication.
                if (dialogFor.equalsIgnoreCase("change"))
                {
                    if (AppUtils.isNotEmpty(value))
                    {
                        if (value.equalsIgnoreCase("pin"))
                        {
                            if (pagerAdapter != null)
                            {
                                pagerAdapter.lockSettings();
                            }
                        } else if (value.equalsIgnoreCase("lock_none"))
                        {
                            // Unlocks first so the refreshed pages already see isUnlocked. Then
                            // the stored lock mode is cleared.
                            setUnlocked(true);
                            MainActivity.this.refreshPages();
                            appHelper.saveLockMode(null, 0);
                            appHelper.showToast(getString(R.string.lock_none));
                        }
                    }
                } else if (dialogFor.equalsIgnoreCase("check"))
                {
                    setUnlocked(true);
                    MainActivity.this.refreshPages();
                }
            }

            @Override
            public void onForgotPassword()
            {
                // A forgotten password sends "update" to the settings page. The PIN flow sends
                // "pin" instead.
                if (pagerAdapter != null)
                {
                    pagerAdapter.sendAskToSettings("update");
                }
            }
        });
        options.show();
    }

    /**
     * resultBack travels through FaceMoodAdapter and comes back as the purpose argument of
     * onMoodSelected. There, 1 means record or import locally and 2 means import through
     * DriveUploadFragment. Empty mood lists show an error toast and open no dialog.
     */
    public void showMoodPicker(int resultBack)
    {
        if (moodNames != null && moodNames.size() > 0)
        {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_all_moods);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            FaceMoodAdapter faceMoodAdapter = new FaceMoodAdapter(dialog, resultBack, moodNames, moodImages, this);
            recyclerView.setAdapter(faceMoodAdapter);
            // Moods are laid out in a two-column vertical grid.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
            dialog.show();
            // The picker fills the screen. The layout is set after show()
            // so that it overrides the window size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else
        {
            appHelper.showToast(getString(R.string.something_went_wrong));
        }
    }

    public void showProDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pro_title);
        builder.setIcon(R.drawable.ic_pro);
        builder.setMessage(R.string.pro_dialog_message);
        builder.setPositiveButton(R.string.lets_go, (dialog, which) ->
        {
            dialog.cancel();
            startPurchase();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * pinCode travels as the "from" extra. Any non-empty lockMode sends "lock_none" whatever its
     * actual value. The result comes back under request code 1007.
     */
    public void openPinActivity(String pinCode, String lockMode)
    {
        Intent loginIntent = new Intent(this, PinActivity.class);
        loginIntent.putExtra("from", pinCode);
        if (AppUtils.isNotEmpty(lockMode))
        {
            loginIntent.putExtra("changeLock", "lock_none");
        }
        startActivityForResult(loginIntent, 1007);
    }

    /**
     * When an interstitial is loaded, the player starts only after the ad is closed, and the next
     * interstitial is requested before the player opens. Otherwise the player starts at once. The
     * listener is attached after show(), on the same instance.
     */
    public void openVideoPlayer(String urlOfVideo, String nameOfVideo)
    {
        Intent videoIntent = new Intent(MainActivity.this, VideoPlayerActivity.class);
        videoIntent.putExtra("videoUrl", urlOfVideo);
        videoIntent.putExtra("videoTitle", nameOfVideo);
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    loadInterstitialAd();
                    startActivity(videoIntent);
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }
            });
        } else
        {
            startActivity(videoIntent);
        }
    }

    /**
     * The purchase flow starts only when the user is not already pro, billing is supported, and
     * onBillingInitialized() has marked billing ready.
     */
    public void startPurchase()
    {
        if (appHelper.isPro())
        {
            appHelper.showToast(getString(R.string.already_purchased_item));
        } else if (isBillingAvailable() && billingReady)
        {
            // The purchase uses the same fixed product id that the billing callbacks check with
            // isPurchased.
            billingProcessor.purchase(this, "com.welnotia.propack");
        } else
        {
            appHelper.showToast(getString(R.string.billing_not_initialized));
        }
    }


    /**
     * Refreshes the gallery before the settings page. It runs after an unlock, so both pages
     * redraw in the unlocked state.
     */
    public void refreshPages()
    {
        if (pagerAdapter != null)
        {
            pagerAdapter.setUploadState(1);
            pagerAdapter.refreshGallery();
            pagerAdapter.refreshSettings();
        }
    }


    /**
     * Widens the range to whole days. The start is set to 00:00:00 and the end to 23:59:59, so
     * the last day counts whole. Milliseconds are not reset.
     */
    @Override
    public void onRangeSelected(Calendar calendarStart, Calendar calendarEnd)
    {
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        Date dateStart = calendarStart.getTime();
        // Both bounds go to the dashboard as epoch milliseconds in the device's time zone. For
        // example, a start picked at 14:20:33 becomes 00:00:00 of that day.
        final long startDateTime = dateStart.getTime();

        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        Date dateEnd = calendarEnd.getTime();
        final long endDateTime = dateEnd.getTime();
        if (pagerAdapter != null)
        {
            pagerAdapter.updateDashboardDates(startDateTime, endDateTime);
        }
    }

    @Override
    public void onPurchaseHistoryRestored()
    {

    }

    /**
     * Any exception from the availability check is treated as no billing support.
     */
    public boolean isBillingAvailable()
    {
        boolean isAvailable = false;
        try
        {
            isAvailable = com.anjlab.android.iab.v3.BillingProcessor.isIabServiceAvailable(this);
        } catch (Exception ex)
        {
        }
        return isAvailable;
    }

    /**
     * Creates only the last folder level, because mkdir does not make parents. The whole source is
     * copied through one transferTo call. The output is opened inside the try block, so if
     * opening dst fails, the input channel is still closed.
     */
    public void copyFile(File src, File dst, File folder) throws IOException
    {
        if (!folder.exists())
        {
            folder.mkdir();
        }
        // The input channel is opened before the try block, so if opening src throws, nothing has
        // been opened that needs closing.
        final java.nio.channels.FileChannel inChannel = new java.io.FileInputStream(src).getChannel();
        java.nio.channels.FileChannel outChannel = null;
        try
        {
            outChannel = new java.io.FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Tries to read the stored purchase token. It records the pro state from isPurchased, then
     * sets up the ads on the UI thread.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error)
    {
        String purchasedToken = "";
        try
        {
            // requireNonNull throws when there are no transaction details for the product. The
            // catch then leaves the token empty.
            purchasedToken=Objects.requireNonNull(billingProcessor.getPurchaseTransactionDetails("com.welnotia.propack")).purchaseInfo.purchaseData.purchaseToken;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        saveProStatus(billingProcessor.isPurchased("com.welnotia.propack"),purchasedToken);
        runOnUiThread(() ->
        {
            setupTopBanner();
        });
    }

    /**
     * Marks billing ready and caches the token. It saves the pro state from the processor's
     * current data, then asks Google for owned purchases. A refresh that succeeds and shows the
     * pack owned only reloads the pages. A missing purchase, or a refresh that fails, sets up the
     * ads on the UI thread.
     */
    @Override
    public void onBillingInitialized()
    {
        billingReady = true;
        try
        {
            if (Objects.requireNonNull(billingProcessor.getPurchaseTransactionDetails("com.welnotia.propack")).purchaseInfo.purchaseData.purchaseToken != null)
            {
                purchaseToken = Objects.requireNonNull(billingProcessor.getPurchaseTransactionDetails("com.welnotia.propack")).purchaseInfo.purchaseData.purchaseToken;
            } else
            {
                purchaseToken = "";
            }
        } catch (Exception ex)
        {
            purchaseToken = "";
            ex.printStackTrace();
        }
        // The status is saved before the refresh from Google, so a known purchase takes effect
        // even if the refresh fails.
        saveProStatus(billingProcessor.isPurchased("com.welnotia.propack"), purchaseToken);
        if (billingProcessor != null && billingProcessor.loadOwnedPurchasesFromGoogle())
        {
            if (billingProcessor.isPurchased("com.welnotia.propack"))
            {
                reloadPager();
            } else
            {
                runOnUiThread(() ->
                {
                    setupTopBanner();
                });
            }

        } else
        {
            runOnUiThread(() -> setupTopBanner());
        }
    }

    /**
     * productId and details are not read. The token and the pro state are looked up again under
     * the fixed product id.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details)
    {
        String purchasedToken="";
        try
        {
           purchasedToken=Objects.requireNonNull(billingProcessor.getPurchaseTransactionDetails("com.welnotia.propack")).purchaseInfo.purchaseData.purchaseToken;
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            saveProStatus(billingProcessor.isPurchased("com.welnotia.propack"),purchasedToken);
            // Ads are torn down right after the pro state is saved. Any exception in this block,
            // including one from releaseAds, shows the generic error toast.
            releaseAds();
            appHelper.showToast(getString(R.string.message_thank_you));
            reloadPager();
        }catch (Exception ex)
        {
            appHelper.showToast(getString(R.string.something_went_wrong));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing processor, when there is one, gets first look at every result, and super is
        // called only when it does not consume it. The request-code branches below still run.
        if (billingProcessor == null || !billingProcessor.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 101)
        {
            boolean isUriNeedToSend = false;
            if (resultCode == RESULT_OK)
            {
                // A non-empty cameraFilePath means the recording went to a known file, so the
                // title dialog can rename it. An empty path falls through to the error report
                // below.
                if (AppUtils.isNotEmpty(cameraFilePath))
                {
                    File videoFile = new File(cameraFilePath);
                    Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_video_name);

                    // From here, bannerContainer refers to the dialog's container. The later
                    // removeView and destroy calls, and releaseAds, act on it.
                    bannerContainer = dialog.findViewById(R.id.linearBanner);
                    bannerContainer.removeAllViews();
                    // The loaded secondary banner is moved into the dialog only once. Clearing the
                    // flag stops a later dialog from claiming an ad that has already been placed.
                    if (secondaryBannerLoaded)
                    {
                        secondaryBannerLoaded = false;
                        if (secondaryBannerAd != null)
                        {
                            bannerContainer.setVisibility(View.VISIBLE);
                            bannerContainer.removeView(secondaryBannerAd);
                            secondaryBannerAd.removeView(bannerContainer);
                            bannerContainer.addView(secondaryBannerAd);
                        }
                    } else
                    {
                        bannerContainer.setVisibility(View.GONE);
                    }
                    Calendar calendar = Calendar.getInstance();
                    Date currentLocalTime = calendar.getTime();
                    // The default title is the current time as day, month, year, an underscore,
                    // then hour, minute and second, with no separators. The three-letter year
                    // still prints in full, because SimpleDateFormat truncates only for exactly
                    // two letters.
                    DateFormat dateId = new SimpleDateFormat("ddMMyyy_HHmmss");
                    String localTime = dateId.format(currentLocalTime);
                    EditText editText = dialog.findViewById(R.id.editText);
                    editText.setText(localTime);
                    Button buttonOk = dialog.findViewById(R.id.buttonOk);
                    // With a loaded interstitial, the ad is shown and RenameVideoAction, set as
                    // its listener, takes over the rename. Otherwise the rename and save run
                    // inline. A blank trimmed title only shows a toast and keeps the dialog open.
                    buttonOk.setOnClickListener(v ->
                    {
                        runOnUiThread(() ->
                        {
                            if (interstitialAd != null && interstitialAd.isLoaded())
                            {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new RenameVideoAction(this, editText, videoFile, dialog));
                            } else
                            {
                                if (AppUtils.isNotEmpty(editText.getText().toString().trim()))
                                {
                                    try
                                    {
                                        // The duplicate check gets the folder plus the trimmed
                                        // title with no extension. appHelper.videoFileExists
                                        // decides how that path is matched.
                                        String filePath = videoFile.getParent() + "/" + editText.getText().toString().trim();
                                        boolean isSameTitleExist = appHelper.videoFileExists(filePath);
                                        if (isSameTitleExist)
                                        {
                                            appHelper.showToast(getString(R.string.message_same_title));
                                        } else
                                        {
                                            // The file stays in its folder and only its name
                                            // changes, for example <mood folder>1712345678901.mp4
                                            // becoming <mood folder>Morning walk.mp4.
                                            File videoDir = new File(videoFile.getParent() + "/" + editText.getText().toString().trim() + ".mp4");
                                            boolean success = videoFile.renameTo(videoDir);
                                            if (success)
                                            {
                                                appHelper.showToast(getString(R.string.message_video_saved));
                                            } else
                                            {
                                                // On a failed rename, the dialog closes without
                                                // saving a row, and the recording keeps its
                                                // timestamp name.
                                                appHelper.showToast(getString(R.string.message_failed_video));
                                                dialog.cancel();
                                                return;
                                            }
                                            // The folder name is read from the renamed file's
                                            // parent directory, which is the mood folder chosen in
                                            // launchCamera.
                                            VideoData videoData = new VideoData(
                                                    editText.getText().toString().trim(),
                                                    videoDir.getParentFile().getName(),
                                                    videoDir.getAbsolutePath(),
                                                    appHelper.getCurrentDateText(),
                                                    System.currentTimeMillis(),
                                                    moodImageId,
                                                    false,
                                                    AppConstants.STATUS_NONE
                                            );
                                            try
                                            {
                                                videoData.save();
                                                if (videoListener != null)
                                                {
                                                    videoListener.refresh();
                                                }
                                                if (pagerAdapter != null)
                                                {
                                                    pagerAdapter.setUploadState(1);
                                                    pagerAdapter.refreshGallery();
                                                }
                                                // Clearing these stops a later result from reusing
                                                // this mood or file path.
                                                moodImageId = 0;
                                                cameraFilePath = null;
                                            } catch (Exception ex)
                                            {
                                                ex.printStackTrace();
                                            }
                                            // After a save, the shown banner is destroyed and a
                                            // fresh one requested for non-pro users. The dismiss
                                            // listener below does the same on every close,
                                            // including the cancel() that follows.
                                            if (secondaryBannerAd != null)
                                            {
                                                bannerContainer.removeView(secondaryBannerAd);
                                                secondaryBannerAd.destroy();
                                            }
                                            if (!appHelper.isPro())
                                            {
                                                setupSecondaryBanner();
                                            }
                                            dialog.cancel();
                                        }
                                    } catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                } else
                                {
                                    appHelper.showToast(getString(R.string.message_provide_title));
                                }
                            }
                        });

                    });
                    dialog.setOnDismissListener(click ->
                    {
                        if (secondaryBannerAd != null)
                        {
                            bannerContainer.removeView(secondaryBannerAd);
                            secondaryBannerAd.destroy();
                        }
                        if (!appHelper.isPro())
                        {
                            setupSecondaryBanner();
                        }
                    });
                    dialog.show();
                    // The width is set after show() so it overrides the dialog window's default
                    // size.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else
                {
                    // Reached only when cameraFilePath is empty, so the report below always takes
                    // one of its fixed messages.
                    isUriNeedToSend = true;
                }
            } else if (resultCode == RESULT_CANCELED)
            {
                // A cancelled recording deletes whatever the camera may have written to the
                // reserved path.
                appHelper.deleteFile(cameraFilePath);
                appHelper.showToast(getString(R.string.message_video_recording_cancelled));
            } else
            {
                FirebaseCrashlytics.getInstance().setCustomKey("DeviceName", deviceName);
                FirebaseCrashlytics.getInstance().setCustomKey("Error, Result code is not OK :", resultCode);
                FirebaseCrashlytics.getInstance().log(getString(R.string.message_failed_video));
                appHelper.showToast(getString(R.string.message_failed_video));
            }
            // Because cameraFilePath is empty on this path, the error text comes out as "Camera
            // file path is empty or null" when data is present and "Data is null" when it is not.
            if (isUriNeedToSend)
            {
                String error;
                if (data != null)
                {
                    if (!AppUtils.isNotEmpty(cameraFilePath))
                    {
                        error = "Camera file path is empty or null";
                    } else
                    {
                        if (AppUtils.isNotEmpty(cameraFilePath))
                        {
                            error = cameraFilePath;
                        } else
                        {
                            error = data.toString();
                        }
                    }
                } else
                {
                    error = "Data is null";
                }

                FirebaseCrashlytics.getInstance().setCustomKey("DeviceName", deviceName);
                FirebaseCrashlytics.getInstance().setCustomKey("Error", error);
                FirebaseCrashlytics.getInstance().log(getString(R.string.message_failed_video));
                appHelper.showToast(getString(R.string.message_failed_video));
            }
        } else if (requestCode == 1007)
        {
            if (resultCode == RESULT_OK)
            {
                // The PIN screen answers with a "flag" extra. "true" unlocks and refreshes,
                // "forgot" sends the settings page to PIN recovery, and other values do nothing.
                String flag = data.getStringExtra("flag");
                if (AppUtils.isNotEmpty(flag) && flag.equalsIgnoreCase("true"))
                {
                    setUnlocked(true);
                    MainActivity.this.refreshPages();
                } else if (AppUtils.isNotEmpty(flag) && flag.equalsIgnoreCase("forgot") && pagerAdapter != null)
                {
                    pagerAdapter.sendAskToSettings("pin");
                }
            }
        } else if (requestCode == pickVideoRequestCode)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    // FileUtils.getPath turns the chooser's content URI into a file path. An empty
                    // result goes to the error report in the else branch.
                    pickedVideoPath = FileUtils.getPath(this, data.getData());
                    if (AppUtils.isNotEmpty(pickedVideoPath))
                    {
                        File videoFile = new File(pickedVideoPath);
                        // moodFolder and outputFolder name the same folder under the storage root,
                        // one with a trailing slash. The folder comes from the mood picked in
                        // onMoodSelected.
                        File moodFolder = new File(appHelper.getStorageRootPath(appHelper.getStorageLocation()) + folderName);
                        File outputFolder = new File(appHelper.getStorageRootPath(appHelper.getStorageLocation()) + folderName + "/");

                        Dialog dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_video_name);
                        Calendar calendar = Calendar.getInstance();
                        Date currentLocalTime = calendar.getTime();
                        DateFormat date = new SimpleDateFormat("ddMMyyy_HHmmss");
                        String localTime = date.format(currentLocalTime);
                        EditText editText = dialog.findViewById(R.id.editText);
                        editText.setText(localTime);

                        Button buttonOk = dialog.findViewById(R.id.buttonOk);
                        buttonOk.setOnClickListener(v ->
                        {
                            runOnUiThread(() ->
                            {
                                if (interstitialAd != null && interstitialAd.isLoaded())
                                {
                                    interstitialAd.show();
                                    // With a loaded interstitial, MoveAndSaveVideoAction, set as
                                    // the ad listener, performs the copy and save after the ad.
                                    interstitialAd.setAdListener(new MoveAndSaveVideoAction(this, editText, outputFolder,
                                            dialog, videoFile, moodFolder));
                                } else
                                {
                                    outputFile = new File(appHelper.getStorageRootPath(appHelper.getStorageLocation()) +
                                            folderName + "/" + editText.getText().toString() + ".mp4");
                                    if (AppUtils.isNotEmpty(editText.getText().toString().trim()))
                                    {
                                        // outputFolder.getPath() is the mood folder, so the
                                        // duplicate-title check looks where the copy is written.
                                        String filePath = outputFolder.getPath() + "/" + editText.getText().toString().trim();
                                        boolean isSameTitleExist = appHelper.videoFileExists(filePath);
                                        if (isSameTitleExist)
                                        {
                                            appHelper.showToast(getString(R.string.message_same_title));
                                        } else
                                        {
                                            try
                                            {
                                                // Copies into the mood folder and creates its last
                                                // level if it is missing. The picked source file is
                                                // left in place. An IOException closes the dialog
                                                // without saving a row.
                                                copyFile(videoFile, outputFile, moodFolder);
                                                appHelper.showToast(getString(R.string.message_video_saved));
                                            } catch (IOException e)
                                            {
                                                e.printStackTrace();
                                                appHelper.showToast(getString(R.string.message_video_get));
                                                dialog.cancel();
                                                return;
                                            }
                                            // The row stores folderName directly as the folder and
                                            // outputFile as the path.
                                            VideoData videoData = new VideoData(
                                                    editText.getText().toString().trim(),
                                                    folderName,
                                                    outputFile.toString(),
                                                    appHelper.getCurrentDateText(),
                                                    System.currentTimeMillis(),
                                                    moodImageId,
                                                    false,
                                                    AppConstants.STATUS_NONE
                                            );
                                            try
                                            {
                                                videoData.save();
                                                if (videoListener != null)
                                                {
                                                    videoListener.refresh();
                                                }
                                                if (pagerAdapter != null)
                                                {
                                                    pagerAdapter.setUploadState(1);
                                                    pagerAdapter.refreshGallery();
                                                }
                                                moodImageId = 0;
                                                cameraFilePath = null;
                                            } catch (Exception ex)
                                            {
                                                ex.printStackTrace();
                                            }
                                            // The banner is rebuilt only after a successful save,
                                            // because this dialog has no dismiss listener.
                                            if (secondaryBannerAd != null)
                                            {
                                                bannerContainer.removeView(secondaryBannerAd);
                                                secondaryBannerAd.destroy();
                                            }
                                            if (!appHelper.isPro())
                                            {
                                                setupSecondaryBanner();
                                            }
                                            dialog.cancel();
                                        }
                                    } else
                                    {
                                        appHelper.showToast(getString(R.string.message_provide_title));
                                    }

                                }
                            });
                        });
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else
                    {
                        String error;
                        if (data != null)
                        {
                            // pickedVideoPath is empty on this path, so the error becomes the
                            // fixed empty-path message when data is present, and "Data is null"
                            // otherwise.
                            if (!AppUtils.isNotEmpty(pickedVideoPath))
                            {
                                error = "Video file patNh is empty or null";
                            } else
                            {
                                if (AppUtils.isNotEmpty(pickedVideoPath))
                                {
                                    error = pickedVideoPath;
                                } else
                                {
                                    error = data.toString();
                                }
                            }
                        } else
                        {
                            error = "Data is null";
                        }

                        FirebaseCrashlytics.getInstance().setCustomKey("DeviceName", deviceName);
                        FirebaseCrashlytics.getInstance().setCustomKey("Error", error);
                        FirebaseCrashlytics.getInstance().log(getString(R.string.message_video_get));
                        appHelper.showToast(getString(R.string.message_video_get));
                    }
                } catch (Exception ex)
                {
                    // Any exception in the gallery flow, including one from a null data intent, is
                    // only logged.
                    ex.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        appHelper = new AppUtils(this);
        // A missing version entry marks the first launch. The morning alarm is scheduled once, and
        // a fixed version string is stored so later launches skip this.
        if (this.prefs.getString(versionKey, null) == null)
        {
            appHelper.scheduleMorningAlarm();
            SharedPreferences.Editor editor = getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putString(versionKey, "3.2.8");
            editor.apply();
        }
        final String[] tabTitles = new String[]
                {
                        getString(R.string.dashboard),
                        getString(R.string.gallery),
                        getString(R.string.action_settings),
                        getString(R.string.upload)
                };

        proViewModel = ViewModelProviders.of(this).get(StatusViewModel.class);
        // Never added to the pager here. It is used only by onMoodSelected with purpose 2 to
        // import a video.
        driveUploadFragment = new DriveUploadFragment();
        // Billing setup runs only where BillingProcessor.isIabServiceAvailable reports support;
        // otherwise no billing callback will ever arrive, so the banners are set up here instead
        // of in onBillingInitialized() or onBillingError().
        if (com.anjlab.android.iab.v3.BillingProcessor.isIabServiceAvailable(this))
        {
            // The listener passed is this activity, so onBillingInitialized or onBillingError
            // decides later whether the ads are set up.
            billingProcessor = new com.anjlab.android.iab.v3.BillingProcessor(this, getString(R.string.google_in_app_purchase_key), this);
            billingProcessor.initialize();
        } else
        {
            setupTopBanner();
        }
        String[] moods = getResources().getStringArray(R.array.moods);
        moodNames = new ArrayList<>(Arrays.asList(moods));
        TypedArray ar = getResources().obtainTypedArray(R.array.moodsImage);
        for (int i = 0; i < ar.length(); i++)
        {
            // Reads the resource id at each index. A missing entry yields -1.
            moodImages.add(ar.getResourceId(i, -1));
        }
        // TypedArray instances must be recycled after use.
        ar.recycle();
        final int colorNormal = ContextCompat.getColor(this, R.color.gray);
        final int colorSelected = ContextCompat.getColor(this, R.color.white);
        // The pager must have its adapter before setupWithViewPager, so the tabs are created from
        // its four pages. The loop below relies on getTabAt returning a tab for each icon index,
        // otherwise requireNonNull throws.
        setupPager(view_pager);
        setTitle(R.string.video_diary);
        tab_layout.setupWithViewPager(view_pager);
        for (int i = 0; i < this.tabIcons.length; i++)
        {
            // Tab 0 starts selected, with a white icon and its title. The others get grey icons
            // and no text, and the gallery counter is hidden on the dashboard.
            if (i == 0)
            {
                textViewTotalVideosGallery.setVisibility(View.GONE);
                Objects.requireNonNull(tab_layout.getTabAt(i)).setIcon(this.tabIcons[i]);
                Objects.requireNonNull(Objects.requireNonNull(tab_layout.getTabAt(i)).getIcon())
                        .setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
                Objects.requireNonNull(tab_layout.getTabAt(i)).setText(getString(R.string.dashboard));
            } else
            {
                Objects.requireNonNull(tab_layout.getTabAt(i)).setIcon(this.tabIcons[i]);
                Objects.requireNonNull(Objects.requireNonNull(tab_layout.getTabAt(i)).getIcon())
                        .setColorFilter(colorNormal, PorterDuff.Mode.SRC_IN);
                Objects.requireNonNull(tab_layout.getTabAt(i)).setText("");
            }
        }
        // Extends ViewPagerOnTabSelectedListener, so the super calls keep the pager in step with
        // tab taps. The selected tab alone shows its title and a white icon, and the video counter
        // shows only on tab 1.
        tab_layout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(view_pager)
        {

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                super.onTabSelected(tab);
                MainActivity.this.tabPosition = tab.getPosition();
                if (tabPosition == 0)
                {
                    textViewTotalVideosGallery.setVisibility(View.GONE);
                } else if (tabPosition == 1)
                {
                    textViewTotalVideosGallery.setVisibility(View.VISIBLE);
                } else
                {
                    textViewTotalVideosGallery.setVisibility(View.GONE);
                }
                Objects.requireNonNull(tab.getIcon()).setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
                Objects.requireNonNull(tab).setText(tabTitles[MainActivity.this.tabPosition]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                super.onTabUnselected(tab);
                Objects.requireNonNull(tab.getIcon()).setColorFilter(colorNormal, PorterDuff.Mode.SRC_IN);
                Objects.requireNonNull(tab).setText("");
            }

        });
        // The app list is loaded last, after the screen and billing setup have started.
        appHelper.checkAppVersion(this);
        loadAppList();
        Log.e("Create", "Create");
    }

    @Override
    protected void onDestroy()
    {
        // Billing is released and both banners are destroyed, so their resources are freed with
        // the activity. Failures are logged so the progress dialog is still dismissed.
        super.onDestroy();
        try
        {
            moodImageId = 0;
            if (billingProcessor != null)
            {
                billingProcessor.release();
            }
            if (topBannerAd != null)
            {
                topBannerAd.destroy();
            }
            if (secondaryBannerAd != null)
            {
                secondaryBannerAd.destroy();
            }
            secondaryBannerLoaded = false;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        appHelper.dismissProgressDialog();
    }


    @OnClick
    public void onFabClicked()
    {
        // Purpose 1 sends the picked mood to the local camera or gallery choice in onMoodSelected.
        showMoodPicker(1);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    public void onMoodSelected(Dialog dialog, final int position, int purpose)
    {
        // For purpose 1, the picker is closed and a choice between gallery and camera is shown.
        // Any purpose other than 1 or 2 is ignored.
        if (purpose == 1)
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.cancel();
            }
            Dialog dialogNew = new Dialog(this);
            dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNew.setCancelable(true);
            dialogNew.setContentView(R.layout.dialog_video_upload_choice);
            dialogNew.findViewById(R.id.cardViewGallery).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialogNew.cancel();
                    // folderName and moodImageId must be set before the permission request,
                    // because the gallery result reads them after the chooser returns.
                    folderName = moodNames.get(position);
                    moodImageId = moodImages.get(position);
                    requestGalleryPermissions();
                }
            });
            dialogNew.findViewById(R.id.cardViewCamera).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialogNew.cancel();
                    // The camera path gets the mood name and image directly. launchCamera stores
                    // the image id and builds the target file.
                    requestCameraPermissions(moodNames.get(position), moodImages.get(position));
                }
            });
            dialogNew.show();
            dialogNew.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (purpose == 2)
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.cancel();
            }
            // Purpose 2 hands the mood to DriveUploadFragment for import instead of recording.
            driveUploadFragment.importVideo(moodImages.get(position), moodNames.get(position), this);
        }

    }


    /**
     * Refreshes only the gallery page, unlike refreshPages.
     */
    public void refreshGallery()
    {
        if (pagerAdapter != null)
        {
            pagerAdapter.refreshGallery();
        }

    }

    /**
     * Requests the same three permissions as the gallery flow, but on success goes straight to
     * launchCamera with the chosen mood.
     */
    public void requestCameraPermissions(String moodTitle, Integer moodImage)
    {
        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener()
                {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report)
                    {
                        if (report.areAllPermissionsGranted())
                        {
                            appHelper.getStorageRootPath(appHelper.getStorageLocation());
                            launchCamera(moodTitle, moodImage);
                        }
                        if (report.isAnyPermissionPermanentlyDenied())
                        {
                            appHelper.showPermissionDialog(MainActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
                    {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(error -> appHelper.showToast(getString(R.string.message_not_get_permissions)))
                .onSameThread()
                .check();
    }
}
