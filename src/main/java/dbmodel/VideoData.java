package dbmodel;

import com.orm.SugarRecord;
import com.welnotia.constants.AppConstants;

/**
 * Local video record. The upload listener sets uploadStatus to STATUS_UPLOADED together with
 * isUploaded on success, and to STATUS_NONE on failure.
 */
public class VideoData extends SugarRecord {

    public String title;
    public String mood;
    public String filePath;
    public String date;
    public long timeStamp;
    public int moodRecourse;
    public int uploadStatus = AppConstants.STATUS_NONE;
    public boolean isUploaded;



    /**
     * Always starts uploadStatus at STATUS_NONE, whatever isUploaded is.
     */
    public VideoData(String title, String mood, String filePath, String date, long timeStamp, int moodRecourse, boolean isUploaded) {
        this.title = title;
        this.mood = mood;
        this.filePath = filePath;
        this.date = date;
        this.timeStamp = timeStamp;
        this.moodRecourse = moodRecourse;
        this.isUploaded = isUploaded;
        this.uploadStatus = AppConstants.STATUS_NONE;

    }

    public VideoData(String title, String mood, String filePath, String date, long timeStamp, int moodRecourse, boolean isUploaded, int uploadStatus) {
        this.title = title;
        this.mood = mood;
        this.filePath = filePath;
        this.date = date;
        this.timeStamp = timeStamp;
        this.moodRecourse = moodRecourse;
        this.isUploaded = isUploaded;
        this.uploadStatus = uploadStatus;

    }

    public VideoData() {
    }
}
