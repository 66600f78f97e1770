/*
 * ButterKnife binding for MoodAdapter.ViewHolder. The constructor assigns the mood detail image
 * from source and unbind clears it. Unbinding twice throws, because target is already null after
 * the first call.
 */
package com.welnotia.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotia.R;

public class MoodAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MoodAdapter.ViewHolder target;

    public MoodAdapter$ViewHolder_ViewBinding(MoodAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageViewMoodDetail = Utils.findRequiredViewAsType(source, R.id.imageViewMoodDetail, "field 'imageViewMoodDetail'", ImageView.class);
    }

    @Override
    public void unbind() {
        MoodAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewMoodDetail = null;
    }
}
