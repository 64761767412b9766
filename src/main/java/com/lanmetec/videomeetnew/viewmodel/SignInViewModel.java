package com.lanmetec.videomeetnew.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanmetec.videomeetnew.api.ApiRepo;

import java.util.Map;

/**
 * As in MainViewModel, each call replaces the LiveData. Both requests share one getter, which
 * returns the LiveData of the last request (null before the first) and must be observed again
 * after each one.
 */
public class SignInViewModel extends ViewModel {
    private MutableLiveData<String> signInData;

    public void signInUsername(Map map){
        signInData = ApiRepo.getInstance().signInUsername(map);
    }

    public void signInEmail(Map map){
        signInData = ApiRepo.getInstance().signInEmail(map);
    }

    public LiveData<String> getSignInObserver(){
        return signInData;
    }
}
