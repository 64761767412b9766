/*
 * A form for scheduling a meeting or editing an existing one; which mode runs depends on whether a
 * room arrives in the "config" extra. onCreate fills the form from that room, locks its name and
 * starts loading the time-zone list through MainViewModel, and the spinner is filled when the
 * observed list arrives. Saving checks each field in a fixed order, builds the request map and
 * sends it through the view model's add call or ApiRepo's update call, adding the conference id
 * for updates. A reply with status 1 shows its message, sets RESULT_OK and closes the screen. Any
 * other reply shows the server message in an alert.
 */
package com.lanmetec.videomeetnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.api.ApiRepo;
import com.lanmetec.videomeetnew.pojo.AddRoomModel;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.TimeZonePojo;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.viewmodel.MainViewModel;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Schedules a new meeting (addConference) or edits one (updateConference). Started for a result:
 * RESULT_OK after a successful save.
 */
public class ActivityCreateSechaduleCalls extends AppBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edtRoomName)
    TextInputLayout edtRoomName;
    @BindView(R.id.edtTopic)
    TextInputLayout edtTopic;
    @BindView(R.id.edtDateTime)
    TextInputLayout edtDateTime;
    @BindView(R.id.edtDuration)
    TextInputLayout edtDuration;
    @BindView(R.id.spinnerTimezone)
    Spinner spinnerTimezone;
    @BindView(R.id.edtRoomPass)
    TextInputLayout edtRoomPass;
    @BindView(R.id.btnSave)
    AppCompatButton btnSave;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;

    /**
     * Activity reference used inside the anonymous observers and runnables, where this would mean
     * the inner object.
     */
    private Activity mActivityContext;
    /**
     * Obtained through ViewModelProvider for this activity. It holds the time-zone and create-room
     * LiveData that the observers below read.
     */
    private MainViewModel viewModel;
    /**
     * The meeting being edited; null when a new one is scheduled.
     */
    private RoomModel roomModel;

    /**
     * Opens the form empty. The caller gets RESULT_OK for requestCode only after a successful
     * save.
     */
    public static void addConference(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityCreateSechaduleCalls.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the form filled from roomModel. Its presence under "config" puts both onCreate and
     * save into edit mode.
     */
    public static void updateConference(Activity activity, RoomModel roomModel, int requestCode) {
        Intent intent = new Intent(activity, ActivityCreateSechaduleCalls.class);
        intent.putExtra("config", roomModel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_schedule_calls);

        // Must come before any use of the bound views below.
        ButterKnife.bind(this);
        mActivityContext = this;
        roomModel = (RoomModel) getIntent().getSerializableExtra("config");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title shows the mode: schedule for a new meeting, edit when a room was passed.
        setTitle(roomModel == null ? R.string.schedule_meeting : R.string.sch_edit_meeting);

        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        if (roomModel != null) {
            // The room name identifies the meeting and its links, so it cannot be changed.
            edtRoomName.getEditText().setText(roomModel.getRoomname());
            edtRoomName.getEditText().setEnabled(false);
            edtTopic.getEditText().setText(roomModel.getTopic());
            edtDateTime.getEditText().setText(roomModel.getConferencescheduletime());
            edtDuration.getEditText().setText(roomModel.getDuration());
            edtRoomPass.getEditText().setText(roomModel.getRoomPass());
        }
        // Time zones load in both modes. Without a network, only an alert is shown and the spinner
        // stays empty, so a later save stops at the time-zone check.
        loadTimezones();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void loadTimezones() {
        if (!CommonUtils.isNetworkConnected(mActivityContext)) {
            AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
            return;
        }
        showProgress("Loading time zones ...");
        Map<String, String> map = new HashMap<>();
        map.put("authkey", getString(R.string.auth_key));
        // The request starts before the observer is attached. A value the LiveData already holds
        // when observe is called is delivered right away.
        viewModel.fetchTimezones(map);
        viewModel.getTimezoneObserver().observe(this, new Observer<TimeZonePojo>() {
            @Override
            public void onChanged(TimeZonePojo timeZonePojo) {
                hideProgress();
                // A null result or null data leaves the spinner without items, which
                // validateAndSave then reports as a missing time zone.
                if (timeZonePojo != null && timeZonePojo.getData() != null) {
                    List<String> zones = timeZonePojo.getData();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivityContext, android.R.layout.simple_spinner_item, zones);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerTimezone.setAdapter(adapter);
                    // The room's zone is preselected, for a new room the device's.
                    int index = zones.indexOf(roomModel != null ? roomModel.getTimezone() : TimeZone.getDefault().getID());
                    if (index >= 0) {
                        spinnerTimezone.setSelection(index);
                    }
                }
            }
        });
    }

    @OnClick(R.id.btnSave)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                validateAndSave();
                break;
        }
    }

    /**
     * Checks run top to bottom and only the first failure is shown. The request is built only when
     * every check passes and a network is up. For example, the room name "Team 1" becomes "team 1"
     * and fails the letters-and-digits rule because of the space.
     */
    private void validateAndSave() {
        // Room names are kept in lower case: links look rooms up by the lower-cased name.
        String roomName = edtRoomName.getEditText().getText().toString().trim().toLowerCase();
        String topic = edtTopic.getEditText().getText().toString().trim();
        String dateTime = edtDateTime.getEditText().getText().toString().trim();
        String duration = edtDuration.getEditText().getText().toString().trim();
        String roomPass = edtRoomPass.getEditText().getText().toString().trim();
        Object timezone = spinnerTimezone.getSelectedItem();

        // Non-lenient parsing rejects out-of-range parts such as month 13 or minute 75, which a
        // lenient format would roll over into the next year or hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        sdf.setLenient(false);

        if (TextUtils.isEmpty(roomName)) {
            Toast.makeText(mActivityContext, "Enter room name", Toast.LENGTH_SHORT).show();
        } else if (!roomName.matches("^[a-z0-9]+$")) {
            Toast.makeText(mActivityContext, "Room name can contain only letters and digits", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(topic)) {
            Toast.makeText(mActivityContext, "Enter topic", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.parseStingToDate(dateTime, sdf) == null) {
            Toast.makeText(mActivityContext, "Enter date and time as yyyy-MM-dd HH:mm", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(duration) || !TextUtils.isDigitsOnly(duration)) {
            Toast.makeText(mActivityContext, "Enter duration in minutes", Toast.LENGTH_SHORT).show();
        } else if (timezone == null) {
            Toast.makeText(mActivityContext, "Select time zone", Toast.LENGTH_SHORT).show();
        } else if (roomPass.length() > 0 && (roomPass.length() != 5 || !TextUtils.isDigitsOnly(roomPass))) {
            Toast.makeText(mActivityContext, getString(R.string.incorrect_pwd), Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isNetworkConnected(mActivityContext)) {
            AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("authkey", getString(R.string.auth_key));
            // The meeting's owner is taken from the saved user info.
            params.put("user", SharedPrefUtils.getUserInfo(mActivityContext).getUser());
            params.put("roomname", roomName);
            params.put("topic", topic);
            params.put("conferencescheduletime", dateTime);
            params.put("duration", duration);
            params.put("timezone", timezone.toString());
            // Sent even when empty, so a meeting without a password still carries the key.
            params.put("room_pass", roomPass);
            save(params);
        }
    }

    /**
     * One observer handles both create and update replies. Status 1 shows the message and closes
     * with RESULT_OK, any other status shows the message in an alert, and a null reply only hides
     * the overlay.
     */
    private void save(Map<String, String> params) {
        showProgress("Saving ...");
        Observer<AddRoomModel> observer = new Observer<AddRoomModel>() {
            @Override
            public void onChanged(AddRoomModel response) {
                hideProgress();
                if (response != null) {
                    if (response.getStatus() == 1) {
                        Toast.makeText(mActivityContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        onFailed(response.getMsg());
                    }
                }
            }
        };
        // New meetings go through the view model's create LiveData. Edits call ApiRepo directly,
        // observe the LiveData it returns, and add the conference id to name the meeting being
        // changed.
        if (roomModel == null) {
            viewModel.addRoom(params);
            viewModel.getCreateRoomObserver().observe(this, observer);
        } else {
            params.put("confrenceid", roomModel.getConfrenceid());
            ApiRepo.getInstance().updateRoom(params).observe(this, observer);
        }
    }

    /**
     * Posts to the UI thread, hides the overlay and shows the alert only if the activity is not
     * finishing.
     */
    public void onFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (!isFinishing()) {
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, msg);
                }
            }
        });
    }

    /**
     * An empty message keeps the label's previous text. hideProgress hides only the overlay, so
     * the next non-empty message replaces the old text.
     */
    private void showProgress(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            progressMsg.setText(msg);
            progressMsg.setVisibility(View.VISIBLE);
        }
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }
}
