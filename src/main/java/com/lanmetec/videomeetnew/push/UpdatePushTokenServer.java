/*
 * Runs queued background requests on JobIntentService's work thread. Callers build an Intent
 * carrying one of the two actions and pass it to enqueueWork, and onHandleWork routes it by
 * action. The token path reads the stored user, awaits the messaging token and posts it through
 * ApiRepo. The end-time path posts the history id and moderator through VideoMeetDataFetcher and
 * only logs the reply.
 */
package com.lanmetec.videomeetnew.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmetec.videomeetnew.CommonUtils;
import com.lanmetec.videomeetnew.R;
import com.lanmetec.videomeetnew.api.ApiRepo;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.util.VideoMeetDataFetcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Background work queued by the screens: ACTION_UPDATE_TOKEN registers the messaging token of the
 * signed-in user with the server, ACTION_UPDATE_END_TIME closes the meeting's join-history entry
 * (extras "mHistoryId" and "moderator").
 */
public class UpdatePushTokenServer extends JobIntentService {

    private static final String TAG = "UpdatePushTokenServer";
    /**
     * All work for this service goes through this one job id, since JobIntentService needs the
     * same id for every enqueue of the same class.
     */
    private static final int JOB_ID = 1101;

    public static final String ACTION_UPDATE_TOKEN = "com.lanmetec.videomeetnew.action.UPDATE_TOKEN";
    public static final String ACTION_UPDATE_END_TIME = "com.lanmetec.videomeetnew.action.UPDATE_END_TIME";

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, UpdatePushTokenServer.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Calling equals on the constant means a null action throws nothing; it matches neither
        // branch, and the work is dropped.
        if (ACTION_UPDATE_TOKEN.equals(intent.getAction())) {
            updateToken();
        } else if (ACTION_UPDATE_END_TIME.equals(intent.getAction())) {
            // A missing extra comes back from getStringExtra as null and is put into the request
            // map as a null value.
            updateEndTime(intent.getStringExtra("mHistoryId"), intent.getStringExtra("moderator"));
        }
    }

    /**
     * Runs on the work thread, so the token task is awaited. Nothing is sent when no user is
     * stored or the token can't be had.
     */
    private void updateToken() {
        UserPojo user = SharedPrefUtils.getUserInfo(this);
        if (user == null) {
            return;
        }
        String token;
        try {
            // Tasks.await blocks until the token task finishes, which is allowed because
            // onHandleWork runs off the main thread. A failed task or an interrupt ends the work
            // with only a log line.
            token = Tasks.await(FirebaseMessaging.getInstance().getToken());
        } catch (Exception e) {
            Log.w(TAG, "Fetching FCM registration token failed", e);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("token_no", token);
        param.put("device_name", "android");
        param.put("name", user.getUser());
        param.put("app_name", "Videomeet");
        // The version is put as the Integer 132 rather than a String, which is why this map takes
        // Object values.
        param.put("version_number", 132);
        param.put("device_id", CommonUtils.getDeviceID(this));
        param.put("authkey", getString(R.string.auth_key));
        ApiRepo.getInstance().sendPushToken(param);
    }

    private void updateEndTime(String historyId, String moderator) {
        Map<String, Object> data = new HashMap<>();
        data.put("conference_history_detail_id", historyId);
        data.put("moderator", moderator);
        data.put("authkey", getString(R.string.auth_key));
        // Both outcomes are only logged; nothing is retried, stored or reported back to the
        // caller.
        VideoMeetDataFetcher.updateMeetingHistory(data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "updateEndTime onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "updateEndTime onResponse: " + response.body().string());
            }
        });
    }
}
