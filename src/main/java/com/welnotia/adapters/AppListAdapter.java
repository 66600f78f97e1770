package com.welnotia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnotia.R;

import dbmodel.AppListModel;

import java.util.List;

/**
 * The "more apps" list: each row shows an app's name and icon and opens its link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter$ViewHolder> {

    private List<AppListModel> apps;
    private Activity activity;

    public AppListAdapter(List<AppListModel> apps, Activity activity) {
        this.apps = apps;
        this.activity = activity;
    }

    @Override
    public AppListAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListAdapter$ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListAdapter$ViewHolder holder, int position) {
        holder.app = apps.get(position);
        holder.textView.setText(holder.app.an);
        Glide.with(activity).load(holder.app.ail).error(R.drawable.app_icon).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
