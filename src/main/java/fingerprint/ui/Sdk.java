package fingerprint.ui;

import android.os.Build;

class Sdk {
    /**
     * Fingerprint hardware and animated drawable states are there from Android M (API 23).
     */
    static boolean isAtLeastM() {
        // Compares the API level of the device it runs on, not the level the app targets.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
