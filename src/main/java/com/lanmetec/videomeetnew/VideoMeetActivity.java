/*
 * Runs a Jitsi conference for a room passed in the launching intent and handles what follows it.
 * initialize reads the RoomModel extra and stores process-wide defaults: server URL, feature
 * flags, user info, resolution and audio settings from remote config. It then lets the superclass
 * set up, and initiateNow builds the per-room options and joins the view. Conference callbacks
 * drive the rest: the first join posts a join-history request whose reply sets mHistoryId, and a
 * termination either rejoins, shows a feedback dialog or leaves. onDestroy queues an end-time
 * update with that history id, then releases the view and trims the cache.
 */
package com.lanmetec.videomeetnew;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.push.UpdatePushTokenServer;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.util.VideoMeetDataFetcher;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jitsi.meet.sdk.JitsiMeet;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetOngoingConferenceService;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.jitsi.meet.sdk.JitsiMeetView;
import org.json.JSONObject;

import rk.emailvalidator.emailvalidator4j.EmailValidator;

import timber.log.Timber;

public class VideoMeetActivity extends JitsiMeetActivity {
    private final String TAG = getClass().getName();


    /**
     * Chosen once when the class loads, from 0 up to Short.MAX_VALUE - 1, because Math.random is
     * below 1 and the cast truncates; onActivityResult compares against it.
     */
    private static final int OVERLAY_PERMISSION_REQUEST_CODE
            = (int) (Math.random() * Short.MAX_VALUE);

    private JitsiMeetView mJitsiMeetView;

    private RoomModel roomModel;

    /**
     * isConferenceJoined gates the feedback dialog. isRetrying is set before a rejoin and cleared
     * in onConferenceWillJoin, so a termination that arrives while a rejoin is pending neither
     * leaves nor shows feedback.
     */
    private boolean isConferenceJoined, isRetrying;

    /**
     * Stays empty until the join-history reply arrives; while empty, each onConferenceJoined posts
     * that request again. updateEndTime sends whatever it holds, including null.
     */
    private String mHistoryId;

    /**
     * The room goes under the "config" key, which initialize reads back with getSerializableExtra,
     * so RoomModel has to be Serializable.
     */
    public static void enterInMeeting(Context context, RoomModel roomData) {
        Intent intent = new Intent(context, VideoMeetActivity.class);
        intent.putExtra("config", roomData);
        context.startActivity(intent);
    }

    /**
     * Rounded star values captured when Submit is pressed.
     */
    private int rating_audio, rating_video;

    /**
     * Defaults are stored with setDefaultConferenceOptions before super.initialize() runs, and the
     * join in initiateNow comes after it. With no room, goBack is called before super.initialize
     * and again from the alert's OK button.
     */
    @Override
    protected void initialize() {
        roomModel = ((RoomModel) getIntent().getSerializableExtra("config"));

        Timber.d("initialize: received room join data=" + roomModel);

        if (roomModel != null) {
            Log.d(TAG, "initialize: " + roomModel);

            JitsiMeetConferenceOptions.Builder conferenceOptions = new JitsiMeetConferenceOptions.Builder();

            conferenceOptions.setFeatureFlag("call-integration.enabled", false);


            conferenceOptions.setFeatureFlag("live-streaming.enabled", true);

            conferenceOptions.setFeatureFlag("recording.enabled", false);
            conferenceOptions.setFeatureFlag("close-captions.enabled", true);
            conferenceOptions.setFeatureFlag("invite.enabled", false);
            // True only when the value is exactly "1"; null or any other value gives false.
            conferenceOptions.setFeatureFlag("isWaitingEnabled", roomModel.getWaitingroomenable() != null && roomModel.getWaitingroomenable().equals("1"));
            conferenceOptions.setWelcomePageEnabled(false);

            // buildURL returns null for a malformed address, so a bad stored base URL reaches
            // setServerURL as null.
            URL conferenceUrl = buildURL(VideomeetApp.getBaseConferenceUrl());
            conferenceOptions.setServerURL(conferenceUrl);

            conferenceOptions.setFeatureFlag("api_url", VideomeetApp.getBaseUrl());
            conferenceOptions.setFeatureFlag("join_link", CommonUtils.getQuickLink(roomModel, null));

            // The stored session token is handed to the conference as a feature flag.
            String token = SharedPrefUtils.getToken(this);
            conferenceOptions.setFeatureFlag("token", token);

            UserPojo userPojo = SharedPrefUtils.getUserInfo(this);
            JitsiMeetUserInfo jitsiMeetUserInfo = new JitsiMeetUserInfo();
            jitsiMeetUserInfo.setDisplayName(roomModel.getDisplayname());
            // The calendar link, email and avatar are set only when a user is stored, while the
            // display name always comes from the room. Empty strings leave a field unset, and a
            // malformed avatar address becomes null through buildURL.
            if (userPojo != null) {
                conferenceOptions.setFeatureFlag("ics_link", CommonUtils.getCalendarLink(roomModel));
                if (!TextUtils.isEmpty(userPojo.getEmail())) {
                    jitsiMeetUserInfo.setEmail(userPojo.getEmail());
                }

                if (!TextUtils.isEmpty(userPojo.getAvtarPath())) {
                    jitsiMeetUserInfo.setAvatar(buildURL(userPojo.getAvtarPath()));
                }
            }

            conferenceOptions.setUserInfo(jitsiMeetUserInfo);

            conferenceOptions.setConfiguration("p2p", CommonUtils.getRemoteConfigBoolean("p2p"));


            // Quality "0" uses the room's own resolution, or the remote-config value when that
            // resolution is 0; for example "0" with 720 gives 720. The other cases map "1" to 240,
            // "2" to 360 and "3" to 480. An empty value, "4" or anything unlisted such as "7"
            // gives 144.
            if (!TextUtils.isEmpty(roomModel.getConfQuality()) && roomModel.getConfQuality().equals("0")) {
                if (roomModel.getResolution() == 0) {
                    conferenceOptions.setConfiguration("resolution", CommonUtils.getRemoteConfigString("resolution"));
                }

                else conferenceOptions.setConfiguration("resolution", roomModel.getResolution());
            } else if (TextUtils.isEmpty(roomModel.getConfQuality()) || roomModel.getConfQuality().equals("0"))
                conferenceOptions.setConfiguration("resolution", 144);
            else if (roomModel.getConfQuality().equals("1"))
                conferenceOptions.setConfiguration("resolution", 240);
            else if (roomModel.getConfQuality().equals("2"))
                conferenceOptions.setConfiguration("resolution", 360);
            else if (roomModel.getConfQuality().equals("3"))
                conferenceOptions.setConfiguration("resolution", 480);
            else if (roomModel.getConfQuality().equals("4"))
                conferenceOptions.setConfiguration("resolution", 144);
            else
                conferenceOptions.setConfiguration("resolution", 144);

            // Audio processing options come from remote config
            conferenceOptions.setConfiguration("enableNoisyMicDetection", CommonUtils.getRemoteConfigBoolean("enableNoisyMicDetection"));

            conferenceOptions.setConfiguration("disableAEC", CommonUtils.getRemoteConfigBoolean("disableAEC"));

            conferenceOptions.setConfiguration("disableAGC", CommonUtils.getRemoteConfigBoolean("disableAGC"));

            conferenceOptions.setConfiguration("disableAP", CommonUtils.getRemoteConfigBoolean("disableAP"));

            conferenceOptions.setConfiguration("disableHPF", CommonUtils.getRemoteConfigBoolean("disableHPF"));

            conferenceOptions.setConfiguration("disableNS", CommonUtils.getRemoteConfigBoolean("disableNS"));

            conferenceOptions.setConfiguration("disable1On1Mode", CommonUtils.getRemoteConfigBoolean("disable1On1Mode"));

            // enables lip sync
            conferenceOptions.setConfiguration("enableLipSync", CommonUtils.getRemoteConfigBoolean("enableLipSync"));

            // start sharing screen as soon as join the meeting
            conferenceOptions.setConfiguration("startScreenSharing", CommonUtils.getRemoteConfigBoolean("startScreenSharing"));

            // Stored as the defaults; the room-specific options built in initiateNow are joined on
            // top of them.
            JitsiMeet.setDefaultConferenceOptions(conferenceOptions.build());

        } else goBack();

        super.initialize();
        if (roomModel != null) {
            initiateNow();
        } else
            AlertUtils.showAlert(this, R.string.app_name, "Something went wrong. Room name is empty.",
                    "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goBack();
                        }
                    });

    }

    /**
     * Also called from onConferenceTerminated to rejoin, so it rebuilds everything from roomModel
     * on each call and reuses the cached view.
     */
    private void initiateNow() {
        UserPojo userPojo = SharedPrefUtils.getUserInfo(this);
        // True unless the value is exactly "1": null, "" or "0" give true and "1" gives false.
        boolean allow_participants_unmute = TextUtils.isEmpty(roomModel.getAllowParticipantsUnmute()) || !roomModel.getAllowParticipantsUnmute().equals("1");

        JitsiMeetConferenceOptions.Builder jitsiMeetConferenceOptions
                = new JitsiMeetConferenceOptions.Builder()
                .setRoom(roomModel.getRoomname());
        jitsiMeetConferenceOptions.setAudioOnly(false);
        // Every join starts with both microphone and camera muted.
        jitsiMeetConferenceOptions.setAudioMuted(true);

        jitsiMeetConferenceOptions.setVideoMuted(true);

        if (!TextUtils.isEmpty(roomModel.getTopic())) {
            jitsiMeetConferenceOptions.setSubject(roomModel.getTopic());
        }

        jitsiMeetConferenceOptions.setFeatureFlag("room.owner", roomModel.getUser());

        if (!TextUtils.isEmpty(roomModel.getMode())) {
            // True only for mode "2"; an empty mode leaves the flag unset.
            jitsiMeetConferenceOptions.setFeatureFlag("room.mode.webinar", roomModel.getMode().equals("2"));
        }

        jitsiMeetConferenceOptions.setFeatureFlag("user.ispanelist", roomModel.isPanelist());

        jitsiMeetConferenceOptions.setFeatureFlag("disable_notifications", CommonUtils.getRemoteConfigBoolean("disable_notifications"));

        if (!TextUtils.isEmpty(roomModel.getConferencescheduletime())) {
            // The schedule time is reformatted through CommonUtils.getDateDDMMYYYY before it is
            // passed on.
            jitsiMeetConferenceOptions.setFeatureFlag("conference_time", CommonUtils.getDateDDMMYYYY(roomModel.getConferencescheduletime()));
        }

        jitsiMeetConferenceOptions.setFeatureFlag("allow_participants_unmute", allow_participants_unmute);

        // The stored password goes out as "var" only when a user is stored, has a password and
        // matches the room owner ignoring case.
        if (userPojo != null
                && !TextUtils.isEmpty(userPojo.getPassword())
                && roomModel.getUser().equalsIgnoreCase(userPojo.getUser())) {
            jitsiMeetConferenceOptions.setFeatureFlag("var", userPojo.getPassword());
        }

        // The room password is sent as "var1" only when non-empty.
        if (!TextUtils.isEmpty(roomModel.getRoomPass()))
            jitsiMeetConferenceOptions.setFeatureFlag("var1", roomModel.getRoomPass());


        // Chat, screen share and backstage flags are true only for "1", ignoring case. An empty
        // value leaves the flag unset rather than false.
        if (!TextUtils.isEmpty(roomModel.getEnableChat()))
            jitsiMeetConferenceOptions.setFeatureFlag("enable_group_chat", roomModel.getEnableChat().equalsIgnoreCase("1"));


        if (!TextUtils.isEmpty(roomModel.getEnableShareScreen()))
            jitsiMeetConferenceOptions.setFeatureFlag("enable_screen_share", roomModel.getEnableShareScreen().equalsIgnoreCase("1"));


        if (!TextUtils.isEmpty(roomModel.getEnableBackstage()))
            jitsiMeetConferenceOptions.setFeatureFlag("back_stage_enabled", roomModel.getEnableBackstage().equalsIgnoreCase("1"));

        if (!TextUtils.isEmpty(roomModel.getDuration()))
            jitsiMeetConferenceOptions.setFeatureFlag("duration", roomModel.getDuration());

        // Any non-empty value other than "0" counts as on; for example "2" gives true.
        if (!TextUtils.isEmpty(roomModel.getShowTimer()))
            jitsiMeetConferenceOptions.setFeatureFlag("show_timer", !roomModel.getShowTimer().equals("0"));

        if (!TextUtils.isEmpty(roomModel.getAutoDisconnect()))
            jitsiMeetConferenceOptions.setFeatureFlag("auto_disconnect", !roomModel.getAutoDisconnect().equals("0"));


        JitsiMeetConferenceOptions options = jitsiMeetConferenceOptions.build();

        // The view is fetched once and cached until releaseJitsiView clears it.
        if (mJitsiMeetView == null)
            mJitsiMeetView = getJitsiView();

        // Without a view the join is skipped with no message.
        if (mJitsiMeetView != null) {
            Timber.d("Joining room i.e calling join() on JitsiMeetView");
            mJitsiMeetView.join(options);
        }
    }


    /**
     * On an exception during dispose, the trace is printed and the field keeps the old view.
     */
    private void releaseJitsiView() {
        if (mJitsiMeetView != null) {
            try {
                mJitsiMeetView.dispose();
                mJitsiMeetView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null instead of throwing for a malformed address.
     */
    private URL buildURL(String urlStr) {
        URL url;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            return null;
        }

        return url;
    }

    private URL buildProfileURL(String url) {
        URL url_;
        try {
            url_ = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }

        return url_;
    }

    /**
     * Draw-over-apps permission exists only from API 23, and only applies when the app also
     * targets at least that level.
     */
    private boolean canRequestOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * When the overlay request comes back with the permission granted, initialize runs again,
     * which resets the defaults and joins once more. Any other request, or a denied permission, is
     * passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-initialize once the overlay permission has been granted.
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE
                && canRequestOverlayPermission()
                && Settings.canDrawOverlays(this)) {
            initialize();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The history request depends on mHistoryId, which is filled in asynchronously, so a second
     * join before the reply arrives posts it again.
     */
    @Override
    public void onConferenceJoined(Map<String, Object> extraData) {
        Timber.d("onConferenceJoined callback received");
        isConferenceJoined = true;

        if (TextUtils.isEmpty(mHistoryId)) {
            Timber.d("Calling join room Api");
            joinRoomApi(roomModel.getRoomname(), roomModel.getDisplayname(), roomModel.getUserRole());
        }
    }

    /**
     * Each error is put in front of the stored last-error text; for example stored "a" plus error
     * "b" becomes "b,a". Any exception here, such as from a null feedback setting, falls through
     * to goBack.
     */
    @Override
    public void onConferenceTerminated(Map<String, Object> extraData) {
        Timber.d("onConferenceTerminated callback received with data=" + extraData);
        try {
            if (extraData.containsKey("error")) {
                String error = AppPrefrences.getLastError(this);
                AppPrefrences.setLastError(this, extraData.get("error") + "," + error);
            }

            // Any error except conference.connectionError triggers a rejoin. A connection error,
            // or no error at all, ends the meeting unless a retry is pending. Feedback appears
            // only if a join happened and feedback is enabled with "1".
            if (extraData.containsKey("error") && !extraData.get("error").equals("conference.connectionError")) {
                isRetrying = true;
                initiateNow();
            } else if (!isRetrying) {
                if (isConferenceJoined && roomModel.getEnableFeedback().equalsIgnoreCase("1")) {
                    showFeedbackDialog();
                } else {
                    goBack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            goBack();
        }

    }

    /**
     * Clearing isRetrying here lets a later termination end the screen again after a rejoin. The
     * ongoing-conference service then shows the foreground notification.
     */
    @Override
    public void onConferenceWillJoin(Map<String, Object> extraData) {
        Timber.d("onConferenceWillJoin callback received");
        isRetrying = false;

        Timber.d("Calling JitsiMeetOngoingConferenceService to launch for foreground notification");
        JitsiMeetOngoingConferenceService.launch(this);
    }

    /**
     * The dialog cannot be cancelled, so the user leaves it through Submit or Later. Later goes
     * straight back without sending anything.
     */
    private void showFeedbackDialog() {
        Timber.d("Showing feedback dialog to user");
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // Transparent background inset by 64 pixels on every side.
        InsetDrawable inset = new InsetDrawable(back, 64);
        dialog.getWindow().setBackgroundDrawable(inset);

        View views = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
        AppCompatButton btnSubmit = views.findViewById(R.id.btnSubmit);
        AppCompatButton btnLater = views.findViewById(R.id.btnLater);
        AppCompatRadioButton rbNo = views.findViewById(R.id.rbNo);
        AppCompatRadioButton rbYes = views.findViewById(R.id.rbYes);
        AppCompatEditText etDiscription = views.findViewById(R.id.etDiscription);
        final AppCompatEditText edtUserEmail = views.findViewById(R.id.edtUserEmail);

        UserPojo userPojo = SharedPrefUtils.getUserInfo(this);
        if (userPojo != null && !TextUtils.isEmpty(userPojo.getEmail())) {
            edtUserEmail.setText(userPojo.getEmail());
        }


        final ScaleRatingBar ratingAudio = views.findViewById(R.id.ratingAudio);
        // A rounded rating below 2 forces "yes" and disables "no"; for example 1.4 rounds to 1. A
        // value of 1.5 rounds to 2 and enables "no" again. The video bar below applies the same
        // rule.
        ratingAudio.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                int ratingVal = Math.round(rating);
                if (ratingVal < 2) {
                    rbYes.setChecked(true);
                    rbNo.setEnabled(false);
                } else rbNo.setEnabled(true);
            }
        });

        final ScaleRatingBar ratingVideo = views.findViewById(R.id.ratingVideo);
        ratingVideo.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                int ratingVal = Math.round(rating);
                if (ratingVal < 2) {
                    rbYes.setChecked(true);
                    rbNo.setEnabled(false);
                } else rbNo.setEnabled(true);
            }
        });

        // showProgress depends on this assignment. It must not run before this dialog is built.
        progress = views.findViewById(R.id.progress);

        dialog.setView(views);
        dialog.setCancelable(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ratings are rounded to whole stars, so 3.5 is stored as 4.
                rating_audio = Math.round(ratingAudio.getRating());
                rating_video = Math.round(ratingVideo.getRating());

                EmailValidator emailValidator = new EmailValidator();
                // The email is checked only when "yes" is chosen; with "no", even an empty email
                // is accepted.
                if (!emailValidator.isValid(edtUserEmail.getText().toString().trim()) && rbYes.isChecked())
                    AlertUtils.showAlert(VideoMeetActivity.this, R.string.app_name, "Please enter a valid email to contact you.");
                else {
                    String description = etDiscription.getText().toString().trim();
                    String userEmail = edtUserEmail.getText().toString().trim();
                    int teamReach = rbYes.isChecked() ? 1 : 0;

                    dialog.dismiss();

                    // Device details are appended after three line breaks so they stay apart from
                    // the user's text.
                    description += "\n\n\nPhone Info:-\n" + CommonUtils.phoneAdditionalData(VideoMeetActivity.this);

                    validateData(description, rating_audio, rating_video, teamReach, userEmail);
                }
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                goBack();
            }
        });
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Builds the form fields and posts them. Offline, only an alert is shown; the feedback dialog
     * was already dismissed, so the screen stays open.
     */
    public void validateData(final String description, final int audioRating, final int videoRating, final int teamReach, String feedbackEmail) {
        String displayName = roomModel.getDisplayname();
        if (CommonUtils.isNetworkConnected(this)) {
            Map<String, Object> data = new HashMap<>();
            data.put("feedback_email", feedbackEmail);
            data.put("description", description);
            data.put("audio_star", audioRating + "");
            data.put("video_star", videoRating + "");
            data.put("reg_origin", "android");
            data.put("team_reach", teamReach);
            data.put("app_version", "6.2");
            data.put("room_name", roomModel.getRoomname());
            // An empty display name is sent as "Participant".
            data.put("owner_name", TextUtils.isEmpty(displayName) ? "Participant" : displayName);
            data.put("authkey", getString(R.string.auth_key));
            // Relies on progress having been assigned in showFeedbackDialog.
            showProgress();
            sendFeedback(data);
        } else AlertUtils.showAlert(VideoMeetActivity.this, R.string.app_name, getString(R.string.no_internet));
    }

    /**
     * Reached on the UI thread from sendFeedback; its OK button leaves the screen.
     */
    public void onSuccess(JSONObject response) {
        AlertUtils.showAlert(this, R.string.app_name, "Thanks for your feedback.", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goBack();
            }
        });
    }

    /**
     * Posts to the UI thread because OkHttp callbacks also call it from background threads. The
     * alert is skipped if the activity is finishing.
     */
    public void onFailed(final String failureMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (!VideoMeetActivity.this.isFinishing())
                    AlertUtils.showAlert(VideoMeetActivity.this, R.string.app_name, failureMessage);
            }
        });
    }

    /**
     * Assigned only in showFeedbackDialog, so it is null until a feedback dialog has been built.
     */
    private RelativeLayout progress;

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // A failed join-history reply reaches onFailed before any feedback dialog has set progress.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }


    /**
     * A network failure reports the exception message. Otherwise the body is read on the callback
     * thread and then judged on the UI thread.
     */
    private void sendFeedback(Map<String, Object> data) {
        VideoMeetDataFetcher.sendFeedback(this, data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads and consumes the body, so it is read once here and the text
                    // is reused.
                    final String responseString = response.body().string();
                    VideoMeetActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // A non-2xx response, or a body that is not JSON, shows the raw body. A
                            // status other than "1" shows "msg".
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    if (jsonObject.optString("status").equals("1")) {
                                        onSuccess(jsonObject);
                                    } else onFailed(jsonObject.optString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onFailed(responseString);
                                }
                            } else onFailed(responseString);
                        }
                    });
                } catch (Exception e) {
                    onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the join-history form. A network failure is only logged and keeps the stored last
     * error, so the next join sends it again.
     */
    private void joinRoomApi(String roomName, String displayName, String userRole) {
        try {
            Log.d(TAG, "ANDROID_ID: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) +
                    "\n  Email ID -- : " + roomModel.getParticipantEmail());
            Map<String, Object> data = new HashMap<>();
            data.put("user_role", userRole);
            data.put("participant_type", "0");
            data.put("roomname", roomName);
            data.put("app_version", "132");
            data.put("name", displayName);
            data.put("request_origin", "android");
            data.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("email_address", TextUtils.isEmpty(roomModel.getParticipantEmail()) ? "" : roomModel.getParticipantEmail());
            // Sends the stored error history together with the device details.
            data.put("info", "previous error:" + AppPrefrences.getLastError(this) + "\t\t\t" +
                    CommonUtils.phoneAdditionalData(this));
            data.put("authkey", getString(R.string.auth_key));
            VideoMeetDataFetcher.joinMeetingHistory(this, data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure: ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Timber.d("Join room api response received");
                        // Any response clears the stored error, even one whose body fails to
                        // parse.
                        AppPrefrences.setLastError(VideoMeetActivity.this, "");
                        final String responseString = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // The id is taken from data.conference_history_detail_id and written
                            // from the OkHttp callback thread.
                            if (jsonObject.optJSONObject("data") != null) {
                                mHistoryId = jsonObject.optJSONObject("data").getString("conference_history_detail_id");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        onFailed(e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues work for UpdatePushTokenServer with the history id and a moderator value: "1" when
     * the role is host, ignoring case, and "0" otherwise. Exceptions are only printed.
     */
    private void updateEndTime() {
        try {
            Intent msgIntent = new Intent();
            msgIntent.setAction(UpdatePushTokenServer.ACTION_UPDATE_END_TIME);
            msgIntent.putExtra("mHistoryId", mHistoryId);
            msgIntent.putExtra("moderator", roomModel.getUserRole().equalsIgnoreCase("host") ? "1" : "0");
            UpdatePushTokenServer.enqueueWork(getApplicationContext(), msgIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The end-time update is queued before cleanup, so it goes out even if releasing the view or
     * trimming the cache throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy : updating meeting end time");
        updateEndTime();
        try {
            releaseJitsiView();

            Timber.d("Clearing caching");
            CommonUtils.trimCache(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When this is the task root, MainActivity is started before finishing, so leaving the meeting
     * lands on the main screen instead of closing the app.
     */
    private void goBack() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else finish();
    }

    @Override
    protected boolean extraInitialize() {
        return false;
    }
}
