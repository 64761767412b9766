package com.lanmetec.videomeetnew.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanmetec.videomeetnew.api.ApiRepo;

import java.util.Map;

/**
 * Waiting-room requests. As in MainViewModel, each call replaces its LiveData. The getters return
 * null before their request has run and must be observed again after each one.
 */
public class WaitingViewModel extends ViewModel {
    private MutableLiveData<String> enterWaitingData, waitingApprovedData, leaveWaitingData;

    public void enterInWaitingRoom(Map map){
        enterWaitingData = ApiRepo.getInstance().enterInWaitingRoom(map);
    }

    public void checkWaitingApproved(Map map){
        waitingApprovedData = ApiRepo.getInstance().checkWaitingApproved(map);
    }

    public void leaveWaitingRoom(Map map){
        leaveWaitingData = ApiRepo.getInstance().leaveWaitingRoom(map);
    }

    public LiveData<String> getEnterInWaitingRoomObserver(){
        return enterWaitingData;
    }

    public LiveData<String> getCheckWaitingApprovedObserver(){
        return waitingApprovedData;
    }

    public LiveData<String> getLeaveWaitingRoomObserver(){
        return leaveWaitingData;
    }
}
