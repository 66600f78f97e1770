/*
 * Fills FilterFragment's view fields from a view hierarchy by resource ID and clears them again on
 * unbind. The constructor looks up each view, requiring it to exist and match the field's type,
 * and keeps the fragment reference; unbind drops that reference first and then nulls every field,
 * so a second unbind call fails instead of silently succeeding.
 */
package com.welnotia.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.welnotia.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field through the quoted description, if the ID is absent
    // from source or the view has a different type.
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'pieChart'", PieChart.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewFilter, "field 'recyclerView'", RecyclerView.class);
    target.relativeNoData = Utils.findRequiredViewAsType(source, R.id.relativeNoDataFilter, "field 'relativeNoData'", RelativeLayout.class);
    target.relativeMain = Utils.findRequiredViewAsType(source, R.id.relativeMain, "field 'relativeMain'", RelativeLayout.class);
    target.textViewNoDataFound = Utils.findRequiredViewAsType(source, R.id.textViewNoDataFound, "field 'textViewNoDataFound'", TextView.class);
    target.imageViewCommon = Utils.findRequiredViewAsType(source, R.id.imageViewCommon, "field 'imageViewCommon'", ImageView.class);
    target.recyclerViewMood = Utils.findRequiredViewAsType(source, R.id.recyclerViewMood, "field 'recyclerViewMood'", RecyclerView.class);
    target.textViewMood = Utils.findRequiredViewAsType(source, R.id.textViewMood, "field 'textViewMood'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    // A null target marks bindings already released, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pieChart = null;
    target.recyclerView = null;
    target.relativeNoData = null;
    target.relativeMain = null;
    target.textViewNoDataFound = null;
    target.imageViewCommon = null;
    target.recyclerViewMood = null;
    target.textViewMood = null;
  }
}
