/*
 * Wires a VideoGalleryAdapter.ViewHolder to its row layout. The constructor looks up the thumbnail
 * and three text views by id and stores them in the holder's fields. It then attaches debounced
 * click listeners that forward taps on the more icon to onMoreClicked(View) and on the play
 * control to onVideoClicked(). The two clickable views are kept in fields so unbind() can later
 * detach their listeners, and unbind() may run only once because a second call finds target
 * cleared and throws.
 */
package com.welnotia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotia.R;

public class VideoGalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoGalleryAdapter.ViewHolder target;

    private View moreButton;

    private View playButton;

    public VideoGalleryAdapter$ViewHolder_ViewBinding(VideoGalleryAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from the row or the view has another
        // type, naming the quoted field in the message.
        target.imageViewVideoGallery = Utils.findRequiredViewAsType(source, R.id.imageViewVideoGallery, "field 'imageViewVideoGallery'", ImageView.class);
        target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitleVideoGallery, "field 'textViewTitle'", TextView.class);
        target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDateVideoGallery, "field 'textViewDate'", TextView.class);
        target.textViewMood = Utils.findRequiredViewAsType(source, R.id.textViewMoodVideoGallery, "field 'textViewMood'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imageViewMore, "method 'onMoreClicked'");
        moreButton = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one double
        // tap reaches onMoreClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.materialPlay, "method 'onVideoClicked'");
        playButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVideoClicked();
            }
        });
    }

    @Override
    public void unbind() {
        VideoGalleryAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewVideoGallery = null;
        target.textViewTitle = null;
        target.textViewDate = null;
        target.textViewMood = null;

        // The anonymous listeners hold the target holder, so clearing them releases that reference
        // from the views.
        moreButton.setOnClickListener(null);
        moreButton = null;
        playButton.setOnClickListener(null);
        playButton = null;
    }
}
