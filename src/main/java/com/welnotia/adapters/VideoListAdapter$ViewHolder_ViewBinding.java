/*
 * Wires a VideoListAdapter.ViewHolder to its row. The constructor finds seven child views by id,
 * checks each against its expected type and assigns it to the holder. It then finds the card view
 * and forwards long presses to onVideoLongClicked(), using its return value as the long-click
 * result. unbind() runs once: it nulls the holder's fields and detaches the long-click listener,
 * and a second call throws IllegalStateException.
 */
package com.welnotia.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotia.R;

public class VideoListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoListAdapter.ViewHolder target;

    private View cardView;

    public VideoListAdapter$ViewHolder_ViewBinding(VideoListAdapter.ViewHolder target, View view) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(view, R.id.imageViewItemVideoList, "field 'imageView'", ImageView.class);
        target.imageViewUploaded = Utils.findRequiredViewAsType(view, R.id.imageViewUploaded, "field 'imageViewUploaded'", ImageView.class);
        target.textViewTitle = Utils.findRequiredViewAsType(view, R.id.textViewTitleVideoList, "field 'textViewTitle'", TextView.class);
        target.textViewDate = Utils.findRequiredViewAsType(view, R.id.textViewDate, "field 'textViewDate'", TextView.class);
        target.textViewMood = Utils.findRequiredViewAsType(view, R.id.textViewMoodVideoList, "field 'textViewMood'", TextView.class);
        target.relativeUpload = Utils.findRequiredViewAsType(view, R.id.relativeUpload, "field 'relativeUpload'", RelativeLayout.class);
        target.checkBoxUpload = Utils.findRequiredViewAsType(view, R.id.checkBoxUpload, "field 'checkBoxUpload'", CheckBox.class);
        // The parameter view is reassigned here and afterwards refers to the card, not the row
        // root, so every field lookup must come before this line.
        view = Utils.findRequiredView(view, R.id.cardView, "method 'onVideoLongClicked'");
        cardView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // onVideoLongClicked returns true in every case, so the press is consumed and no
                // ordinary click follows it.
                return target.onVideoLongClicked();
            }
        });
    }

    @Override
    public void unbind() {
        VideoListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.imageViewUploaded = null;
        target.textViewTitle = null;
        target.textViewDate = null;
        target.textViewMood = null;
        target.relativeUpload = null;
        target.checkBoxUpload = null;

        cardView.setOnLongClickListener(null);
        cardView = null;
    }
}
