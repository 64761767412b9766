/*
 * Validates one input line as either a mobile number or an email, then posts an OTP request
 * through SignUpViewModel and reacts to the LiveData reply. onCreate must run first: it binds the
 * views, reads the optional room config and gets the view model. onViewClicked picks the
 * verification type, and sendOtp builds the form parameters and observes the result. A status 1
 * reply that carries an OTP launches verification and closes this screen; any other parsed reply
 * shows the server's message through onFailed.
 */
package com.lanmetec.videomeetnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.SignUpModel;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;
import com.lanmetec.videomeetnew.viewmodel.SignUpViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import rk.emailvalidator.emailvalidator4j.EmailValidator;

/**
 * First step of sign up: takes an email or a 10-digit mobile number, requests an OTP for it and
 * opens the verification screen. A room config (startForSignUp) is passed on, so that the new
 * account can join that room at the end.
 */
public class ActivitySignUpOptions extends AppBaseActivity {

    /**
     * The bound fields are filled by ButterKnife.bind in onCreate and stay null until then. Their
     * names must match the fields written by ActivitySignUpOptions_ViewBinding.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.btnSendOtp)
    AppCompatButton btnSendOtp;
    @BindView(R.id.edtData)
    TextInputLayout edtData;
    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;
    /**
     * Holds this activity for use inside the anonymous Observer and Runnable, where "this" would
     * be the listener.
     */
    private Activity mActivityContext;
    private SignUpViewModel viewModel;
    /**
     * It is null when the screen was started without the "videoMeetConfig" extra. sendOtp then
     * launches verification without a room.
     */
    private RoomModel roomModel;

    /**
     * The extra key "videoMeetConfig" must match the key that onCreate reads. The RoomModel
     * travels as a Serializable extra.
     */
    public static void startForSignUp(Activity activity, RoomModel roomModel) {
        Intent intent = new Intent(activity, ActivitySignUpOptions.class);
        intent.putExtra("videoMeetConfig", roomModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_options);

        // Binding has to follow setContentView so that the views exist. The toolbar is used on the
        // next lines.
        ButterKnife.bind(this);
        mActivityContext = this;
        setSupportActionBar(toolbar);
        setTitle(R.string.create_account);

        roomModel = (RoomModel) getIntent().getSerializableExtra("videoMeetConfig");
        // ViewModelProvider(this) returns the same SignUpViewModel for this activity across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, which only finishes. Returning true marks the
        // event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.btnSendOtp)
    public void onViewClicked(View view) {
        // Only btnSendOtp is handled; clicks from any other id fall through and do nothing.
        switch (view.getId()) {
            case R.id.btnSendOtp:
                // The input is trimmed, so " 9876543210 " is checked as "9876543210".
                String data = edtData.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(data)) {
                    Toast.makeText(mActivityContext, "Enter Email/Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isDigitsOnly(data)) {
                    if (data.length() != 10) {
                        Toast.makeText(mActivityContext, "Please enter 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                    } else {
                        sendOtp(data, VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE);
                    }
                } else if (new EmailValidator().isValid(data)) {
                    sendOtp(data, VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL);
                } else {
                    Toast.makeText(mActivityContext, "Please enter correct email", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Same request as the verification screen's resend: otp_send "1" and the mobile or email key.
     */
    private void sendOtp(String data, VideoMeetAppInfo.VERIFICATION_TYPE type) {
        // Connectivity is checked before showProgress, so the overlay is never left showing when
        // offline.
        if (!CommonUtils.isNetworkConnected(mActivityContext)) {
            AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
            return;
        }
        showProgress("Sending OTP ...");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("otp_send", "1");
            // The auth key comes from string resources and is sent with every OTP request.
            params.put("authkey", getString(R.string.auth_key));
            // Exactly one of "mobile" or "email" is added, chosen by type. The server tells the
            // two cases apart by which key is present.
            if (type == VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE) {
                params.put("mobile", data);
            } else if (type == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL) {
                params.put("email", data);
            }
            viewModel.verifySignUp(params, type);
            // Registered with this activity as lifecycle owner, so replies arrive on the main
            // thread and stop after the activity is destroyed.
            viewModel.getSignUpObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String response) {
                    // The progress is hidden on every delivery. A null or empty reply only does
                    // that and shows nothing else.
                    hideProgress();
                    if (!TextUtils.isEmpty(response)) {
                        SignUpModel model;
                        try {
                            model = new Gson().fromJson(response, SignUpModel.class);
                        } catch (IllegalStateException | JsonSyntaxException e) {
                            // "data" may come as an empty string; parse it as an empty object instead
                            try {
                                // Example: {"status":0,"msg":"x","data":""} is rewritten to
                                // {"status":0,"msg":"x","data":{}} before the second parse.
                                model = new Gson().fromJson(response.replace("\"data\":\"\"", "\"data\":{}"), SignUpModel.class);
                            } catch (JsonSyntaxException e2) {
                                // Neither parse worked: the progress is hidden and nothing is shown.
                                e2.printStackTrace();
                                return;
                            }
                        }
                        // Success needs both status 1 and a non-empty OTP. A status 1 reply
                        // without an OTP goes to onFailed with whatever msg the server sent.
                        if (model.getStatus() == 1 && !TextUtils.isEmpty(model.getOtp())) {
                            // No name is asked for here; the sign-up form asks for it.
                            if (roomModel != null) {
                                ActivityVerification.launchVerificationAndReturn(mActivityContext, data, "", model.getOtp(), type, roomModel);
                            } else {
                                ActivityVerification.launchVerification(mActivityContext, data, "", model.getOtp(), type);
                            }
                            // Finishing removes this screen, so backing out of verification does
                            // not return to it.
                            finish();
                        } else {
                            onFailed(model.getMsg());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only building and sending the request. The observer body runs
            // later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Wrapping the work in runOnUiThread lets it be called from any thread. The isFinishing check
     * skips the alert once the activity is closing.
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

    private void showProgress(String msg) {
        // With an empty msg the text view keeps its previous text and visibility; only the overlay
        // is shown.
        if (!TextUtils.isEmpty(msg)) {
            progressMsg.setText(msg);
            progressMsg.setVisibility(View.VISIBLE);
        }
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // Only the overlay container is hidden. progressMsg's own visibility is left as
        // showProgress set it.
        progress.setVisibility(View.GONE);
    }
}
