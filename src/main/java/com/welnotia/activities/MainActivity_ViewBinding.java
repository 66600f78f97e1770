/*
 * Looks up MainActivity's pager, tab layout and gallery count views in the given root and stores
 * them in the activity's fields, failing at once if any required view is missing. It also forwards
 * clicks on the mood button to onFabClicked. unbind later clears those fields and the listener,
 * and it may run only once.
 */
package com.welnotia.activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welnotia.R;

/**
 * Binds MainActivity's pager, tabs and gallery count, and routes the mood button's clicks to
 * onFabClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View fabView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
        target.textViewTotalVideosGallery = Utils.findRequiredViewAsType(source, R.id.textViewTotalVideosGallery, "field 'textViewTotalVideosGallery'", TextView.class);
        fabView = Utils.findRequiredView(source, R.id.fab, "method 'onFabClicked'");
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a quick double
        // tap normally calls onFabClicked only once.
        fabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFabClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws instead of passing silently, because target was set to null by
        // the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_pager = null;
        target.tab_layout = null;
        target.textViewTotalVideosGallery = null;

        // Removing the listener drops the inner class that holds the activity, so the button no
        // longer keeps it reachable.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
