/*
 * Creates an account from an email or mobile number that arrives in intent extras, along with an
 * optional name and OTP, after checking the name and user name the user typed. The form is sent
 * through CreateAccountViewModel, and the reply comes back as a JSON string on a LiveData. On
 * status 1 it stores the user info, display name and device id, and registers the FCM token if
 * onStart has already fetched one. It then either offers to schedule a conference or, when a room
 * was passed in, offers to join it once camera and microphone access is granted. The join step
 * sends the user to a meeting, attendee view, file download or waiting room, depending on the
 * room's fields.
 */
package com.lanmetec.videomeetnew;

import android.Manifest;
import android.app.Activity;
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.SignInModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;
import com.lanmetec.videomeetnew.viewmodel.CreateAccountViewModel;
import com.lanmetec.videomeetnew.viewmodel.MainViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * ButterKnife fills the bound views in onCreate, so they are null before bind runs. init reads
 * type, data, name and otp from the intent, and validateData later reads them to decide which
 * contact fields go into the request.
 */
public class ActivitySignUp extends AppBaseActivity {
    private static final String TAG = "ActivitySignUp";
    /**
     * These extra keys are written by register and startForSignUp and read back in init, so a key
     * must change on both sides at once.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_NAME = "name";
    public static final String KEY_OTP = "otp";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvMobileOrEmail)
    TextInputLayout tvMobileOrEmail;
    @BindView(R.id.edtName)
    TextInputLayout edtName;
    @BindView(R.id.edtPassword)
    TextInputLayout edtPassword;
    @BindView(R.id.etUserName)
    TextInputLayout etUserName;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;

    Activity mActivity;
    private CreateAccountViewModel viewModel;
    /**
     * Chooses the request shape in validateData and is also passed to createNewAccount; when it is
     * neither EMAIL nor MOBILE, no email, mobile or OTP keys are added.
     */
    private VideoMeetAppInfo.VERIFICATION_TYPE type;
    private String data;
    private String name;
    private String otp;
    private MainViewModel mainViewModel;

    /**
     * Written asynchronously by the onStart callback; if the sign-up reply arrives before the
     * token does, push-token registration is skipped for this sign-up.
     */
    private String token;

    /**
     * Non-null only when the screen was started through startForSignUp; it decides between the
     * join dialog and the schedule dialog after sign-up.
     */
    private RoomModel roomModel;

    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;
    @BindView(R.id.progress)
    RelativeLayout progress;

    /**
     * Both permissions are checked together; joining needs every entry granted.
     */
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * NEW_TASK together with CLEAR_TASK drops the existing task so this screen becomes its root;
     * no room extra is added, so roomModel stays null and success leads to the schedule dialog.
     */
    public static void register(Context context, VideoMeetAppInfo.VERIFICATION_TYPE type, String data, String name, String otp) {
        Intent i = new Intent(context, ActivitySignUp.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra(KEY_TYPE, type);
        i.putExtra(KEY_DATA, data);
        i.putExtra(KEY_NAME, name);
        i.putExtra(KEY_OTP, otp);
        context.startActivity(i);
    }

    /**
     * Keeps the current back stack and passes the room under "videoMeetConfig", which onCreate
     * reads with getSerializableExtra, so RoomModel must be Serializable for the extra to travel.
     */
    public static void startForSignUp(Context context, VideoMeetAppInfo.VERIFICATION_TYPE type, String data, String name, String otp, RoomModel roomModel) {
        Intent i = new Intent(context, ActivitySignUp.class);
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        i.putExtra(KEY_TYPE, type);
        i.putExtra(KEY_DATA, data);
        i.putExtra(KEY_NAME, name);
        i.putExtra(KEY_OTP, otp);
        i.putExtra("videoMeetConfig", roomModel);
        context.startActivity(i);
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: "yes" opens ActivitySignUpOptions and finishes this
        // screen, while "no" only closes the dialog and leaves the user on the form.
        AlertUtils.showAlert(mActivity, R.string.app_name, R.string.do_you_want_to_exit, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(mActivity, ActivitySignUpOptions.class));
                finish();
            }
        }, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; a failed fetch is only logged and leaves token as it was, which is
        // null on the first start.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        token = task.getResult();
                    }
                });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same exit confirmation as the back key.
        onBackPressed();
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(R.string.create_account);
        mActivity = this;
        // Read before init; it is null when the extra is absent, as it is for register.
        roomModel = (RoomModel) getIntent().getSerializableExtra("videoMeetConfig");
        // Both view models are scoped to this activity, so their LiveData outlives a configuration
        // change of the views.
        viewModel = new ViewModelProvider(this).get(CreateAccountViewModel.class);
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // Must run after ButterKnife.bind because it writes into the bound input fields.
        init();
    }

    public void init() {
        if (getIntent() != null) {
            type = (VideoMeetAppInfo.VERIFICATION_TYPE) getIntent().getSerializableExtra(KEY_TYPE);
            data = getIntent().getStringExtra(KEY_DATA);
            otp = getIntent().getStringExtra(KEY_OTP);
            name = getIntent().getStringExtra(KEY_NAME);
            // Because this test uses OR, a set type with empty data still locks the field, leaving
            // it empty and disabled; a type other than EMAIL or MOBILE keeps the layout's own
            // hint.
            if (!TextUtils.isEmpty(data) || type != null) {
                tvMobileOrEmail.getEditText().setText(data);
                tvMobileOrEmail.getEditText().setEnabled(false);
                if (VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL == type) {
                    tvMobileOrEmail.setHint(getString(R.string.email));
                } else if (VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE == type) {
                    tvMobileOrEmail.setHint(getString(R.string.mobile_number));
                }
                // The name is prefilled only when one was passed; otherwise whatever the layout
                // holds stays.
                if (!TextUtils.isEmpty(name)) edtName.getEditText().setText(name);
            }
        }
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClicked(View view) {
        // btnSubmit is the only id bound to this handler.
        switch (view.getId()) {
            case R.id.btnSubmit:
                validateData();
                break;
        }
    }

    private boolean isValidUserName(String userName) {
        // Accepts one or more ASCII letters or digits only: "john1" passes, while "john_1" and
        // "john doe" fail, so a space left by the collapsing in validateData still fails here.
        return Pattern.compile("^[a-zA-Z0-9]+$").matcher(userName).matches();
    }

    public void validateData() {
        // Trims, then collapses runs of spaces: "  Ann   Lee " becomes "Ann Lee", 7 characters.
        // The password is only trimmed and is not checked at all.
        String name = edtName.getEditText().getText().toString().trim().replaceAll("( )+", " ");
        String userName = etUserName.getEditText().getText().toString().trim().replaceAll("( )+", " ");
        String password = edtPassword.getEditText().getText().toString().trim();
        // Checks run in order and stop at the first failure, which shows an alert: "Al" fails the
        // 3-character minimum, and "Ann" with user name "ab" fails on the user name instead.
        if (TextUtils.isEmpty(name)) {
            AlertUtils.showAlert(mActivity, R.string.app_name, "Name Can't be blank");
            edtName.getEditText().setSelection(0);
        } else if(name.trim().length() < 3) {
            AlertUtils.showAlert(mActivity, R.string.app_name, "Name should have minimum 3 characters.");
        } else if (userName.length() < 3) {
            AlertUtils.showAlert(mActivity, R.string.app_name, "User Name should have minimum 3 characters");
            etUserName.getEditText().setSelection(0);
        } else if (!isValidUserName(userName)) {
            AlertUtils.showAlert(mActivity, R.string.app_name, "Only alphanumeric characters allowed in User Name.");
            etUserName.getEditText().setSelection(0);
        } else {
            // The connection is checked only after every field passes, so a form with errors
            // reports those first.
            if (!CommonUtils.isNetworkConnected(mActivity)) {
                AlertUtils.showAlert(mActivity, R.string.app_name, getString(R.string.no_internet));
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("username", userName);
                params.put("password", password);
                // The auth key comes from string resources and goes with every request.
                params.put("authkey", getString(R.string.auth_key));
                // Email sign-up sends otp_send "0" and an empty mobile; mobile sign-up sends an
                // empty email and the same OTP under both user_otp and varified_otp.
                if (VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL == type) {
                    params.put("email", data);
                    params.put("otp_send", "0");
                    params.put("mobile", "");
                } else if (VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE == type) {
                    params.put("mobile", data);
                    params.put("email", "");
                    params.put("user_otp", otp);
                    params.put("varified_otp", otp);
                }
                registerUser(params);
            }
        }
    }

    private void registerUser(Map<String, String> param) {
        try {
            showProgress("Creating Videomeet account ...");
            // The request is made first; the reply arrives through the LiveData observed next,
            // tied to this activity's lifecycle so callbacks stop once it is destroyed.
            viewModel.createNewAccount(param, type);
            viewModel.getCreateAccountObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String response) {

                    // The progress overlay is hidden for every reply, but an empty response goes
                    // no further and shows nothing else.
                    hideProgress();
                    if (!TextUtils.isEmpty(response)) {
                        SignInModel signInModel = null;
                        try {
                            // The raw response is parsed first; the "data":"" rewrite below runs
                            // only if that throws. If the retry fails too, nothing is shown.
                            signInModel = new Gson().fromJson(response, SignInModel.class);
                        } catch (IllegalStateException | JsonSyntaxException exception) {
                            // the server may send an empty string instead of an object for "data"
                            try {
                                signInModel = new Gson().fromJson(response.replace("\"data\":\"\"", "\"data\":{}"), SignInModel.class);
                            } catch (JsonSyntaxException e2) {
                                e2.printStackTrace();
                            }
                        }

                        // signInModel stays null when both parses fail, and nothing further is
                        // done.
                        if (signInModel != null) {
                            // Status 1 means success; any other status shows the server's msg
                            // through onFailed.
                            if (signInModel.getStatus() == 1) {
                                SharedPrefUtils.setUserInfo(mActivity, signInModel.getData());
                                // The display name is the field text trimmed but with inner spaces
                                // left as typed, unlike the collapsed name sent to the server.
                                AppPrefrences.setDisplayName(mActivity, edtName.getEditText().getText().toString().trim());
                                SharedPrefUtils.setDeviceId(mActivity, CommonUtils.getDeviceID(mActivity));
                                if (!TextUtils.isEmpty(token)) {
                                    Map<String, Object> param = new HashMap<>();
                                    param.put("token_no", token);
                                    param.put("device_name", "android");
                                    param.put("name", signInModel.getData().getUser());
                                    param.put("app_name", "Videomeet");
                                    // version_number is sent as the fixed integer 132, not read
                                    // from the package.
                                    param.put("version_number", 132);
                                    param.put("device_id", CommonUtils.getDeviceID(mActivity));
                                    param.put("authkey", getString(R.string.auth_key));

                                    mainViewModel.sendPushToken(param);
                                    // The push-token reply is only logged; sign-up goes on whether
                                    // or not it succeeds.
                                    mainViewModel.getSendPushTokenObserver().observe(ActivitySignUp.this, new Observer<String>() {
                                        @Override
                                        public void onChanged(String s) {
                                            Log.d(TAG, "onChanged: " + s);
                                        }
                                    });
                                }

                                // A room passed in through startForSignUp leads to the join
                                // dialog; otherwise the schedule dialog is shown.
                                if (roomModel != null) showRegisterSuccessAndJoin();
                                else showRegisterSuccess();

                            } else {
                                onFailed(signInModel.getMsg());
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-cancelable dialog whose only exit is btnCreate, which opens the conference scheduler
     * and finishes this screen.
     */
    private void showRegisterSuccess() {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_signup_success, null);
        AppCompatButton btnCreate = view.findViewById(R.id.btnCreate);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setCancelable(false)
                .create();

        try {
            // requestFeature must run before the dialog's content is shown; any exception it
            // throws is swallowed, and the dialog is shown either way.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ig) {
        }
        // Insets the stroked background by 40 px on every side so the dialog does not touch the
        // screen edges.
        InsetDrawable drawable = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(drawable);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCreateSechaduleCalls.addConference(mActivity, 12);
                finish();
            }
        });

        // Showing a dialog for a finishing activity can throw a BadTokenException, so the dialog
        // is shown only while the activity is alive.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showRegisterSuccessAndJoin() {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_dialog_text, null);
        AppCompatTextView tvText = view.findViewById(R.id.tvText);
        // The room name follows a fixed 55-character prefix, so for "Team" the bold span below
        // covers 55 to 59; indexOf takes the first match in the whole text.
        String text = "You are successfully registered to attend meeting room " + roomModel.getRoomname() + ".\nYour name and mobile number will be known to host.";
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(roomModel.getRoomname()), text.indexOf(roomModel.getRoomname())+roomModel.getRoomname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvText.setText(spannable);
        AppCompatButton btnJoin = view.findViewById(R.id.btnJoin);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setCancelable(false)
                .create();

        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ig) {
        }
        InsetDrawable drawable = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(drawable);

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The activity is not finished here; joinConference finishes it only after routing
                // succeeds.
                goToJoinMeeting(roomModel);
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; it also hides the overlay before
     * showing the server message.
     */
    public void onFailed(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (!isFinishing()) {
                    AlertUtils.showAlert(mActivity, R.string.app_name, msg);
                }
            }
        });
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * The message text is replaced only when msg is non-empty; otherwise the last text and its
     * visibility stay as they were.
     */
    private void showProgress(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            progressMsg.setText(msg);
            progressMsg.setVisibility(View.VISIBLE);
        }
        showProgress();
    }

    /**
     * Only the container is hidden; progressMsg keeps its text and visibility for the next
     * showProgress.
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Three paths: all permissions granted joins at once; permissions TedPermission still allows
     * asking for get the rationale dialog first; otherwise the denied dialog points to the
     * settings screen.
     */
    private void goToJoinMeeting(RoomModel model) {
        if (TedPermission.isGranted(mActivity, permissions)) {
            joinConference(model);
        } else {
            if (TedPermission.canRequestPermission(mActivity, permissions)) {
                showPermissionRationale(model);
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * check() requests any missing permissions and calls back into the listener. On a grant it
     * needs a connection, and without one it shows an alert and the screen stays open.
     */
    private void joinConference(RoomModel config) {
        TedPermission.with(mActivity)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            if (CommonUtils.isNetworkConnected(mActivity)) {
                                UserPojo pojo = SharedPrefUtils.getUserInfo(mActivity);
                                // The participant email is set before routing, so every
                                // destination below receives it.
                                config.setParticipantEmail(pojo.getEmail());
                                // A stored user equal to the room's user goes straight into the
                                // meeting, skipping the stream, download and waiting-room checks.
                                if (pojo != null && pojo.getUser().equals(config.getUser())) {
                                    VideoMeetActivity.enterInMeeting(mActivity, config);
                                } else {
                                    // The order matters: a room with a youtube or videomeet stream
                                    // type and a live URL opens the attendee view even when its
                                    // waiting room is enabled.
                                    if (!TextUtils.isEmpty(config.getStreamType()) && (config.getStreamType()
                                            .startsWith("youtube") || config.getStreamType()
                                            .startsWith("videomeet"))
                                            && !TextUtils.isEmpty(config.getLiveStreamUrl())) {
                                        ActivityAttendeeView.openAttendeeView(mActivity, config);
                                    } else if (!TextUtils.isEmpty(config.getStreamType()) && config.getStreamType()
                                            .equals("enableFileDownload")
                                            && !TextUtils.isEmpty(config.getLiveStreamUrl())) {
                                        ActivityFileDownload.openDownloadFile(mActivity, config);
                                    } else if (config.getWaitingroomenable()!=null && config.getWaitingroomenable().equals("1")) {
                                        ActivityWaiting.enterInWaitingRoom(mActivity, config);
                                    } else {
                                        VideoMeetActivity.enterInMeeting(mActivity, config);
                                    }
                                }
                                // Finishes after any of the routes above, so back from the meeting
                                // does not return to sign-up.
                                finish();
                            } else
                                AlertUtils.showAlert(mActivity, R.string.app_name, getString(R.string.no_internet));
                        } catch (Exception ex) {
                            // Any exception during routing is only printed, and the screen stays
                            // open.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        // A denial in the system prompt leads to the same denied dialog as an
                        // earlier permanent denial.
                        showPermissionDeniedDialog();
                    }
                })
                .setPermissions(permissions)
                .check();
    }

    /**
     * Both permission strings must contain a newline: the text before it is bold and the rest is
     * shown at 0.8 size. Without one, indexOf gives -1 and setSpan throws.
     */
    private void showPermissionRationale(RoomModel config) {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_permission, null);
        AppCompatButton btnAllowAccess = view.findViewById(R.id.btnAllowAccess);

        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);
        String camText = getString(R.string.cam_permission);
        Spannable spannableText = new SpannableString(camText);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, camText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new RelativeSizeSpan(0.8f), camText.indexOf("\n"), camText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCamera.setText(spannableText);

        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);
        String micText = getString(R.string.mic_permission);
        Spannable micTxt = new SpannableString(micText);
        micTxt.setSpan(new StyleSpan(Typeface.BOLD), 0, micText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        micTxt.setSpan(new RelativeSizeSpan(0.8f), micText.indexOf("\n"), micText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMic.setText(micTxt);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setCancelable(false)
                .create();
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {

        }
        // A transparent background inset by 64 px leaves the layout's own drawing visible, with a
        // margin around it.
        InsetDrawable drawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64);
        dialog.getWindow().setBackgroundDrawable(drawable);

        btnAllowAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Goes back through joinConference, which now brings up the system permission
                // prompt.
                joinConference(config);
            }
        });
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Shown when access cannot be requested or was just denied; neither button retries the join,
     * so the user must tap join again after returning from settings.
     */
    private void showPermissionDeniedDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_permission_denied, null);
        AppCompatButton btnClose = view.findViewById(R.id.btnClose);
        AppCompatButton btnSettings = view.findViewById(R.id.btnSettings);

        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);
        String camText = getString(R.string.cam_permission_);
        Spannable spannableText = new SpannableString(camText);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, camText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new RelativeSizeSpan(0.8f), camText.indexOf("\n"), camText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCamera.setText(spannableText);


        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);
        String micText = getString(R.string.mic_permission_);
        Spannable micTxt = new SpannableString(micText);
        micTxt.setSpan(new StyleSpan(Typeface.BOLD), 0, micText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        micTxt.setSpan(new RelativeSizeSpan(0.8f), micText.indexOf("\n"), micText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMic.setText(micTxt);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setCancelable(false)
                .create();


        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ig) {
        }
        InsetDrawable drawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64);
        dialog.getWindow().setBackgroundDrawable(drawable);

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the app's system settings page through TedPermission's intent; this screen
                // stays underneath.
                startActivity(TedPermission.getSettingIntent(mActivity));
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog, leaving the user on the sign-up screen without
                // joining.
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }
}
