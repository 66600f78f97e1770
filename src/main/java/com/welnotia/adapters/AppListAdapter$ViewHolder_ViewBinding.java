/*
 * ButterKnife binding for AppListAdapter.ViewHolder. The constructor assigns the icon and name
 * views and sends taps on the row layout to onAppClicked; unbind undoes both. Taps go through
 * DebouncingOnClickListener, which drops a tap that arrives right after another one.
 */
package com.welnotia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotia.R;

public class AppListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AppListAdapter.ViewHolder target;

    /**
     * Kept so that unbind can remove the click listener.
     */
    private View clickView;

    public AppListAdapter$ViewHolder_ViewBinding(AppListAdapter.ViewHolder target,
                                                 View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageViewAppList, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textViewAppName, "field 'textView'", TextView.class);
        (clickView = Utils.findRequiredView(source, R.id.linearLayout, "method 'onAppClicked'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onAppClicked();
                    }
                });
    }

    @Override
    public void unbind() {
        AppListAdapter.ViewHolder target = this.target;
        // target is set to null just below, so a second call to unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;

        // Removing the listener stops taps from calling onAppClicked on a holder that is no longer
        // bound.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
