package com.lanmetec.videomeetnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.viewmodel.WaitingViewModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The participant waits here until the host decides. On create the participant is added to the
 * room's waiting list (iswatcher "0"); the returned waiting_id is then polled every 5 seconds.
 * Data "1" opens the meeting, "2" shows that the host did not allow it. Leaving (button or back)
 * deletes the waiting entry and closes the screen.
 */
public class ActivityWaiting extends AppBaseActivity {

    private static final long POLL_INTERVAL_MS = 5000;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Activity mActivityContext;
    private WaitingViewModel viewModel;
    private RoomModel roomModel;
    private String participantEmail;
    private String mWaitingId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkWaitingApproved();
        }
    };

    public static void enterInWaitingRoom(Context context, RoomModel roomModel) {
        Intent intent = new Intent(context, ActivityWaiting.class);
        intent.putExtra("config", roomModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        ButterKnife.bind(this);
        mActivityContext = this;
        setSupportActionBar(toolbar);
        setTitle(R.string.waiting_title);

        viewModel = new ViewModelProvider(this).get(WaitingViewModel.class);
        roomModel = (RoomModel) getIntent().getSerializableExtra("config");
        // A guest who joined from a link has no email; the form body can't carry a null value.
        participantEmail = TextUtils.isEmpty(roomModel.getParticipantEmail()) ? "" : roomModel.getParticipantEmail();
        addToWaitingList();
    }

    /**
     * Same request as the attendee view's microphone request, but as a participant, not a
     * watcher. Polling starts only when the reply carries a waiting_id.
     */
    private void addToWaitingList() {
        Map<String, String> params = new HashMap<>();
        params.put("username", roomModel.getDisplayname());
        params.put("roomname", roomModel.getRoomname());
        params.put("source", Build.MANUFACTURER);
        params.put("iswatcher", "0");
        params.put("authkey", getString(R.string.auth_key));
        params.put("email_address", participantEmail);
        viewModel.enterInWaitingRoom(params);
        viewModel.getEnterInWaitingRoomObserver().observe(this, s -> {
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("status") == 1) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            mWaitingId = dataObj.optString("waiting_id");
                            if (!TextUtils.isEmpty(mWaitingId)) {
                                handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
                            }
                        }
                    } else {
                        AlertUtils.showAlert(mActivityContext, R.string.app_name, jsonObject.optString("msg"),
                                getString(R.string.ok), (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only status 1 carries a decision; any other reply polls again after the interval, so polls
     * never overlap.
     */
    private void checkWaitingApproved() {
        Map<String, String> params = new HashMap<>();
        params.put("waiting_id", mWaitingId);
        params.put("authkey", getString(R.string.auth_key));
        params.put("participantEmail", participantEmail);
        viewModel.checkWaitingApproved(params);
        viewModel.getCheckWaitingApprovedObserver().observe(this, s -> {
            String isAllowed = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optInt("status") == 1) {
                    isAllowed = jsonObject.optString("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isAllowed.equals("1")) {
                VideoMeetActivity.enterInMeeting(mActivityContext, roomModel);
                finish();
            } else if (isAllowed.equals("2")) {
                AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.waiting_not_allowed),
                        getString(R.string.ok), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
            } else {
                handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
            }
        });
    }

    /**
     * Deletes the waiting entry and closes on the reply, whatever it is. Without an entry there
     * is nothing to delete.
     */
    private void leaveWaitingRoom() {
        handler.removeCallbacks(pollRunnable);
        if (TextUtils.isEmpty(mWaitingId)) {
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("waiting_id", mWaitingId);
        params.put("authkey", getString(R.string.auth_key));
        viewModel.leaveWaitingRoom(params);
        viewModel.getLeaveWaitingRoomObserver().observe(this, s -> finish());
    }

    @OnClick(R.id.btnLeave)
    void onViewClicked() {
        leaveWaitingRoom();
    }

    @Override
    public void onBackPressed() {
        leaveWaitingRoom();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }
}
