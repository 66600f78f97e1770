package com.welnotia.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * This view holder shows one app entry. Its click handler and constructor both throw at once.
 */
public class AppListAdapter$ViewHolder extends RecyclerView.ViewHolder {
    @BindView
    ImageView imageView;

    @BindView
    TextView textView;

    @OnClick
    void onAppClicked() {
        throw null;
    }

    protected AppListAdapter$ViewHolder() {
        // A null itemView is passed, which RecyclerView.ViewHolder rejects.
        super(null);
    }
}
