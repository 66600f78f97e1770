// Stand-in for Firebase Crashlytics (not served here): every call writes one line to
// android.util.Log with tag "Crashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
