/*
 * Lets screens start several backend requests through the ApiRepo singleton and observe the
 * results as LiveData. Each fetch method stores whatever ApiRepo returns in its own field, and the
 * matching getter returns that field. A getter therefore returns null if its fetch method has not
 * been called first.
 */
package com.lanmetec.videomeetnew.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanmetec.videomeetnew.api.ApiRepo;
import com.lanmetec.videomeetnew.pojo.AddRoomModel;
import com.lanmetec.videomeetnew.pojo.TimeZonePojo;
import com.lanmetec.videomeetnew.util.ApiResponse;

import java.util.Map;

public class MainViewModel extends ViewModel {

    /**
     * Each field is assigned anew on every fetch. An observer attached to the object from an
     * earlier call keeps watching that object and does not see a later call's LiveData, unless
     * ApiRepo hands back the same instance.
     */
    private MutableLiveData<ApiResponse> roomDetailsData;
    private MutableLiveData<String> verifyPanelistData ,verifyPanelistData2 ,sendOtpOnEmail,pushTokenData;
    private MutableLiveData<AddRoomModel> createRoomData;
    private MutableLiveData<TimeZonePojo> timezoneData;

    public void sendPushToken(Map map){
        pushTokenData = ApiRepo.getInstance().sendPushToken(map);
    }

    public void fetchRoomDetails(Map map){
        roomDetailsData = ApiRepo.getInstance().fetchRoomDetails(map);
    }

    public void verifyPanelist(Map map){
        verifyPanelistData = ApiRepo.getInstance().verifyPanelist(map);
    }
    public void verifyPanelist2(Map map){
        verifyPanelistData2 = ApiRepo.getInstance().verifyPanelist2(map);
    }
    public void fetchTimezones(Map map){
        timezoneData = ApiRepo.getInstance().getTimezones(map);
    }

    public void addRoom(Map map){
        createRoomData = ApiRepo.getInstance().addRoom(map);
    }
    public LiveData<AddRoomModel> getCreateRoomObserver() {
        return createRoomData;
    }

    public LiveData<String> getVerifyPanelistObserver() {
        return verifyPanelistData;
    }
    public LiveData<String> getVerifyPanelistObserver2() {
        return verifyPanelistData2;
    }

    public LiveData<ApiResponse> getRoomDetailObserver() {
        return roomDetailsData;
    }

    /**
     * Sending the OTP by email goes through ApiRepo.signInEmail, and its result is read through
     * getEMailOtpObserver.
     */
    public void sendOtpOnEMail(Map map){
        sendOtpOnEmail = ApiRepo.getInstance().signInEmail(map);
    }

    public LiveData<String> getEMailOtpObserver() {
        return sendOtpOnEmail;
    }

    public LiveData<TimeZonePojo> getTimezoneObserver() {
        return timezoneData;
    }

    public LiveData<String> getSendPushTokenObserver() {
        return pushTokenData;
    }
}
