/*
 * Holds one LiveData per attendee request. Each request method asks the ApiRepo singleton for a
 * new LiveData and stores it in its own field, and the matching getter returns that field. A
 * repeat call swaps the field, so an observer of the earlier LiveData gets no later replies. The
 * six requests are independent: calling one leaves the other five fields untouched.
 */
package com.lanmetec.videomeetnew.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanmetec.videomeetnew.api.ApiRepo;

import java.util.Map;

/**
 * The attendee view's requests. As in MainViewModel, each call replaces its LiveData. The getters
 * return null before their request has run and must be observed again after each one.
 */
public class YoutubeViewModel extends ViewModel {
    private MutableLiveData<String> askQuestionData, checkPollData, submitPollData, joinRoomData,
            leaveRoomData, verifyPanelistData;

    public void askQuestion(Map map){
        // The map reaches ApiRepo as given; this class adds no fields to it.
        askQuestionData = ApiRepo.getInstance().askQuestions(map);
    }

    public void checkPoll(Map map){
        checkPollData = ApiRepo.getInstance().checkPoll(map);
    }

    public void submitPoll(Map map){
        submitPollData = ApiRepo.getInstance().submitPoll(map);
    }

    public void joinRoom(Map map){
        joinRoomData = ApiRepo.getInstance().joinRoom(map);
    }

    public void leaveRoom(Map map){
        leaveRoomData = ApiRepo.getInstance().leaveRoom(map);
    }

    public void verifyPanelist(Map map){
        verifyPanelistData = ApiRepo.getInstance().verifyPanelist(map);
    }

    public LiveData<String> getAskQuestionObserver(){
        return askQuestionData;
    }

    public LiveData<String> getCheckPollObserver(){
        return checkPollData;
    }

    public LiveData<String> getSubmitPollObserver(){
        return submitPollData;
    }

    public LiveData<String> getJoinRoomObserver(){
        return joinRoomData;
    }

    public LiveData<String> getLeaveRoomObserver(){
        return leaveRoomData;
    }

    public LiveData<String> getVerifyPanelistObserver(){
        return verifyPanelistData;
    }
}
