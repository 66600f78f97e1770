package com.welnotia.constants;

/**
 * Values shared by the screens and the Drive services.
 */
public class AppConstants {
    /**
     * Upload states of a VideoData row: none (VideoData's default), uploaded, uploading, queued.
     */
    public static final int STATUS_NONE = 0;
    /**
     * The four values must stay distinct; they are compared as plain ints.
     */
    public static final int STATUS_UPLOADED = 1;
    public static final int STATUS_UPLOADING = 2;
    public static final int STATUS_QUEUED = 3;

    /**
     * Extra naming the work a Drive service is started for; REQUEST_CODE asks for the sync.
     */
    public static final String SERVICE_NAME = "service_name";
    /**
     * Only equality with the code the sync answers with matters.
     */
    public static final int REQUEST_CODE = 1010;

    /**
     * Name of the Drive preferences file, and the flag in it set once the user agreed to the
     * Drive sign-in.
     */
    public static final String DRIVE_UPLOAD_KEY = "drive_upload";
}
