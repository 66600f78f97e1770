package com.welnotia.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

/**
 * Holds a status code as observable data that outlives the views that watch it.
 */
public class StatusViewModel extends w {
    private p<Integer> status;

    public StatusViewModel() {
        status = new p<>();
    }
    public LiveData<Integer> getStatus() {
        return status;
    }
    /**
     * Posts the value to current observers.
     */
    public void setStatus(int count) {
        status.l(count);
    }

}
