/*
 * Tests of the start routing. AppHost.start runs the start and returns the activity it leads to. A
 * first start shows GettingStartedActivity and later starts go to MainActivity. A Xiaomi
 * manufacturer brings up a one-time auto-start dialog. Permission requests go through Dexter's own
 * activity: a denial with a rationale is asked again, while a denial without one sends the user to
 * the app's settings page.
 */
package com.welnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;
import com.welnotia.activities.GettingStartedActivity;
import com.welnotia.activities.MainActivity;
import com.welnotia.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The start's routing and the first-start screen. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGettingStartedWhichLeadsToMainWindow() {
        Activity first = AppHost.start();
        assertTrue(first instanceof GettingStartedActivity);

        // The Get Started button finishes the first screen and leads on to the main window.
        AppHost.click(first.findViewById(R.id.buttonGetStarted));
        assertTrue(first.isFinishing());
        assertTrue(AppHost.follow(first) instanceof MainActivity);
    }

    @Test
    public void laterStartsOpenMainWindow() {
        // The first start uses up the first-run state, so the second start goes straight to the
        // main window.
        AppHost.start();
        assertTrue(AppHost.start() instanceof MainActivity);
    }

    @Test
    public void deviceWithAutoStartSettingAsksOnceForIt() {
        // The manufacturer is set before start so the splash sees a device with an auto-start
        // setting.
        ShadowBuild.setManufacturer("Xiaomi");
        AppHost.start();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(AppHost.app().getString(R.string.auto_permission_dialog), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        AppHost.click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(AppHost.follow(null) instanceof GettingStartedActivity);

        // the user said it is done: a later start goes straight on
        assertTrue(AppHost.start() instanceof MainActivity);
    }

    @Test
    public void deniedPermissionIsAskedAgain() {
        // A shown rationale marks a camera denial as temporary, so the request is made again.
        shadowOf(AppHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the camera is denied once (not for ever), then granted when asked again
        for (int round = 0; round < 2; round++) {
            DexterActivity asking = AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity());
            ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++)
                if (round == 0 && request.requestedPermissions[i].equals(Manifest.permission.CAMERA)) results[i] = PackageManager.PERMISSION_DENIED;
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        AppHost.idleFor(1500);
        assertTrue(AppHost.follow(splash) instanceof GettingStartedActivity);
    }

    @Test
    public void permanentlyDeniedPermissionOpensAppSettings() {
        // No rationale is set here, so the denial below counts as permanent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Dexter asks through its own activity; the user denies and the host shows no rationale.
        DexterActivity asking = AppHost.launch(shadowOf(AppHost.app()).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppHost.idleFor(1500);

        // A permanent denial opens the app's details page in the system settings for a result,
        // addressed with the package: URI.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.welnotia", settings.getDataString());
        // The splash stays open while the user is in settings.
        assertFalse(splash.isFinishing());
    }
}
