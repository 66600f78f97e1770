/*
 * Plain data holder for one recorded video: id, title, mood, file path, date string, upload status
 * and a mutable selection flag.
 */
package com.welnotia.models;

public class VideoRecord {
    public long videoId;
    public boolean selected;
    /**
     * Package-private, so code outside the models package reads it only through getUploadStatus;
     * it has no setter.
     */
    int uploadStatus;
    public String title;
    public String mood;
    public String filePath;
    public String date;

    /**
     * timeStamp and moodRecourse are accepted but not stored.
     */
    public VideoRecord(long videoId, String title, String mood, String filePath, String date, long timeStamp, int moodRecourse, boolean selected, int uploadStatus) {
        this.videoId = videoId;
        this.title = title;
        this.mood = mood;
        this.filePath = filePath;
        this.date = date;
        this.selected = selected;
        this.uploadStatus = uploadStatus;
    }


    public long getVideoId() {
        return videoId;
    }

    public int getUploadStatus(){
        return uploadStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
