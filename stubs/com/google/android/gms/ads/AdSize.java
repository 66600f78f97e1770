// Stand-in for the AdMob SDK (not served here): the banner sizes callers use; they carry no
// dimensions.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
