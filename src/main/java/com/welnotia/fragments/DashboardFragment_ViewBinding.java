/*
 * Butter Knife binding for DashboardFragment. The constructor looks up five views in the inflated
 * layout and stores them in the fragment's fields, and unbind clears those fields again. The
 * fragment creates it via ButterKnife.bind in onCreateView and unbinds in onDestroyView.
 */
package com.welnotia.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welnotia.R;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // type; the string names the field in that error.
    target.tabLayoutDashBoard = Utils.findRequiredViewAsType(source, R.id.tabLayoutDashBoard, "field 'tabLayoutDashBoard'", TabLayout.class);
    target.viewPagerDashBoard = Utils.findRequiredViewAsType(source, R.id.viewPagerDashBoard, "field 'viewPagerDashBoard'", ViewPager.class);
    target.textViewMoods = Utils.findRequiredViewAsType(source, R.id.textViewMoods, "field 'textViewMoods'", TextView.class);
    target.textViewVideo = Utils.findRequiredViewAsType(source, R.id.textViewVideo, "field 'textViewVideo'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayoutDashBoard = null;
    target.viewPagerDashBoard = null;
    target.textViewMoods = null;
    target.textViewVideo = null;
    target.textViewTime = null;
  }
}
