/*
 * Sugar ORM row for one queued upload request, holding the video's title, mood, file path, date,
 * timestamp and mood resource. selectedId is the id of the VideoData row that the upload listener
 * updates.
 */
package dbmodel;

import com.orm.SugarRecord;

public class UploadVideoData extends SugarRecord {
    public Long selectedId;
    public String title;
    public String mood;
    public String filePath;
    public String date;
    public long timeStamp;
    public int moodRecourse;

    public UploadVideoData(Long selectedId, String title, String mood, String filePath, String date, long timeStamp, int moodRecourse) {
        this.selectedId = selectedId;
        this.title = title;
        this.mood = mood;
        this.filePath = filePath;
        this.date = date;
        this.timeStamp = timeStamp;
        this.moodRecourse = moodRecourse;
    }

    /**
     * Leaves selectedId null, so the request carries no link to a VideoData row.
     */
    public UploadVideoData(String title, String mood, String filePath, String date, long timeStamp, int moodRecourse) {
        this.title = title;
        this.mood = mood;
        this.filePath = filePath;
        this.date = date;
        this.timeStamp = timeStamp;
        this.moodRecourse = moodRecourse;
    }

    public UploadVideoData() {
    }
}
