// Stand-in for MPAndroidChart (not served here): a highlighted value position.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
