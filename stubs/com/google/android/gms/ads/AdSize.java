// Stand-in for the AdMob SDK (not served here): the banner sizes callers use.
package com.google.android.gms.ads;

/** A banner size in dp; -1 width means full width, -2 height means automatic. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
