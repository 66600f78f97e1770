/*
 * Plain in-memory holder for one mood's statistics, not a database row. It keeps a mood name, a
 * resource id, a video count, a total and a percentage, all readable and writable through getters
 * and setters.
 */
package dbmodel;

public class MoodListModel {
    private int videoCount, resourceId,totalVideo;
    private String mood;
    private float videoPercentage;

    /**
     * Arguments come in the order mood, resourceId, videoCount, videoPercentage, totalVideo. The
     * percentage is stored as given and is never derived from the two counts here.
     */
    public MoodListModel(String mood, int resourceId, int videoCount, float videoPercentage,int totalVideo) {
        this.mood = mood;
        this.resourceId = resourceId;
        this.videoCount = videoCount;
        this.videoPercentage = videoPercentage;
        this.totalVideo=totalVideo;
    }

    public String getMood() {
        return mood;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getTotalVideo() {
        return totalVideo;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public float getVideoPercentage() {
        return videoPercentage;
    }



    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setTotalVideo(int totalVideo) {
        this.totalVideo = totalVideo;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVideoPercentage(float videoPercentage) {
        this.videoPercentage = videoPercentage;
    }
}
