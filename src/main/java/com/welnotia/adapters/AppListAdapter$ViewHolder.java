package com.welnotia.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotia.R;

import dbmodel.AppListModel;

/**
 * This view holder shows one app entry; a click opens that app's link.
 */
public class AppListAdapter$ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imageViewAppList)
    ImageView imageView;

    @BindView(R.id.textViewAppName)
    TextView textView;

    AppListModel app;

    @OnClick
    void onAppClicked() {
        itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.al)));
    }

    protected AppListAdapter$ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
