// Stand-in for the AdMob SDK (not served here): a full-screen ad whose unit id setter does nothing;
// it loads at once and, when shown, is consumed and posts onAdClosed() on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Marks the ad loaded and posts onAdLoaded() to the listener set when the post runs. */
    public void loadAd(AdRequest request) {
        // Set at once, so isLoaded() is true before onAdLoaded() runs, unlike AdMob.
        loaded = true;
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Consumes the loaded ad and posts onAdClosed() to the listener set when the post runs. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
