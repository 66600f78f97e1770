/*
 * Shows one mood icon for each MoodListModel entry. Each bind asks AppUtils.getMoodImageResource
 * for the icon that matches the entry's mood text and loads it through Glide as a bitmap into the
 * row. When the load fails, ic_happy is shown instead. The list is fixed when the adapter is
 * built, and nothing here replaces it.
 */
package com.welnotia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welnotia.R;
import com.welnotia.data.AppUtils;

import dbmodel.MoodListModel;

import java.util.ArrayList;

public class MoodAdapter extends RecyclerView.Adapter<MoodAdapter.ViewHolder> {

    AppUtils appHelper;
    private ArrayList<MoodListModel> moodList;
    private Activity activity;

    public MoodAdapter(ArrayList<MoodListModel> moodList, Activity activity) {
        this.moodList = moodList;
        this.activity = activity;
        // One AppUtils per adapter, reused by every bind.
        appHelper = new AppUtils(activity);
    }

    @Override
    public int getItemCount() {
        return moodList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoodListModel moodListModel = moodList.get(position);
        // A null entry sets nothing, so a recycled row keeps the image it showed before.
        if (moodListModel != null) {
            try {
                Glide.with(activity)
                        .asBitmap()
                        .load(appHelper.getMoodImageResource(activity, moodListModel.getMood()))
                        .error(R.drawable.ic_happy)
                        .into(holder.imageViewMoodDetail);
            } catch (Exception e) {
                // Only exceptions thrown while starting the load end up here; a load that fails
                // later shows ic_happy through error().
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mood_detail, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewMoodDetail)
        ImageView imageViewMoodDetail;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
