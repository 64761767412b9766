/*
 * Joins a video meeting from a link opened with a VIEW intent. getDataFromUrl decodes the link's
 * "p=" payload into the room name, panelist code and room password, shows them, and then
 * getRoomDetails asks MainViewModel for the room's details. The response decides between host,
 * guest, room full, expired plan and room not found. When the OK button is pressed, onViewClicked
 * checks the password, display name and email, and goToJoinMeeting/joinConference get camera and
 * microphone access before sending the user to the meeting, waiting room, attendee view, embed,
 * file download or panelist check. The fields roomName, roomPass, panelistCode, isPanelist and
 * roomModel are written by the parsing and lookup steps and read by the join steps, so a room must
 * be looked up before anyone can join.
 */
package com.lanmetec.videomeetnew;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.PlanModel;
import com.lanmetec.videomeetnew.pojo.RoomDetailModel;
import com.lanmetec.videomeetnew.pojo.RoomLogo;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.pojo.VerifyPanelistModel;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.ApiResponse;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.viewmodel.MainViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.bouncycastle.util.encoders.Base64;
import org.jitsi.meet.sdk.JitsiMeetOngoingConferenceService;

import rk.emailvalidator.emailvalidator4j.EmailValidator;

import timber.log.Timber;

/**
 * Single screen for joining a room by link; every network answer arrives through MainViewModel
 * LiveData observed with this activity as the lifecycle owner.
 */
public class ActivityQuick extends AppBaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Runtime permissions that must both be granted before joinConference moves on to any meeting
     * screen.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Code taken from the link, trimmed; it is sent as "code" to verifyPanelist and stays "" until
     * a link is parsed.
     */
    String panelistCode = "";
    /**
     * Password taken from the link; onViewClicked compares it with the room password returned by
     * the server.
     */
    String roomPass = "";
    /**
     * Room name from the link's first token; it is lowercased when sent in getRoomDetails and
     * trimmed and lowercased in verifyPanelist.
     */
    String roomName = "";
    @BindView(R.id.edtEmail)
    TextInputLayout edtEmail;
    @BindView(R.id.tvRoomPassword)
    AppCompatTextView tvRoomPassword;
    @BindView(R.id.btnOk)
    AppCompatButton btnOk;
    @BindView(R.id.loadingMsg)
    AppCompatTextView loadingMsg;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.edtDisplayName)
    TextInputLayout edtDisplayName;
    @BindView(R.id.tvPanelistCode)
    AppCompatTextView tvPanelistCode;
    @BindView(R.id.panSep)
    View panSep;
    @BindView(R.id.panSep2)
    View panSep2;
    @BindView(R.id.tvRoomName)
    AppCompatTextView tvRoomName;
    @BindView(R.id.tvRoomTopic)
    AppCompatTextView tvRoomTopic;
    @BindView(R.id.ibBack)
    AppCompatImageButton ibBack;
    /**
     * Scoped to this activity, so its LiveData observers are removed when the activity is
     * destroyed.
     */
    private MainViewModel mainViewModel;
    /**
     * True only when the link held a real panelist code; it decides the panelist branch in
     * joinConference and skips the password check.
     */
    private boolean isPanelist;
    /**
     * Server room data; it is null until a lookup succeeds, and onViewClicked looks the room up
     * again while it is still null.
     */
    private RoomModel roomModel;
    /**
     * Holds this activity so that anonymous listeners can pass it as a Context.
     */
    private Activity mActivityContext;

    /**
     * ButterKnife must bind the views before extractDataFromUrl runs, because the parsing writes
     * straight into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick);
        ButterKnife.bind(this);
        mActivityContext = this;
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        extractDataFromUrl();
    }

    /**
     * Only VIEW intents are handled; any other launch leaves the form empty and roomModel null
     * until OK triggers a lookup.
     */
    private void extractDataFromUrl() {

        if (getIntent() != null) {
            String action = getIntent().getAction();

            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
                String urlAsString = getIntent().getData().toString();
                if (!TextUtils.isEmpty(urlAsString)) {

                    // When offline, the alert's only button finishes the activity, so nothing is
                    // parsed.
                    if (CommonUtils.isNetworkConnected(mActivityContext)) {
                        getDataFromUrl(urlAsString);

                    } else {
                        AlertUtils.showAlert(mActivityContext, R.string.app_name, "You are not connected to working internet. Please connect internet and try again.", "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }

                }

            }
        }
    }

    /**
     * Asks for confirmation and only finishes on "Yes"; ibBack goes through here as well.
     */
    @Override
    public void onBackPressed() {
        AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.exit_message), "Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, "No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Resets the form to its link-free state first, so a second link through onNewIntent does not
     * keep the code or password rows of the first.
     */
    private void getDataFromUrl(String urlAsString) {
        edtEmail.setVisibility(View.GONE);
        panSep.setVisibility(View.GONE);
        tvRoomPassword.setVisibility(View.GONE);
        panSep2.setVisibility(View.GONE);
        // The saved display name is the default, and it is replaced just below by the signed-in
        // user's name when there is one.
        edtDisplayName.getEditText().setText(AppPrefrences.getDisplayName(ActivityQuick.this));
        tvPanelistCode.setVisibility(View.GONE);
        isPanelist = false;
        UserPojo user = SharedPrefUtils.getUserInfo(mActivityContext);
        if (user != null) {
            edtDisplayName.getEditText().setText(user.getName());
        }

        String base64EncodedStr = "";
        boolean showSpacePanelistCode = false;
        boolean showSpacePanelistPass = false;
        try {


            String[] arr = urlAsString.split("p=");
            // URL decoding restores characters such as '=' padding that were percent-encoded in
            // the link.
            base64EncodedStr = URLDecoder.decode(arr[1], "UTF-8");

            byte[] bytes = Base64.decode(base64EncodedStr);
            // The decoded bytes become a String using the platform default charset.
            String decodedString = new String(bytes);

            // StringTokenizer treats every character of the delimiter string as a separator and
            // merges runs of them, so "||||" acts like "|" and empty fields are dropped;
            // "Team||||5||||x||||pw" gives Team, 5, x, pw.
            StringTokenizer stringTokenizer = new StringTokenizer(decodedString, "||||");

            // Room name
            roomName = stringTokenizer.nextToken();
            String roomNameStr = "Room Name - " + roomName;

            SpannableString spannableString = new SpannableString(roomNameStr);


            // The span starts where the name begins after the "Room Name - " prefix; for "abc" it
            // covers characters 12 to 15, enlarging and coloring only the name.
            spannableString.setSpan(new RelativeSizeSpan(1.2f), roomNameStr.indexOf(roomName), roomNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7761aa")), roomNameStr.indexOf(roomName), roomNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvRoomName.setText(spannableString);


            // Panelist Code
            panelistCode = stringTokenizer.nextToken().trim();
            // Empty, "undefined" (any case) and "0" all mean the link has no panelist code, and
            // the user then joins as an ordinary guest.
            boolean isPanelCodeEmpty = TextUtils.isEmpty(panelistCode) || panelistCode.equalsIgnoreCase("undefined") || panelistCode.equals("0");
            if (!isPanelCodeEmpty) {
                showSpacePanelistCode = true;
                isPanelist = true;
                String panelistCodeStr = "Panelist Code - " + panelistCode;
                spannableString = new SpannableString(panelistCodeStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7761aa")), panelistCodeStr.indexOf(panelistCode), panelistCodeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvPanelistCode.setText(spannableString);
                tvPanelistCode.setVisibility(View.VISIBLE);
                // panSep is shown when either the code or the password row is visible.
                panSep.setVisibility(View.VISIBLE);
            }

            // Unused token
            stringTokenizer.nextToken();

            // Room Password
            roomPass = stringTokenizer.nextToken();
            // "0" or an empty value means the room has no password in the link, so the password
            // row stays hidden.
            boolean isRoomPassEmpty = TextUtils.isEmpty(roomPass) || roomPass.equals("0");

            if (!isRoomPassEmpty) {
                showSpacePanelistPass = true;
                String roomPassStr = "Room Password - " + roomPass;
                spannableString = new SpannableString(roomPassStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7761aa")), roomPassStr.indexOf(roomPass), roomPassStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvRoomPassword.setVisibility(View.VISIBLE);

                tvRoomPassword.setText(spannableString);

                panSep.setVisibility(View.VISIBLE);
            }

            // The second separator is needed only when the code and password rows are shown
            // together.
            if (showSpacePanelistCode && showSpacePanelistPass) {
                panSep2.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The lookup runs whether or not parsing succeeded, using whatever roomName holds at
            // that point.
            getRoomDetails(roomName);
        }

    }

    /**
     * Handles a new link delivered to an already running instance; the form is re-parsed and the
     * room looked up again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
                String urlAsString = intent.getData().toString();
                if (!TextUtils.isEmpty(urlAsString)) {
                    getDataFromUrl(urlAsString);
                }

            }
        }
    }


    /**
     * Asks the server about the room and, from the reply, chooses between joining, room full, plan
     * expired, offering to create the room, or reporting that it does not exist.
     */
    private void getRoomDetails(String roomTitle) {

        if (CommonUtils.isNetworkConnected(mActivityContext)) {

            try {

                // The spinner stays up until the observer below receives a reply.
                showProgress();

                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("authkey", "YOUR_AUTH_KEY");
                // The room name is sent lowercased, so lookups ignore the case used in the link.
                postParam.put("roomname", roomTitle.toLowerCase());

                mainViewModel.fetchRoomDetails(postParam);

                // Each reply posted to this LiveData runs the callback on the main thread while
                // the activity is at least started.
                mainViewModel.getRoomDetailObserver().observe(this, new Observer<ApiResponse>() {

                    @Override
                    public void onChanged(ApiResponse response) {


                        hideProgress();

                        // A transport error stops here with an alert, and roomModel keeps its
                        // earlier value.
                        if (response.getError() != null) {
                            AlertUtils.showAlert(mActivityContext, R.string.app_name, "Unable to connect to internet");
                            return;
                        }

                        if (!TextUtils.isEmpty(response.response)) {
                            Log.d(TAG, "fetchRoomDetails : " + response);

                            RoomDetailModel roomDetail = null;
                            try {
                                // The first attempt parses the reply as is; a type mismatch in
                                // "data" makes Gson throw one of the exceptions caught below.
                                roomDetail = new Gson().fromJson(response.response, RoomDetailModel.class);

                            } catch (IllegalStateException | JsonSyntaxException exception) {
                                try {
                                    // Server may send an empty string instead of an object for "data"
                                    String json = response.response.replace("\"data\":\"\"", "\"data\":{}");
                                    roomDetail = new Gson().fromJson(json, RoomDetailModel.class);

                                } catch (JsonSyntaxException e2) {
                                    e2.printStackTrace();
                                }
                            }

                            // data, plan and logo are all null when both parse attempts failed.
                            roomModel = roomDetail != null ? roomDetail.getData() : null;
                            Timber.d("Room info found =" + roomModel);

                            PlanModel planModel = roomDetail != null ? roomDetail.getPlan() : null;
                            Timber.d("Plan info found =" + planModel);


                            RoomLogo roomLogo = roomDetail != null ? roomDetail.getLogo() : null;

                            String participantEmail = "";

                            int totalParticipant = 0;

                            // The participant count stays 0 when it is missing, not numeric or the
                            // reply could not be parsed.
                            try {
                                totalParticipant = Integer.parseInt(roomDetail.getTotalParticipant());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The room counts as found only with status 1 and both room data and
                            // plan present; otherwise the not-found branches below run.
                            if (roomDetail != null && roomDetail.getStatus() == 1
                                    && roomModel != null && planModel != null) {


                                String roomTopic = roomModel.getTopic();
                                String roomTopicStr = "Meeting Topic - " + roomTopic;
                                SpannableString spannableString = new SpannableString(roomTopicStr);
                                // Colors only the topic part after the "Meeting Topic - " prefix.
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7761aa")), roomTopicStr.indexOf(roomTopic), roomTopicStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvRoomTopic.setText(spannableString);

                                if (roomLogo != null) {
                                    roomModel.setLogoUrl(roomLogo.getFilePath() + "/" + roomLogo.getFileName());
                                }


                                UserPojo user = SharedPrefUtils.getUserInfo(mActivityContext);


                                // The signed-in user owns this room, so the host path is taken
                                // with no capacity check and no email field.
                                if (user != null && roomModel.getUser().equals(user.getUser())) {

                                    if (!TextUtils.isEmpty(user.getEmail())) {
                                        participantEmail = user.getEmail();
                                    }

                                    roomModel.setParticipantEmail(participantEmail);

                                    // Caches the host's plan, which the not-found branch below
                                    // reads to detect an expired subscription.
                                    SharedPrefUtils.setUserPlan(mActivityContext, planModel);


                                    // An expireStatus of "1" marks an expired plan; error type 1
                                    // shows the renew buttons.
                                    if (!TextUtils.isEmpty(planModel.getExpireStatus()) && planModel.getExpireStatus().equals("1")) {
                                        // for expired user
                                        Timber.d("User plan Expired, Showing plan expiry dialog");
                                        showRoomFullErrorDialog(1, getString(R.string.subscription_expired_title), getString(R.string.renew_subscription));
                                        return;
                                    } else {
                                        // Host resolution is 320 for mode "2" and 180 for any
                                        // other mode.
                                        roomModel.setResolution(roomModel.getMode().equals("2") ? 320 : 180);
                                        roomModel.setUserRole("host");
                                    }
                                } else {

                                    // An empty plan limit or "0" means no limit. With a limit of
                                    // 50 and 50 current participants, 50 >= 50 and the room is
                                    // reported full.
                                    if (!TextUtils.isEmpty(planModel.getTotalParticipants()) && !planModel.getTotalParticipants().equalsIgnoreCase("0")) {
                                        if (totalParticipant >= Integer.parseInt(planModel.getTotalParticipants())) {

                                            showRoomFullErrorDialog(2, getString(R.string.meeting_room_full_title), getString(R.string.room_full_error, roomTitle) + "");
                                            return;
                                        }
                                    }


                                    // A guest who passed the capacity check gets the email field
                                    // set up; joining waits for the OK button.
                                    processData(roomModel);

                                }
                            } else if (SharedPrefUtils.getUserInfo(mActivityContext) != null) {

                                // A cached plan marked expired blocks creating a new room and
                                // shows the renew dialog.
                                if ((SharedPrefUtils.getUserPlan(mActivityContext) != null)
                                        && (!TextUtils.isEmpty(SharedPrefUtils.getUserPlan(mActivityContext).getExpireStatus())
                                        && SharedPrefUtils.getUserPlan(mActivityContext).getExpireStatus()
                                        .equals("1"))) {

                                    showRoomFullErrorDialog(1, getString(R.string.subscription_expired_title), getString(R.string.renew_subscription));
                                    return;
                                }


                                String message = "Room " + roomTitle + " does not exists. Do you want to start the new meeting?";
                                SpannableString spannableString = new SpannableString(message);

                                int color = ContextCompat.getColor(mActivityContext, R.color.colorPrimary);
                                // The span covers the room title inside the message so that it
                                // stands out in the primary color.
                                spannableString.setSpan(new ForegroundColorSpan(color), message.indexOf(roomTitle), message.indexOf(roomTitle) + roomTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                                // A non-empty title makes the dialog show Yes/No, and Yes creates
                                // a host RoomModel for that name.
                                showRoomInfoOrWarning(roomTitle
                                        , spannableString);

                            } else {

                                String message = "Room " + roomTitle + " does not exists. Please check spelling or try again.";
                                SpannableString spannableString = new SpannableString(message);

                                int color = ContextCompat.getColor(mActivityContext, R.color.colorPrimary);
                                spannableString.setSpan(new ForegroundColorSpan(color), message.indexOf(roomTitle), message.indexOf(roomTitle) + roomTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                                // An empty title makes the dialog show a single OK button that
                                // only dismisses it.
                                showRoomInfoOrWarning(""
                                        , spannableString);

                            }

                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {
            // Offline, the OK button is disabled and grayed and a toast explains why.
            btnOk.setEnabled(false);
            btnOk.setBackgroundColor(Color.GRAY);
            Toast.makeText(mActivityContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * With both permissions already granted it joins at once; if they can still be requested, the
     * rationale dialog comes first and its button calls joinConference, which asks for them;
     * otherwise the denied dialog points to settings.
     */
    private void goToJoinMeeting() {
        if (TedPermission.isGranted(mActivityContext, permissions)) {
            joinConference();

        } else {
            if (TedPermission.canRequestPermission(mActivityContext, permissions)) {
                showPermissionRationale();
            } else {
                showPermissionDeniedDialog();
            }
        }

    }

    /**
     * True for "youtube" or "videomeet" as whole values in any case; prefixed values such as
     * "youtubeLive" return false.
     */
    private boolean isOnlineVideo(String streamType) {
        return !TextUtils.isEmpty(streamType) && (streamType.equalsIgnoreCase("youtube") || streamType.equalsIgnoreCase("videomeet"));
    }

    /**
     * Runs the permission request and only routes the user once both permissions are granted; all
     * routing reads the roomModel set up by getRoomDetails or showRoomInfoOrWarning.
     */
    private void joinConference() {


        TedPermission.Builder permissionBuilder = TedPermission.with(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {


                        try {
                            if (CommonUtils.isNetworkConnected(mActivityContext)) {

                                String email = !TextUtils.isEmpty(edtEmail.getEditText().getText().toString()) ? edtEmail.getEditText().getText().toString() : "";
                                // Caches the typed email, even when empty, so processData can
                                // prefill it on a later visit.
                                SharedPrefUtils.setCacheEmail(mActivityContext, email);
                                // A server-provided email is kept when the field is empty; it is
                                // replaced when the user typed one or none was set yet.
                                if (!TextUtils.isEmpty(email) || roomModel.getParticipantEmail() == null) {
                                    roomModel.setParticipantEmail(email);
                                }

                                roomModel.setDisplayname(edtDisplayName.getEditText().getText().toString());


                                if (CommonUtils.isNetworkConnected(mActivityContext)) {
                                    UserPojo user = SharedPrefUtils.getUserInfo(mActivityContext);
                                    // The room owner goes straight into the meeting as host, with
                                    // no panelist, registration or stream checks.
                                    if (user != null && user.getUser().equalsIgnoreCase(roomModel.getUser())) {

                                        VideoMeetActivity.enterInMeeting(mActivityContext, roomModel);
                                        finish();

                                    } else {

                                        if (isPanelist) {

                                            // Taken for non-empty stream types that are exactly
                                            // "enableFileDownload" or are not exactly
                                            // youtube/videomeet; for example "youtubeLive" enters
                                            // here, while "youtube" or an empty type falls to the
                                            // panelist join below.
                                            if (!TextUtils.isEmpty(roomModel.getStreamType()) && (roomModel.getStreamType().equals("enableFileDownload") || !isOnlineVideo(roomModel.getStreamType()))) {

                                                // Prefix match on the stream type; a URL without an
                                                // accepted scheme leaves the user on this screen
                                                // with no message.
                                                if (roomModel.getStreamType().startsWith("youtube") || roomModel.getStreamType().startsWith("videomeet")) {
                                                    if (isValidUrl(roomModel.getLiveStreamUrl())) {
                                                        ActivityAttendeeView.openAttendeeView(mActivityContext, roomModel);
                                                        finish();
                                                    }
                                                } else if (!TextUtils.isEmpty(roomModel.getStreamType()) && roomModel.getStreamType().startsWith("embedvideo")) {
                                                    // The embed screen opens over this one, which is not
                                                    // finished.
                                                    ActivityEmbed.showEmbed(mActivityContext, roomModel);
                                                } else if (roomModel.getStreamType().equals("enableFileDownload")) {
                                                    if (isValidUrl(roomModel.getLiveStreamUrl())) {
                                                        ActivityFileDownload.openDownloadFile(mActivityContext, roomModel);
                                                        finish();
                                                    }
                                                }

                                            } else {

                                                // Panelist join: resolution is 360 for mode "2" and
                                                // 180 otherwise, and the role is marked "panelist".
                                                roomModel.setPanelist(true);

                                                if (roomModel.getMode().equals("2")) {
                                                    roomModel.setResolution(360);
                                                } else {
                                                    roomModel.setResolution(180);
                                                }
                                                roomModel.setUserRole("panelist");

                                                // Backstage "1" blocks panelists on mobile; the
                                                // alert only dismisses, so the user stays here.
                                                if (!TextUtils.isEmpty(roomModel.getEnableBackstage()) && roomModel.getEnableBackstage().equals("1")) {
                                                    AlertUtils.showAlert(mActivityContext, R.string.app_name, "Please join the meeting from Laptop / Computer as Panelist. This meeting is not enabled for panelist to join from mobile / ipad.", getString(R.string.ok), new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                } else {

                                                    // Server verification of the link's panelist code
                                                    // decides whether the meeting opens.
                                                    verifyPanelist();
                                                }
                                            }


                                        } else {
                                            // Guests who are not signed in to a room that requires
                                            // registration must log in or register first.
                                            if (!isPanelist && user == null && !TextUtils.isEmpty(roomModel.getRegistrationEnable()) && roomModel.getRegistrationEnable().equals("1")) {
                                                checkRegistration(roomModel);
                                            } else {
                                                // For streaming rooms with a valid URL the attendee
                                                // view opens; with an invalid URL the checks
                                                // continue below.
                                                if ((!TextUtils.isEmpty(roomModel.getStreamType()) && (roomModel.getStreamType().startsWith("youtube") || roomModel.getStreamType().startsWith("videomeet")))) {
                                                    if (isValidUrl(roomModel.getLiveStreamUrl())) {
                                                        ActivityAttendeeView.openAttendeeView(mActivityContext, roomModel);
                                                        finish();
                                                        return;
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(roomModel.getStreamType()) && roomModel.getStreamType().startsWith("embedvideo")) {
                                                    // The embed screen opens on top of this one, which
                                                    // stays alive.
                                                    ActivityEmbed.showEmbed(mActivityContext, roomModel);

                                                } else {
                                                    // File download rooms with a valid URL open the
                                                    // download screen; without one the waiting room or
                                                    // meeting checks below decide.
                                                    if (!TextUtils.isEmpty(roomModel.getStreamType()) && roomModel.getStreamType().equals("enableFileDownload")) {
                                                        if (isValidUrl(roomModel.getLiveStreamUrl())) {

                                                            ActivityFileDownload.openDownloadFile(mActivityContext, roomModel);
                                                            finish();
                                                            return;

                                                        }
                                                    }
                                                    // Waiting room "1" sends the guest there instead of
                                                    // straight into the meeting.
                                                    if (!TextUtils.isEmpty(roomModel.getWaitingroomenable()) && roomModel.getWaitingroomenable().equals("1")) {
                                                        ActivityWaiting.enterInWaitingRoom(mActivityContext, roomModel);
                                                        finish();

                                                    } else {
                                                        // This screen is not finished after entering the
                                                        // meeting, unlike the waiting room path.
                                                        VideoMeetActivity.enterInMeeting(mActivityContext, roomModel);

                                                    }
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    Timber.d("No Internet Connection");
                                    AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));

                                }

                            } else {
                                AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                        // Any denied permission shows the dialog that links to the app's settings.
                        showPermissionDeniedDialog();
                    }




        });

        // setPermissions must come before check, which starts the request and later calls one of
        // the listener methods.
        permissionBuilder.setPermissions(permissions).check();

    }


    private boolean isValidUrl(String liveStreamUrl) {
        return !TextUtils.isEmpty(liveStreamUrl) && (liveStreamUrl.startsWith("http://") || liveStreamUrl.startsWith("https://") || liveStreamUrl.startsWith("rtmp://") || liveStreamUrl.startsWith("rtsp://"));
    }


    private boolean isValidRoomName(String roomName) {

        Pattern pattern;

        final String PATTERN = "^[a-zA-Z0-9]+$";
        pattern = Pattern.compile(PATTERN);
        return pattern.matcher(roomName).matches();

    }

    /**
     * Letters, digits and spaces only, at least one character: "Ann Lee 2" passes and "Ann-Lee"
     * fails.
     */
    private boolean isValidDisplayName(String displayName) {

        Pattern pattern;

        final String PATTERN = "^[a-zA-Z0-9 ]+$";
        pattern = Pattern.compile(PATTERN);
        return pattern.matcher(displayName).matches();
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);

    }

    /**
     * Posts to the UI thread so it can be called from callbacks that may not run on the main
     * thread.
     */
    private void hideProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shared dialog for room not found; the roomTitle argument decides both the buttons and
     * whether Yes creates a room.
     */
    private void showRoomInfoOrWarning(String roomTitle, SpannableString message) {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_room_info, null);
        AppCompatButton btnOk = view.findViewById(R.id.btnYes);
        AppCompatButton btnNo = view.findViewById(R.id.btnNo);
        AppCompatTextView tvMessage = view.findViewById(R.id.tvMsg);
        tvMessage.setText(message);

        if (TextUtils.isEmpty(roomTitle)) {
            btnNo.setVisibility(View.GONE);
            btnOk.setText("OK");
        }

        AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {

            // requestFeature can throw once the window content exists; the failure is ignored and
            // the custom view still shows.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }
        // Insets the rounded background by 40 pixels on every side so the dialog does not touch
        // the screen edges.
        InsetDrawable drawable = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(drawable);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(roomTitle)) {
                    // Replaces roomModel with a minimal host model holding only name, owner and
                    // role; a non-empty title is only passed when a user is signed in, so
                    // getUserInfo is non-null here.
                    roomModel = new RoomModel();
                    roomModel.setRoomname(roomTitle);
                    roomModel.setUser(SharedPrefUtils.getUserInfo(mActivityContext).getUser());
                    roomModel.setUserRole("host");
                    goToJoinMeeting();
                }

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity can throw, so the dialog is skipped in that
        // case.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Decides whether the email field is shown and prefilled for a guest, based on the room's
     * registration and email flags.
     */
    private void processData(RoomModel roomModel) {

        UserPojo user = SharedPrefUtils.getUserInfo(mActivityContext);
        // Registration rooms lock the field when the signed-in user already has an email or
        // mobile, so that identity is used as is.
        if (roomModel.getRegistrationEnable().equals("1") && user != null && (!TextUtils.isEmpty(user.getEmail()) || !TextUtils.isEmpty(user.getMobile()))) {
            edtEmail.setEnabled(false);
        }
        if (roomModel.getRegistrationEnable().equals("1") || roomModel.getEmailEnable().equals("1")) {

            if (user != null) {
                // Falls back to the mobile number when the user has no email.
                String email = !TextUtils.isEmpty(user.getEmail()) ? user.getEmail() : user.getMobile();
                edtEmail.getEditText().setText(email);
                // Panelists never see the email field, even when it is prefilled.
                if (!isPanelist) {
                    edtEmail.setVisibility(View.VISIBLE);
                }
            } else {
                if (roomModel.getEmailEnable().equals("1")) {
                    // Guests who are not signed in get the email cached by joinConference during
                    // an earlier join.
                    edtEmail.getEditText().setText(SharedPrefUtils.getCacheEmail(mActivityContext));
                    if (!isPanelist) {
                        edtEmail.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Offers login or sign-up for registration rooms; both pass the roomModel field on and finish
     * this screen.
     */
    private void checkRegistration(RoomModel pojo) {

        try {
            View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_user_exist, null);
            AppCompatImageButton btnClose = view.findViewById(R.id.btnClose);
            AppCompatButton btnLogin = view.findViewById(R.id.btnLogin);
            AppCompatButton btnRegister = view.findViewById(R.id.btnRegister);
            AppCompatButton btnPanelist = view.findViewById(R.id.btnPanalist);
            // The panelist button is hidden, so this dialog offers only close, login and register.
            btnPanelist.setVisibility(View.GONE);

            AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                    .setView(view)
                    .setCancelable(false)
                    .create();
            try {

                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {

            }
            InsetDrawable drawable = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
            dialog.getWindow().setBackgroundDrawable(drawable);


            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivitySignIn.startForLogin(mActivityContext, roomModel);
                    finish();

                }
            });
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivitySignUpOptions.startForSignUp(mActivityContext, roomModel);
                    finish();
                }
            });
            btnPanelist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (pojo != null) {
                        openPanelistWindow();
                    }

                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks for a panelist join code; a non-empty entry switches roomModel to the panelist role and
     * runs verifyPanelist.
     */
    private void openPanelistWindow() {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_panelist, null);
        AppCompatTextView tvInfo = view.findViewById(R.id.tvInfo);
        tvInfo.setText(getString(R.string.panelis_title));
        AppCompatButton btnOk = view.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);
        AppCompatEditText edtJoinCode = view.findViewById(R.id.edtJoinCode);

        AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }
        InsetDrawable drawable = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(drawable);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edtJoinCode.getText().toString().trim())) {
                    dialog.dismiss();

                    roomModel.setUserRole("panelist");
                    roomModel.setPanelist(true);
                    // Mode "2" gives 320 and mode "1" gives 180; any other mode keeps the
                    // resolution already set.
                    if (roomModel.getMode().equals("2")) {
                        roomModel.setResolution(320);
                    } else if (roomModel.getMode().equals("1")) {
                        roomModel.setResolution(180);
                    }

                    verifyPanelist();

                } else {
                    Toast toast = Toast.makeText(mActivityContext, getString(R.string.enter_join_code), Toast.LENGTH_SHORT);
                    // Centers the toast, offset 10 pixels down, so it shows near the dialog.
                    toast.setGravity(Gravity.CENTER, 0, 10);

                    toast.show();
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Hides the spinner and shows the message, both on the UI thread.
     */
    private void onFailed(final String strMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                Toast.makeText(mActivityContext, strMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private boolean isPastTime(final String strDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date date = CommonUtils.parseStingToDate(strDate, simpleDateFormat);
        if (date != null) {

            Calendar now = Calendar.getInstance();


            Calendar scheduled = Calendar.getInstance();
            scheduled.setTime(date);
            if (scheduled.getTime().before(now.getTime())) {
                return true;
            }

        }

        return false;

    }

    /**
     * Sends the room name, trimmed and lowercased, and the link's panelist code; status 1 in the
     * reply opens the meeting.
     */
    private void verifyPanelist() {
        if (CommonUtils.isNetworkConnected(this)) {
            try {
                showProgress();
                Map<String, String> postParam = new HashMap<>();
                postParam.put("roomname", roomName.trim().toLowerCase());
                postParam.put("authkey", "YOUR_AUTH_KEY");
                postParam.put("code", panelistCode);

                mainViewModel.verifyPanelist(postParam);

                mainViewModel.getVerifyPanelistObserver().observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String response) {

                        // The spinner is hidden for any reply, including empty ones, which are
                        // otherwise ignored.
                        hideProgress();

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                VerifyPanelistModel panelistModel = new Gson().fromJson(response, VerifyPanelistModel.class);

                                if (panelistCode != null && panelistModel != null) {

                                    // On status 1 the server's email, or "" when it sends none,
                                    // becomes the participant email before entering the meeting.
                                    if (panelistModel.getStatus() == 1) {

                                        if (panelistModel.getData() != null) {

                                            String email = !TextUtils.isEmpty(panelistModel.getData().getEmail()) ? panelistModel.getData().getEmail() : "";
                                            roomModel.setParticipantEmail(email);

                                        }

                                        VideoMeetActivity.enterInMeeting(mActivityContext, roomModel);
                                        finish();

                                    } else {
                                        // Any other status shows the server's message and leaves
                                        // the user here.
                                        onFailed(panelistModel.getMsg());

                                    }
                                }

                            } catch (IllegalStateException | JsonSyntaxException exception) {
                                // A reply that is not valid JSON is shown to the user as raw text.
                                onFailed(response);
                            }
                        }


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Scans running services for an exact class name match; onViewClicked uses it to refuse a
     * second conference while one is active.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Error type 1 (expired plan) shows the subscription buttons and hides OK; any other type,
     * such as 2 for room full, keeps only OK.
     */
    private void showRoomFullErrorDialog(int errorType, String alertTitle, String fullError) {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_room_full_error, null);
        AppCompatTextView tvAlertTitle = view.findViewById(R.id.tvAlertTitle);
        AppCompatTextView tvFullError = view.findViewById(R.id.tvFullError);
        LinearLayout llSubscriptionBtn = view.findViewById(R.id.llSubscriptionBtn);
        tvFullError.setText(fullError);
        tvAlertTitle.setText(alertTitle);
        AppCompatButton btnOk = view.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);
        AppCompatButton btnRenew = view.findViewById(R.id.btnRenew);

        if (errorType == 1) {
            llSubscriptionBtn.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);

        }


        AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }


        // Transparent background inset 64 pixels on the left and right only, so the dialog's own
        // layout draws the visible box.
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64, 0, 64, 0);
        dialog.getWindow().setBackgroundDrawable(inset);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Renew opens the plan page in a browser after closing the dialog.
                CommonUtils.openPlanInBrowser(mActivityContext);
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Explains why camera and microphone are needed; the button calls joinConference, which makes
     * the actual system request.
     */
    private void showPermissionRationale() {

        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_permission, null);
        AppCompatButton btnAllowAccess = view.findViewById(R.id.btnAllowAccess);
        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);

        String camString = getString(R.string.cam_permission);
        SpannableString spannableString = new SpannableString(camString);

        // The string must contain "\n": the part before it is bold and the part after it shrinks
        // to 0.8 size; without a newline indexOf returns -1 and setSpan throws.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, camString.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new RelativeSizeSpan(0.8f), camString.indexOf("\n"), camString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCamera.setText(spannableString);


        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);

        String micString = getString(R.string.mic_permission);
        SpannableString micSpannableString = new SpannableString(micString);

        micSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, micString.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        micSpannableString.setSpan(new RelativeSizeSpan(0.8f), micString.indexOf("\n"), micString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMic.setText(micSpannableString);


        AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }


        // Transparent 64-pixel inset on all sides, so only the inflated layout is visible.
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64);
        dialog.getWindow().setBackgroundDrawable(inset);

        btnAllowAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                joinConference();

            }
        });

        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Shown when permissions were denied and cannot be asked for again; Settings opens this app's
     * system settings page.
     */
    private void showPermissionDeniedDialog() {

        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_permission_denied, null);
        AppCompatButton btnClose = view.findViewById(R.id.btnClose);
        AppCompatButton btnSettings = view.findViewById(R.id.btnSettings);
        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);

        String camString = getString(R.string.cam_permission_);
        SpannableString spannableString = new SpannableString(camString);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, camString.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new RelativeSizeSpan(0.8f), camString.indexOf("\n"), camString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCamera.setText(spannableString);


        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);

        String micString = getString(R.string.mic_permission_);
        SpannableString micSpannableString = new SpannableString(micString);

        micSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, micString.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        micSpannableString.setSpan(new RelativeSizeSpan(0.8f), micString.indexOf("\n"), micString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMic.setText(micSpannableString);


        AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }


        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64);
        dialog.getWindow().setBackgroundDrawable(inset);

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Returning from settings does not retry; the user must press OK again.
                startActivity(TedPermission.getSettingIntent(mActivityContext));


            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }

    }


    /**
     * Handles the back button and the join button; for OK, the checks run in order and the first
     * failure stops with a toast or alert.
     */
    @OnClick({R.id.btnOk, R.id.ibBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.ibBack:


                onBackPressed();

                break;

            case R.id.btnOk:
                // With no room data yet, for example after an offline start or a failed lookup, OK
                // repeats the lookup instead of joining.
                if (roomModel == null) {
                    getRoomDetails(roomName);

                } else {

                    // Panelists skip this check. Otherwise a non-empty server password must equal
                    // the link's: a server value "abc" with link value "" is rejected.
                    if (!isPanelist && !TextUtils.isEmpty(roomModel.getRoomPass()) && !roomModel.getRoomPass().equals(roomPass)) {
                        Toast.makeText(mActivityContext, "Room password not matched, Kindly contact host.", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edtDisplayName.getEditText().getText().toString().trim())) {
                        Toast.makeText(this, "Enter Display Name", Toast.LENGTH_SHORT).show();
                        // Moves the cursor to the start of the empty display name field.
                        edtDisplayName.getEditText().setSelection(0);
                    } else if (!isValidDisplayName(edtDisplayName.getEditText().getText().toString().trim())) {
                        Toast.makeText(this, "only alphanumeric characters allowed in display name", Toast.LENGTH_SHORT).show();
                    } else if (edtEmail.getVisibility() == View.VISIBLE && !new EmailValidator().isValid(edtEmail.getEditText().getText().toString().trim()) && edtEmail.isEnabled()) {
                        Toast.makeText(mActivityContext, getString(R.string.valid_email), Toast.LENGTH_SHORT).show();

                    } else if (isMyServiceRunning(JitsiMeetOngoingConferenceService.class)) {
                        AlertUtils.showAlert(mActivityContext, R.string.app_name, "Conference is already running");
                    } else {
                        goToJoinMeeting();
                    }

                }


                break;
        }
    }
}
