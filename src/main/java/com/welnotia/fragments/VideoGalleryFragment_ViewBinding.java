/*
 * Connects a VideoGalleryFragment to its inflated layout: the constructor looks up each bound view
 * by id, assigns it to the fragment's fields, and attaches listeners that forward spinner
 * selections to onSpinnerItemSelected and unlock-view clicks to onUnlockClicked. unbind reverses
 * all of this by clearing the fields and listeners, and it may run only once per binding.
 */
package com.welnotia.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.welnotia.R;

public class VideoGalleryFragment_ViewBinding implements Unbinder {
  private VideoGalleryFragment target;

  /**
   * Kept so unbind can detach the listeners added in the constructor.
   */
  private View spinnerView;
  private View materialProView;

  public VideoGalleryFragment_ViewBinding(final VideoGalleryFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewVideoGallery, "field 'recyclerView'", RecyclerView.class);
    target.relativeNoData = Utils.findRequiredViewAsType(source, R.id.relativeNoData, "field 'relativeNoData'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.spinnerMood, "field 'spinnerMood' and method 'onSpinnerItemSelected'");
    target.spinnerMood = Utils.castView(view, R.id.spinnerMood, "field 'spinnerMood'", AppCompatSpinner.class);
    spinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the adapter view is forwarded, cast to AppCompatSpinner; the position and id are
        // ignored.
        target.onSpinnerItemSelected(Utils.castParam(p0, "onItemSelected", 0, "onSpinnerItemSelected", 0, AppCompatSpinner.class));
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.materialPro, "field 'materialPro' and method 'onUnlockClicked'");
    target.materialPro = Utils.castView(view, R.id.materialPro, "field 'materialPro'", MaterialRippleLayout.class);
    materialProView = view;
    // A debouncing listener drops rapid repeat clicks, so one tap opens the pin or fingerprint
    // flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockClicked();
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textViewNoVideoRecord, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageViewVideo, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoGalleryFragment target = this.target;
    // A second call fails here; the target is cleared first so this check catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.relativeNoData = null;
    target.spinnerMood = null;
    target.materialPro = null;
    target.textView = null;
    target.imageView = null;

    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
    materialProView.setOnClickListener(null);
    materialProView = null;
  }
}
