/*
 * Callback for reporting which page position has been selected.
 */
package com.welnotia.interfaces;

public interface PageSelectedListener {
    void onPageSelected(int position);
}
