/*
 * Wraps ApiRepo's sign-up verification and password recovery calls as LiveData for observers. Each
 * getter returns null until its method, verifySignUp or sendPwd, has run, and each call replaces
 * the stored LiveData.
 */
package com.lanmetec.videomeetnew.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanmetec.videomeetnew.api.ApiRepo;
import com.lanmetec.videomeetnew.pojo.ForgotPwdModel;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;

import java.util.Map;

public class SignUpViewModel extends ViewModel {
    private MutableLiveData<String> signUpData;

    private MutableLiveData<ForgotPwdModel> forgotpwdData;

    /**
     * The map and type are passed unchanged to ApiRepo.
     */
    public void verifySignUp(Map map, VideoMeetAppInfo.VERIFICATION_TYPE type){
        signUpData = ApiRepo.getInstance().verifySignUp(map,type);
    }

    public void sendPwd(Map map){
        forgotpwdData = ApiRepo.getInstance().recoverPassword(map);
    }

    public LiveData<String> getSignUpObserver(){
        return signUpData;
    }

    public LiveData<ForgotPwdModel> getForgotPwdObserver(){
        return forgotpwdData;
    }
}
