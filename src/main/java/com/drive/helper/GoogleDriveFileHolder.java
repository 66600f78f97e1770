package com.drive.helper;

/** Id and name of a Google Drive file or folder. */
public class GoogleDriveFileHolder {

    /**
     * Both stay null until set.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
