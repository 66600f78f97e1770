/*
 * Exercises the settings tab of MainActivity and the locks it puts on the gallery and drive tabs.
 * Most tests first save a paid status, since an unpaid user gets a pro offer instead of a lock.
 * The PIN screen is started for a result: the test takes the captured intent, launches PinActivity
 * itself and hands back its result through AppHost.returnResult, and that is how MainActivity
 * learns the outcome. Fingerprint cases set up the Robolectric fingerprint service, the package
 * feature and the sensor shadow before clicking.
 */
package com.welnotia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.welnotia.AppHost;
import com.welnotia.AppTest;
import com.welnotia.R;
import com.welnotia.Videos;
import com.welnotia.activities.MainActivity;
import com.welnotia.activities.PinActivity;
import com.welnotia.data.AppUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/** The settings tab, the PIN lock and the fingerprint lock. */
public class SettingsTest extends AppTest {

    /**
     * Tab 1 holds the gallery, tab 2 the settings and tab 3 the drive message; idling lets the
     * tab's page appear before its views are looked up.
     */
    static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppHost.idle();
    }

    /** The app's start, paid by the test's own call. */
    static MainActivity startPaid() {
        // Saving the paid status after start, then idling, lets paid-only settings accept clicks.
        MainActivity main = AppHost.startMain();
        main.saveProStatus(true, "token");
        AppHost.idle();
        return main;
    }

    /** Answers the PIN screen the app started for a result with the given PIN. */
    static PinActivity enterPin(MainActivity main, ShadowActivity.IntentForResult started, String pin) {
        // Each call launches a fresh PinActivity from the same intent, so one captured request can
        // be answered again after a wrong PIN.
        PinActivity screen = AppHost.launch(started.intent);
        ((EditText) screen.findViewById(R.id.editTextPin)).setText(pin);
        AppHost.click(screen.findViewById(R.id.buttonPinOk));
        // A wrong PIN keeps the screen open and returns nothing; only a finishing screen has its
        // result delivered to main.
        if (screen.isFinishing()) AppHost.returnResult(main, started.intent, screen);
        return screen;
    }

    static void answerQuestions(String one, String two) {
        // Fills both answers in the latest dialog, which must be the security-question dialog, and
        // confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextQuestionOne)).setText(one);
        ((EditText) dialog.findViewById(R.id.editTextQuestionTwo)).setText(two);
        AppHost.click(dialog.findViewById(R.id.buttonOk));
    }

    @Test
    public void unpaidUserIsOfferedPro() {
        MainActivity main = AppHost.startMain();
        selectTab(main, 2);
        // Unpaid: choosing the PIN lock shows the pro offer, stores no lock mode and leaves None
        // checked.
        AppHost.click(main.findViewById(R.id.radioLockPin));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.pro_dialog_message), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        assertNull(new AppUtils(main).getLockMode());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radioLockNone)).isChecked());
    }

    @Test
    public void paidUserSetsAnswersAndStorage() {
        MainActivity main = startPaid();
        selectTab(main, 2);
        AppUtils utils = new AppUtils(main);
        // Both answers are saved as typed and read back through AppUtils.
        AppHost.click(main.findViewById(R.id.textViewSecurityQuestions));
        answerQuestions("Rex", "Paris");
        assertEquals("Rex", utils.getQuestionOne());
        assertEquals("Paris", utils.getQuestionTwo());

        // this host has one storage volume, so the SD card is refused
        AppHost.click(main.findViewById(R.id.radioStorageSdCard));
        assertEquals(main.getString(R.string.no_sd_card), ShadowToast.getTextOfLatestToast());
        assertEquals("device", utils.getStorageLocation());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radioStorageDevice)).isChecked());
    }

    @Test
    public void pinLocksOpensAndLeavesTheTabs() {
        // One video exists, so the no-data view seen later comes from the lock, not from an empty
        // gallery.
        Videos.add("Beach", "Happy", System.currentTimeMillis());
        MainActivity main = startPaid();
        selectTab(main, 2);
        AppHost.click(main.findViewById(R.id.radioLockPin));
        // Setting the PIN goes through the PIN screen itself; once 1234 comes back, the mode is
        // saved as pin.
        enterPin(main, shadowOf(main).getNextStartedActivityForResult(), "1234");
        AppUtils utils = new AppUtils(main);
        assertEquals("pin", utils.getLockMode());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radioLockPin)).isChecked());

        selectTab(main, 3);
        // With a lock set, the drive tab shows its locked message.
        assertEquals(main.getString(R.string.drive_locked), ((TextView) main.findViewById(R.id.textViewProMessage)).getText().toString());
        selectTab(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeNoData).getVisibility());
        AppHost.click(main.findViewById(R.id.materialPro));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // The gallery's open button starts the PIN screen with request code 1007.
        assertEquals(1007, open.requestCode);
        PinActivity wrong = enterPin(main, open, "1111");
        assertEquals(main.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(!wrong.isFinishing());
        // Answering the same request again with 1234 opens the gallery: the list shows and the
        // no-data view hides.
        enterPin(main, open, "1234");
        assertEquals(View.GONE, main.findViewById(R.id.relativeNoData).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerViewVideoGallery).getVisibility());

        // removing the lock asks for the PIN
        selectTab(main, 2);
        AppHost.click(main.findViewById(R.id.radioLockNone));
        ShadowActivity.IntentForResult remove = shadowOf(main).getNextStartedActivityForResult();
        // Choosing None sends lock_none in changeLock, and the mode is cleared once the correct
        // PIN is returned.
        assertEquals("lock_none", remove.intent.getStringExtra("changeLock"));
        enterPin(main, remove, "1234");
        assertNull(utils.getLockMode());
    }

    @Test
    public void forgottenPinAsksSecurityAnswers() {
        MainActivity main = startPaid();
        AppUtils utils = new AppUtils(main);
        // Answers and PIN are saved directly, and the PIN screen is then opened for the open
        // request without going through the settings tab.
        utils.saveSecurityQuestions("Rex", "Paris");
        utils.saveLockMode("pin", 1234);
        main.openPinActivity("open", null);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        PinActivity screen = AppHost.launch(open.intent);
        // Forgot finishes the screen; delivering its result makes main show the security
        // questions.
        AppHost.click(screen.findViewById(R.id.buttonForgotPin));
        AppHost.returnResult(main, open.intent, screen);
        // Answers compare without case, so rex matches Rex, but Rome does not match Paris: this
        // try fails with a toast and the next one clears the lock.
        answerQuestions("rex", "Rome");
        assertEquals(main.getString(R.string.wrong_answers), ShadowToast.getTextOfLatestToast());
        answerQuestions("rex", "paris");
        assertNull(utils.getLockMode());
    }

    @Test
    public void fingerprintLockNeedsHardware() {
        MainActivity main = startPaid();
        selectTab(main, 2);
        // a device without the fingerprint feature has no fingerprint service
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        // Without the service the fingerprint choice is refused with a toast and no mode is
        // stored.
        AppHost.click(main.findViewById(R.id.radioLockFingerprint));
        assertEquals(main.getString(R.string.no_finger_print), ShadowToast.getTextOfLatestToast());
        assertNull(new AppUtils(main).getLockMode());

        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, true);
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Clearing toasts makes the next check read a new toast rather than the one left from the
        // first click.
        ShadowToast.reset();
        // With only the service and the feature present, and the sensor shadow left unset unlike
        // in the next test, the choice is still refused.
        AppHost.click(main.findViewById(R.id.radioLockFingerprint));
        assertEquals(main.getString(R.string.no_finger_print), ShadowToast.getTextOfLatestToast());
        assertNull(new AppUtils(main).getLockMode());
    }

    @Test
    public void fingerprintOpensGalleryAndForgotAsksAnswers() {
        // The feature, detected hardware and one enrolled fingerprint are all set before start, so
        // the fingerprint choice is accepted.
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(AppHost.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Videos.add("Beach", "Happy", System.currentTimeMillis());
        MainActivity main = startPaid();
        AppUtils utils = new AppUtils(main);
        selectTab(main, 2);
        AppHost.click(main.findViewById(R.id.radioLockFingerprint));
        assertEquals("fingerprint", utils.getLockMode());

        selectTab(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeNoData).getVisibility());
        // The locked gallery's open button shows the fingerprint dialog instead of the PIN screen;
        // a successful scan on the shadow sensor opens the gallery.
        AppHost.click(main.findViewById(R.id.materialPro));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sensor.authenticationSucceeds();
        AppHost.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerViewVideoGallery).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeNoData).getVisibility());

        utils.saveSecurityQuestions("Rex", "Paris");
        // The check dialog is shown directly; its forgot button leads to the security questions,
        // and correct answers clear the lock.
        main.showLockOptionsDialog("check", null, "Locked", "Touch the sensor");
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.button_forgot_password));
        answerQuestions("Rex", "Paris");
        assertNull(utils.getLockMode());
    }
}
