// Stand-in for MPAndroidChart (not served here): the colour helper callers use.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    private ColorTemplate() {
    }

    /** A light "holo" blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
