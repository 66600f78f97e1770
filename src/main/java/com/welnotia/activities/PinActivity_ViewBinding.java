/*
 * Binds PinActivity's title and PIN field from the given root view, and attaches listeners that
 * forward OK and Forgot clicks to onOkClicked and onForgotClicked. Each lookup is required, so a
 * layout missing any of these ids fails when this object is built. unbind reverses every step and
 * may run only once.
 */
package com.welnotia.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotia.R;

/**
 * Binds the PIN screen's title and field, and routes its two buttons to their handlers.
 */
public class PinActivity_ViewBinding implements Unbinder {
    private PinActivity target;

    private View okView;

    private View forgotView;

    public PinActivity_ViewBinding(final PinActivity target, View source) {
        this.target = target;

        target.textViewPinTitle = Utils.findRequiredViewAsType(source, R.id.textViewPinTitle, "field 'textViewPinTitle'", TextView.class);
        target.editTextPin = Utils.findRequiredViewAsType(source, R.id.editTextPin, "field 'editTextPin'", EditText.class);
        // The description string names the handler, so the error for a missing button says which
        // method could not be bound.
        okView = Utils.findRequiredView(source, R.id.buttonPinOk, "method 'onOkClicked'");
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOkClicked();
            }
        });
        forgotView = Utils.findRequiredView(source, R.id.buttonForgotPin, "method 'onForgotClicked'");
        forgotView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onForgotClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PinActivity target = this.target;
        // Calling unbind twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewPinTitle = null;
        target.editTextPin = null;

        // The listeners are removed so the buttons no longer hold the inner classes that reference
        // the finished activity.
        okView.setOnClickListener(null);
        okView = null;
        forgotView.setOnClickListener(null);
        forgotView = null;
    }
}
