/*
 * Holds one integer status as LiveData. setStatus uses postValue, so any thread may call it, and
 * observers receive the value on the main thread.
 */
package com.welnotia.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class StatusViewModel extends ViewModel {
    private MutableLiveData<Integer> status;

    public StatusViewModel() {
        status = new MutableLiveData<>();
    }
    public LiveData<Integer> getStatus() {
        return status;
    }
    public void setStatus(int count) {
        status.postValue(count);
    }

}
