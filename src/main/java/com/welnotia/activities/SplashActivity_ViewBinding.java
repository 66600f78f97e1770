/*
 * ButterKnife binding for SplashActivity. The constructor finds the version TextView in source and
 * assigns it to the activity, and unbind clears it again. A second call to unbind throws, because
 * the first call sets target to null.
 */
package com.welnotia.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotia.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target,
                                      View source) {
        this.target = target;

        target.textViewVersionCode = Utils.findRequiredViewAsType(source, R.id.textViewVersionCode, "field 'textViewVersionCode'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewVersionCode = null;
    }
}
