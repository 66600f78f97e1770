/*
 * Record written to and read from the Firebase Realtime Database. getValue(SaveData.class) maps
 * children onto it through the implicit no-argument constructor and the getters and setters, and
 * time is kept as a string.
 */
package dbmodel;

public class SaveData {
    String fileId;
    String fileName;
    String mood;
    String time;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMood() {
        return mood;
    }

    public String getTime() {
        return time;
    }


    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
