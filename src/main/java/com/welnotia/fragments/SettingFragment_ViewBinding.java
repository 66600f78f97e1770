/*
 * Binds SettingFragment's two radio groups and app list from the fragment's root view, and wires
 * click listeners: one shared by the three lock options, one shared by the two storage options,
 * and one for the security answers label. The option views are kept in arrays so unbind can detach
 * every listener in a loop. unbind also clears the fragment's fields and may run only once.
 */
package com.welnotia.fragments;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotia.R;

/**
 * Binds the settings tab's groups and list, and routes the option clicks to their handlers.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    private View[] lockViews;

    private View[] storageViews;

    private View questionsView;

    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        target.radioGroupLock = Utils.findRequiredViewAsType(source, R.id.radioGroupLock, "field 'radioGroupLock'", RadioGroup.class);
        target.radioGroupStorage = Utils.findRequiredViewAsType(source, R.id.radioGroupStorage, "field 'radioGroupStorage'", RadioGroup.class);
        target.recyclerViewApps = Utils.findRequiredViewAsType(source, R.id.recyclerViewApps, "field 'recyclerViewApps'", RecyclerView.class);
        // One listener serves all three lock buttons and passes the clicked view on, so
        // onLockModeClicked tells them apart by id.
        DebouncingOnClickListener lockListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLockModeClicked(v);
            }
        };
        // Each lookup is required, so a layout lacking any of these ids fails here with a message
        // naming onLockModeClicked.
        lockViews = new View[]{
                Utils.findRequiredView(source, R.id.radioLockNone, "method 'onLockModeClicked'"),
                Utils.findRequiredView(source, R.id.radioLockPin, "method 'onLockModeClicked'"),
                Utils.findRequiredView(source, R.id.radioLockFingerprint, "method 'onLockModeClicked'")};
        for (View view : lockViews) view.setOnClickListener(lockListener);
        // The same pattern for the storage options; onStorageClicked reads the view id to choose
        // device or SD card.
        DebouncingOnClickListener storageListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStorageClicked(v);
            }
        };
        storageViews = new View[]{
                Utils.findRequiredView(source, R.id.radioStorageDevice, "method 'onStorageClicked'"),
                Utils.findRequiredView(source, R.id.radioStorageSdCard, "method 'onStorageClicked'")};
        for (View view : storageViews) view.setOnClickListener(storageListener);
        // The security answers label gets its own listener, which takes no view argument.
        questionsView = Utils.findRequiredView(source, R.id.textViewSecurityQuestions, "method 'onSecurityQuestionsClicked'");
        questionsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecurityQuestionsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // Unbinding twice throws because target was nulled on the first call; the fragment calls
        // it once per bind from onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroupLock = null;
        target.radioGroupStorage = null;
        target.recyclerViewApps = null;

        // The listeners are removed so the option views stop referencing the fragment after its
        // view is destroyed.
        for (View view : lockViews) view.setOnClickListener(null);
        lockViews = null;
        for (View view : storageViews) view.setOnClickListener(null);
        storageViews = null;
        questionsView.setOnClickListener(null);
        questionsView = null;
    }
}
