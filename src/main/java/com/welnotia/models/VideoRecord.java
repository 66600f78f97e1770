package com.welnotia.models;

/**
 * One diary video row; the selected flag tracks its checked state in a list.
 */
public class VideoRecord {
    public long videoId;
    public boolean selected;
    int mood;
    public String filePath;
    public String title;
    public String date;
    public String notes;

    /**
     * Only the last mood argument is kept; id and moodEnum are accepted but not stored.
     */
    public VideoRecord(long videoId, String videoPath, String title, String date, String notes, long id, int moodEnum, boolean selected, int mood) {
        this.videoId = videoId;
        this.filePath = videoPath;
        this.title = title;
        this.date = date;
        this.notes = notes;
        this.selected = selected;
        this.mood = mood;
    }


    public long getVideoId() {
        return videoId;
    }

    public int getMood(){
        return mood;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
