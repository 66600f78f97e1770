// Stand-in for MPAndroidChart (not served here): formats a value as a percentage with one decimal.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // No digit grouping here, unlike MPAndroidChart's DecimalFormat-based formatter.
        return String.format(Locale.US, "%.1f %%", value);
    }
}
