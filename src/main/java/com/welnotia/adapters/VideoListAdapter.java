/*
 * Shows video rows from two parallel lists, items (VideoRecord) and videos (VideoData), read at
 * the same position, while getItemCount counts only items. In selection mode each row shows a
 * checkbox whose state is written back into its record, and checking an already uploaded video
 * asks for confirmation, unchecking it on No. The upload status icon is set only when the record
 * and video at a position share an id. Long presses report the holder's position to a
 * PageSelectedListener.
 */
package com.welnotia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.constants.AppConstants;
import com.welnotia.interfaces.PageSelectedListener;
import com.welnotia.models.VideoRecord;

import dbmodel.VideoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private Activity activity;
    private List<VideoRecord> items;
    /**
     * Must hold at least as many entries as items, since onBindViewHolder indexes both with the
     * same position.
     */
    private List<VideoData> videos;
    private String filter;
    private PageSelectedListener listener;
    /**
     * Read only at bind time, and setSelectionMode doesn't notify, so rows change only when they
     * are next bound.
     */
    private boolean selectionMode;

    public VideoListAdapter(List<VideoRecord> items, ArrayList<VideoData> videos, Activity activity, String filter) {
        this.items = items;
        this.videos = videos;
        this.activity = activity;
        this.filter = filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final VideoRecord item = items.get(i);
        VideoData videoData = videos.get(i);
        if (item != null) {
            if (selectionMode) {
                viewHolder.relativeUpload.setVisibility(View.VISIBLE);
                // Detaching the listener before setChecked keeps the restore of a recycled row
                // from firing the listener the previous row left behind.
                viewHolder.checkBoxUpload.setOnCheckedChangeListener(null);
                viewHolder.checkBoxUpload.setChecked(item.isSelected());
            } else {
                viewHolder.relativeUpload.setVisibility(View.GONE);
            }
            // If the ids differ, the icon keeps whatever state the recycled view had; otherwise an
            // unknown status uses INVISIBLE, which still reserves the icon's space.
            if (videos.get(i).getId() == items.get(i).videoId) {
                if (items.get(i).getUploadStatus() == AppConstants.STATUS_UPLOADED) {
                    viewHolder.imageViewUploaded.setImageResource(R.drawable.ic_uploaded);
                    viewHolder.imageViewUploaded.setVisibility(View.VISIBLE);
                } else if (items.get(i).getUploadStatus() == AppConstants.STATUS_UPLOADING) {
                    viewHolder.imageViewUploaded.setImageResource(R.drawable.ic_sync_progress);
                    viewHolder.imageViewUploaded.setVisibility(View.VISIBLE);
                } else if (items.get(i).getUploadStatus() == AppConstants.STATUS_QUEUED) {
                    viewHolder.imageViewUploaded.setImageResource(R.drawable.ic_upload_added);
                    viewHolder.imageViewUploaded.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewUploaded.setVisibility(View.INVISIBLE);
                }
            }
            // Attached on every bind, but it changes state only while selectionMode is true.
            viewHolder.checkBoxUpload.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (selectionMode) {
                    item.setSelected(isChecked);
                    // The prompt reads uploadStatus from the VideoData, while the icon above uses
                    // the record's status.
                    if (videos.get(i).uploadStatus == AppConstants.STATUS_UPLOADED && isChecked) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(activity));
                        alertDialogBuilder.setTitle(activity.getString(R.string.attention));
                        alertDialogBuilder.setMessage(R.string.message_upload_again);
                        alertDialogBuilder.setPositiveButton(activity.getString(R.string.yes), (dialog, which) -> {

                        });

                        // setChecked(false) fires this listener again with isChecked false, which
                        // unselects the record and skips the prompt.
                        alertDialogBuilder.setNegativeButton(activity.getString(R.string.no), (dialog, which) -> viewHolder.checkBoxUpload.setChecked(false));
                        alertDialogBuilder.show();
                    }
                }
            });
            viewHolder.textViewDate.setText(item.date);
            viewHolder.textViewTitle.setText(item.title);
            // With the all filter the mood is formatted into R.string.in_mood; otherwise the mood
            // line is hidden with GONE.
            if (filter.equalsIgnoreCase(activity.getString(R.string.all))) {
                viewHolder.textViewMood.setText(activity.getString(R.string.in_mood, item.mood));
                viewHolder.textViewMood.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textViewMood.setVisibility(View.GONE);
            }
            Glide.with(activity).load(item.filePath).into(viewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewItemVideoList)
        ImageView imageView;
        @BindView(R.id.imageViewUploaded)
        ImageView imageViewUploaded;
        @BindView(R.id.textViewTitleVideoList)
        TextView textViewTitle;
        @BindView(R.id.textViewDate)
        TextView textViewDate;
        @BindView(R.id.textViewMoodVideoList)
        TextView textViewMood;
        @BindView(R.id.relativeUpload)
        RelativeLayout relativeUpload;
        @BindView(R.id.checkBoxUpload)
        CheckBox checkBoxUpload;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnLongClick(R.id.cardView)
        public boolean onVideoLongClicked() {
            // Reports the holder's current position, read at press time rather than at bind time.
            if (listener != null)
                listener.onPageSelected(getAdapterPosition());
            return true;
        }
    }

    /**
     * Replaces both lists but keeps the current filter.
     */
    public void updateData(ArrayList<VideoRecord> videoRecords, ArrayList<VideoData> videos) {
        this.items = videoRecords;
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setListener(PageSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Changes only the record; its checkbox shows the new state when the row is next bound.
     */
    public void setItemChecked(boolean isChecked, int position) {
        items.get(position).selected = isChecked;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Entering selection mode also sets MainActivity's tabPosition to 3, and leaving it
        // doesn't change tabPosition.
        if (selectionMode) {
            ((MainActivity) activity).tabPosition = 3;
        }
        this.selectionMode = selectionMode;
    }

    /**
     * Returns the list itself, so callers read the current selected flags and can change them.
     */
    public List<VideoRecord> getItems() {
        return items;
    }
}
