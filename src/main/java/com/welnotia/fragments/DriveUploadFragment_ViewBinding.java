/*
 * Butter Knife binding for DriveUploadFragment that attaches debounced click listeners to two
 * views, forwarding to onProClicked and onUnlockClicked. The views are kept in fields so unbind
 * can detach the listeners.
 */
package com.welnotia.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotia.R;

public class DriveUploadFragment_ViewBinding implements Unbinder {
  private DriveUploadFragment target;

  private View uploadProView;

  private View unlockView;

  public DriveUploadFragment_ViewBinding(final DriveUploadFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.materialUploadPro, "method 'onProClicked'");
    uploadProView = view;
    // The debouncing listener drops a repeat click delivered before the previous one has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.materialUnlock, "method 'onUnlockClicked'");
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null. Clearing the listeners releases the
    // fragment they captured.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    uploadProView.setOnClickListener(null);
    uploadProView = null;
    unlockView.setOnClickListener(null);
    unlockView = null;
  }
}
