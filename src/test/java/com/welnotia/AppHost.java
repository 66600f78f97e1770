package com.welnotia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.welnotia.activities.GettingStartedActivity;
import com.welnotia.activities.MainActivity;
import com.welnotia.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the host (Android, here Robolectric) does around the app in the tests and the start
 * command: grants the permissions, launches the launcher activity, starts the activities the app
 * asks for and runs its main thread.
 */
public final class AppHost {
    /**
     * Granted in start before the splash is built, so the app runs as if the user had allowed
     * them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main thread, time standing still. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on by the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds, for work that other threads finish. */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit of 20 s: the condition waits on other threads, which the looper's
        // clock does not drive.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                // Idling runs only the main thread; the pause gives the other threads time to post
                // their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from the launcher with its permissions granted; answers the screen it settles on. */
    public static Activity start() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Moves the main thread's clock 1500 ms on, so work the splash posted with a delay up to
        // that long has run before follow looks for the next screen.
        idleFor(1500);
        return follow(splash);
    }

    /**
     * Libraries keep state in static fields, which outlive a test in this JVM: FileProvider its
     * storage roots (each test has its own folders), the database replacement its data.
     */
    public static void forgetEarlierTests() {
        try {
            // A private field read by reflection; if the library renames it, every test fails here
            // with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        FirebaseDatabase.reset();
    }

    /** Starts the app and goes on through the first-start screen to the main window. */
    public static MainActivity startMain() {
        Activity activity = start();
        if (activity instanceof GettingStartedActivity) {
            click(activity.findViewById(R.id.buttonGetStarted));
            activity = follow(activity);
        }
        idle();
        return (MainActivity) activity;
    }

    /** Launches the activity the app started last, if any; else answers the given one. */
    public static Activity follow(Activity current) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Drops the other starts too, so a later follow never launches a stale one.
        shadowOf(app()).clearNextStartedActivities();
        return next == null ? current : launch(next);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name its component; one without it throws a NullPointerException
            // here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result a finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        // The caller must have started the finished activity for a result with this same intent.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * A tap: debounced click listeners accept the next tap once the main thread ran. A ripple
     * layout hands its click listener to its child.
     */
    public static void click(View view) {
        (view instanceof MaterialRippleLayout ? ((MaterialRippleLayout) view).getChildView() : view).performClick();
        idle();
    }
}
