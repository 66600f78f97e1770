/*
 * Splash screen that requires storage and camera permissions and then sends the user to the
 * first-run screen or the main screen. onCreate asks Dexter for the three permissions. Once all
 * are granted and the device offers an auto-start setting, a dialog appears after one second
 * asking the user to turn it on, unless they already confirmed it. openNextScreen is the only way
 * out: it picks GettingStartedActivity on the first launch and MainActivity afterwards, then
 * finishes the splash. returningFromSettings links the dialog to onResume, so the splash moves on
 * when the user comes back from the auto-start settings.
 */
package com.welnotia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.welnotia.R;
import com.welnotia.data.AppUtils;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.textViewVersionCode)
    TextView textViewVersionCode;
    /**
     * Set to true when the user leaves for the auto-start settings; onResume then opens the next
     * screen.
     */
    private boolean returningFromSettings = false;
    private AppUtils appHelper;
    /**
     * Holds the "UserDone" flag that stops the auto-start dialog from showing on later launches.
     */
    private SharedPreferences servicePrefs;
    private String userDoneKey = "UserDone";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appHelper = new AppUtils(this);
        servicePrefs = getSharedPreferences("SERVICE", MODE_PRIVATE);
        requestStoragePermissions();
        textViewVersionCode.setText("V 3.2.8");
    }

    /**
     * The dialog cannot be cancelled, so the user must tap one of its two buttons to leave the
     * splash.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.hi_there));
        alertDialog.setMessage(getString(R.string.auto_permission_dialog));

        // Enable opens the auto-start screen when the device has one, and otherwise moves straight
        // on.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.enable), (dialog, which) -> {
            dialog.dismiss();
            returningFromSettings = true;
            if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(this)) {
                AutoStartPermissionHelper.getInstance().getAutoStartPermission(this);
            } else {
                openNextScreen();
            }
        });
        // Already done writes the flag into the same SERVICE preferences that servicePrefs reads,
        // so later launches skip this dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.already_done), (dialog, which) -> {
            dialog.dismiss();
            SharedPreferences.Editor editor = getSharedPreferences("SERVICE", MODE_PRIVATE).edit();
            editor.putBoolean(userDoneKey, true);
            editor.apply();
            openNextScreen();
        });

        alertDialog.show();
    }

    /**
     * Denials come back here: a plain denial asks again, and a permanent one sends the user to the
     * app settings.
     */
    private void requestStoragePermissions() {
        Dexter.withContext(this)
                .withPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(
                    List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request instead of showing a rationale, so the system prompt
                // appears again straight away.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    appHelper.getStorageRootPath(appHelper.getStorageLocation());

                    // The one-second delay keeps the splash on screen before the dialog or the
                    // next screen appears.
                    if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(SplashActivity.this)) {
                        if (!isFinishing())
                            new Handler().postDelayed(() -> {
                                // The dialog shows only until the user taps Already done once.
                                if (!servicePrefs.getBoolean(userDoneKey, false))
                                    showPermissionDialog();
                                else openNextScreen();
                            }, 1000);
                    } else new Handler().postDelayed(() -> {
                        openNextScreen();
                        returningFromSettings = false;
                    }, 1000);
                }
                // This runs even when every permission was granted; with nothing denied, neither
                // branch acts.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    appHelper.openAppSettings(SplashActivity.this);
                } else if (!report.areAllPermissionsGranted()) {
                    // A plain denial asks again, so the splash never waits on nothing.
                    requestStoragePermissions();
                }
            }
        })
                .withErrorListener(error -> appHelper.showToast(getString(R.string.message_not_get_permissions)))
                .onSameThread()
                .check();
    }

    private void openNextScreen() {
        Intent intent;
        // For example, on the first launch the flag is false, so it is set and
        // GettingStartedActivity opens; every later launch goes to MainActivity.
        if (appHelper.isLaunchFlag()) intent = new Intent(SplashActivity.this, MainActivity.class);
        else {
            appHelper.setLaunchFlag(true);
            intent = new Intent(SplashActivity.this, GettingStartedActivity.class);
        }
        startActivity(intent);
        // finish takes the splash off the back stack, so pressing Back on the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        // This also runs on the first start, when the flag is still false, so only a return from
        // the auto-start settings moves on here.
        super.onResume();
        if (returningFromSettings) openNextScreen();
    }
}
