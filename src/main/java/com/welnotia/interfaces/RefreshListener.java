/*
 * Callback for asking a page to reload; DashboardFragment implements it.
 */
package com.welnotia.interfaces;

public interface RefreshListener {
    void refresh();
}
