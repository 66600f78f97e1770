package com.welnotia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotia.R;

/**
 * ButterKnife binding for FaceMoodAdapter.ViewHolder. It assigns the mood image and label, and
 * sends taps on cardViewMood to onViewClick through a debouncing listener. unbind clears the views
 * and removes the listener; calling it twice throws.
 */
public class FaceMoodAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FaceMoodAdapter.ViewHolder target;

    private View clickView;

    public FaceMoodAdapter$ViewHolder_ViewBinding(final FaceMoodAdapter.ViewHolder target,
                                                  View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        (view = Utils.findRequiredView(source, R.id.cardViewMood, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        // Passes the tapped card itself; onViewClick switches on its id to
                        // recognise cardViewMood.
                        target.onViewClick(p0);
                    }
                });
        clickView = view;
    }

    @Override
    public void unbind() {
        FaceMoodAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;

        // Without this, the card would keep calling into a holder whose views are already null.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
