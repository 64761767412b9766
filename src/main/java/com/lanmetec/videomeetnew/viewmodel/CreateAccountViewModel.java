package com.lanmetec.videomeetnew.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanmetec.videomeetnew.api.ApiRepo;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;

import java.util.Map;

/**
 * As in MainViewModel, each call replaces the LiveData. The getter returns null before the first
 * call and must be observed again after each one.
 */
public class CreateAccountViewModel extends ViewModel {
    private MutableLiveData<String> createAccountData;

    public void createNewAccount(Map map, VideoMeetAppInfo.VERIFICATION_TYPE type){
        createAccountData = ApiRepo.getInstance().createNewAccount(map, type);
    }

    public LiveData<String> getCreateAccountObserver(){
        return createAccountData;
    }
}
