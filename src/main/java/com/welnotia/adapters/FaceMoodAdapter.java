/*
 * Fills the mood picker dialog with one row per mood name and icon. onCreateViewHolder makes the
 * rows and onBindViewHolder fills them from two parallel lists. A tap on a row's card reaches
 * ViewHolder.onViewClick, which passes the dialog, the row position and the unchanged purpose to
 * MoodSelectListener. The listener decides what the choice means and whether to close the dialog.
 */
package com.welnotia.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotia.R;

import java.util.ArrayList;

/**
 * Shows the list of moods in a dialog, and reports the chosen position back through the listener,
 * with the purpose the picker was opened for.
 */
public class FaceMoodAdapter extends RecyclerView.Adapter<FaceMoodAdapter.ViewHolder> {

    /**
     * Runs parallel to moodIcons: the row at position i shows moodNames[i] with the icon
     * moodIcons[i].
     */
    ArrayList<String> moodNames;
    ArrayList<Integer> moodIcons;
    MoodSelectListener listener;
    private Dialog dialog;
    /**
     * Passed back unchanged, so a single listener can tell which flow opened the picker.
     */
    private int purpose;

    public FaceMoodAdapter(Dialog dialog, int purpose, ArrayList<String> moodNames, ArrayList<Integer> moodIcons, MoodSelectListener listener) {
        this.dialog = dialog;
        this.purpose = purpose;
        this.moodNames = moodNames;
        this.moodIcons = moodIcons;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count comes from moodNames alone, so moodIcons must be at least as long.
        return moodNames.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.textView.setText(moodNames.get(position));
            holder.imageView.setImageResource(moodIcons.get(position));
        } catch (Exception e) {
            // A shorter icon list throws here and the error is only printed, so the row shows the
            // new name with whatever icon the view held before.
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mood, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.textView)
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * On view click
         *
         * @param view   - clicked view
         */

        @OnClick
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.cardViewMood:
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list
                    // is changing, and that value reaches the listener unchecked.
                    if (listener != null)
                        listener.onMoodSelected(dialog, getAdapterPosition(),purpose);
                    break;
            }
        }
    }

    /**
     * Receives the chosen row position along with the dialog and purpose it came from.
     */
    public interface MoodSelectListener {
        void onMoodSelected(Dialog dialog, int adapterPosition, int purpose);
    }
}
