/*
 * Lists each mood with its icon, name, video count and share of all videos. setMoods swaps in a
 * new list and redraws every row. onBindViewHolder loads the icon through Glide, falling back to
 * ic_happy, and fills the three text fields from the same MoodListModel.
 */
package com.welnotia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welnotia.R;
import com.welnotia.data.AppUtils;

import dbmodel.MoodListModel;

import java.util.ArrayList;
import java.util.Locale;

public class MoodListAdapter extends RecyclerView.Adapter<MoodListAdapter.ViewHolder> {

    AppUtils appHelper;
    private ArrayList<MoodListModel> moodList;
    private Activity activity;

    public MoodListAdapter(ArrayList<MoodListModel> moodList, Activity activity) {
        this.moodList = moodList;
        this.activity = activity;
        // One AppUtils serves every bind, mapping a mood name to its icon.
        appHelper = new AppUtils(activity);
    }

    @Override
    public int getItemCount() {
        return moodList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoodListModel moodListModel = moodList.get(position);
        // A null entry leaves every view of the recycled row unchanged.
        if (moodListModel != null) {
            try {
                Glide.with(activity)
                        .load(appHelper.getMoodImageResource(activity, moodListModel.getMood()))
                        .error(R.drawable.ic_happy)
                        .into(holder.imageView);
            } catch (Exception e) {
                // A failed icon lookup is only printed, and the text fields below are still
                // filled.
                e.printStackTrace();
            }
            holder.textView.setText(moodListModel.getMood());
            holder.textViewVideos.setText(String.valueOf(moodListModel.getVideoCount()));
            // Locale.ENGLISH keeps a dot as the decimal mark on any device locale; for example,
            // 12.5 becomes "12.50%". The outer format adds the percent sign.
            holder.textViewPercentage.setText(String.format("%s%%", String.format(Locale.ENGLISH, "%.2f", moodListModel.getVideoPercentage())));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mood_list, parent, false);
        return new ViewHolder(v);
    }

    public void setMoods(ArrayList<MoodListModel> videoArrayList) {
        // The adapter keeps the list it is given rather than a copy, so later changes to that list
        // appear on the next redraw.
        moodList = videoArrayList;

        // Redraws every row, because rows are not matched between the old list and the new one.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewMoodImage)
        ImageView imageView;

        @BindView(R.id.textViewMoodName)
        TextView textView;

        @BindView(R.id.textViewVideosCount)
        TextView textViewVideos;

        @BindView(R.id.textViewPercentageCount)
        TextView textViewPercentage;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
