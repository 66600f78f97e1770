/*
 * Adapts a list of AppListModel rows to a RecyclerView. Each bound row shows the model's an text,
 * and Glide loads its ail value into the icon, falling back to the app icon drawable on error.
 * Tapping a row opens the row's al value with a VIEW intent. The list is kept by reference, so
 * changes to it show only once the adapter is notified or replaced.
 */
package com.welnotia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welnotia.R;

import dbmodel.AppListModel;

import java.util.List;

/**
 * The "more apps" list: each row shows an app's name and icon and opens its link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    private List<AppListModel> apps;
    private Activity activity;

    public AppListAdapter(List<AppListModel> apps, Activity activity) {
        this.apps = apps;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder keeps its model, so the click handler reads the link of the app currently
        // bound and not the one the recycled view showed first.
        holder.app = apps.get(position);
        holder.textView.setText(holder.app.an);
        // Glide tied to the activity stops its loads when the activity is destroyed.
        Glide.with(activity).load(holder.app.ail).error(R.drawable.app_icon).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * This view holder shows one app entry; a click opens that app's link.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageViewAppList)
        ImageView imageView;

        @BindView(R.id.textViewAppName)
        TextView textView;

        AppListModel app;

        @OnClick
        void onAppClicked() {
            // Uses the item view's context, since the holder keeps no activity of its own.
            itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.al)));
        }

        protected ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
