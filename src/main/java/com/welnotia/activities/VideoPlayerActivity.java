/*
 * Full-screen player that plays the video at the "videoUrl" intent extra, with "videoTitle" as its
 * heading. Glide draws a thumbnail from the same URL. Playback starts only when both extras are
 * non-empty; otherwise the player stays idle.
 */
package com.welnotia.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.welnotia.R;
import com.welnotia.data.AppUtils;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        String videoTitle = getIntent().getStringExtra("videoTitle");
        JzvdStd standardVideoPlayer = findViewById(R.id.videoplayer);

        if (AppUtils.isNotEmpty(videoUrl) && AppUtils.isNotEmpty(videoTitle)) {
            standardVideoPlayer.setUp(videoUrl, videoTitle, 0);
            Glide.with(this)
                    .load(videoUrl)
                    .into(standardVideoPlayer.thumbImageView);
            standardVideoPlayer.startVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the press first, for example to leave full screen, and the activity
        // closes only when the player does not use it.
        if (cn.jzvd.Jzvd.backPress()) return;

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the activity leaves the foreground, so nothing keeps playing
        // behind other screens.
        cn.jzvd.Jzvd.releaseAllVideos();
    }
}
