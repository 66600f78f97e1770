/*
 * ButterKnife binding for MoodListAdapter.ViewHolder. The constructor finds four views by id in
 * source: the mood image, the mood name, the video count label and the percentage label. unbind
 * clears all four. Every lookup is required, so a layout missing one of these ids fails when the
 * holder is built, and calling unbind twice throws.
 */
package com.welnotia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotia.R;

public class MoodListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MoodListAdapter.ViewHolder target;

    public MoodListAdapter$ViewHolder_ViewBinding(MoodListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageViewMoodImage, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textViewMoodName, "field 'textView'", TextView.class);
        target.textViewVideos = Utils.findRequiredViewAsType(source, R.id.textViewVideosCount, "field 'textViewVideos'", TextView.class);
        target.textViewPercentage = Utils.findRequiredViewAsType(source, R.id.textViewPercentageCount, "field 'textViewPercentage'", TextView.class);
    }

    @Override
    public void unbind() {
        MoodListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.textView = null;
        target.textViewVideos = null;
        target.textViewPercentage = null;
    }
}
