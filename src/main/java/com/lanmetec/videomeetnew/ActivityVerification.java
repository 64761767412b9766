/*
 * Screen that checks a one-time password the user types against the one passed in at launch, and
 * on a match hands the verification type, contact value, name and code to ActivitySignUp before
 * closing. The static launch helpers pack the extras that onCreate reads back, and onCreate fills
 * in the prompt and starts a 60-second resend countdown only when contact, type and code are all
 * present. A resend posts a request through SignUpViewModel, observes its string response, parses
 * it into SignUpModel and, on success, replaces the expected code and restarts the countdown. The
 * otp field is shared state: validateData compares against it and sendOtpNow overwrites it.
 */
package com.lanmetec.videomeetnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class ActivityVerification extends AppBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btnSendOtp)
    AppCompatButton btnSendOtp;
    @BindView(R.id.edtOtp)
    TextInputLayout edtOtp;
    @BindView(R.id.resendOtp)
    AppCompatButton resendOtp;

    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.txtTitle)
    AppCompatTextView txtTitle;
    @BindView(R.id.tvEmailOtpTxt)
    AppCompatTextView tvEmailOtpTxt;
    private RoomModel roomModel;

    Activity mActivity;
    private String data, name, otp;
    private VideoMeetAppInfo.VERIFICATION_TYPE type;

    private CountDownTimer timer;
    private SignUpViewModel viewModel;

    /**
     * Extra keys here must match those read in onCreate; no room model is passed, so a correct
     * code later takes the register path in validateData.
     */
    public static void launchVerification(Context context, String data, String name, String otp, VideoMeetAppInfo.VERIFICATION_TYPE type) {
        Intent intent = new Intent(context, ActivityVerification.class);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("otp", otp);
        context.startActivity(intent);
    }

    /**
     * Adds the RoomModel under "videoMeetConfig", which makes validateData choose startForSignUp.
     * FLAG_ACTIVITY_FORWARD_RESULT passes the calling activity's result target on to this one, so
     * setResult here reaches whoever started the caller.
     */
    public static void launchVerificationAndReturn(Context context, String data, String name, String otp, VideoMeetAppInfo.VERIFICATION_TYPE type, RoomModel model) {
        Intent intent = new Intent(context, ActivityVerification.class);
        intent.putExtra("videoMeetConfig", model);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("otp", otp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        ButterKnife.bind(this);
        mActivity = this;
        viewModel = new ViewModelProvider(this).get(SignUpViewModel.class);

        setSupportActionBar(toolbar);
        setTitle(R.string.verification);

        data = getIntent().getStringExtra("data");
        name = getIntent().getStringExtra("name");
        otp = getIntent().getStringExtra("otp");
        // The cast yields null when no type extra was sent, which the check below guards against.
        type = (VideoMeetAppInfo.VERIFICATION_TYPE) getIntent().getSerializableExtra("type");
        roomModel = (RoomModel) getIntent().getSerializableExtra("videoMeetConfig");
        // If contact, type or code is missing, the title, email note and countdown are all
        // skipped.
        if (!TextUtils.isEmpty(data) && type != null && !TextUtils.isEmpty(otp)) {
            txtTitle.setText(getString(R.string.otp_text, data));
            if (type == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL) {
                tvEmailOtpTxt.setText("* One time password (OTP) has been sent on your email address " + data + ".\nPlease check your email for OTP. If you do not find in your inbox, please check your spam folder.");
                tvEmailOtpTxt.setVisibility(View.VISIBLE);
            }
            startTimer();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED lets a forwarded result receiver tell a back press apart from a finished
        // verification.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick({R.id.btnSendOtp, R.id.resendOtp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSendOtp:
                validateData();
                break;
            case R.id.resendOtp:
                sendOtpNow();
                break;
        }
    }

    private void startTimer() {
        resendOtp.setEnabled(false);
        // Counts 60000 ms in 1000 ms ticks with the resend button disabled until onFinish. The
        // label uses integer division, so 45500 ms left shows 45.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendOtp.setText(getString(R.string.resend_otp_in, "" + millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resendOtp.setEnabled(true);
                resendOtp.setText(getString(R.string.resend));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void validateData() {
        // Trimmed, then compared as an exact string, so " 1234 " matches "1234" but "0123" does
        // not match "123".
        String s_otp = edtOtp.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(s_otp))
            AlertUtils.showAlert(mActivity, R.string.app_name, "OTP Can't be blank");
        else if (!s_otp.equals(otp)) {
            AlertUtils.showAlert(mActivity, R.string.app_name, "OTP not matched");
        } else {
            // roomModel is non-null only when started through launchVerificationAndReturn.
            if (roomModel != null) {
                ActivitySignUp.startForSignUp(mActivity, type, data, name, otp, roomModel);
            } else {
                ActivitySignUp.register(mActivity, type, data, name, otp);
            }
            // Finishing removes this screen, so going back from sign-up does not return here.
            finish();
        }
    }

    private void sendOtpNow() {
        showProgress();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("otp_send", "1");
            params.put("authkey", getString(R.string.auth_key));
            // At most one of mobile or email is added; any other type sends only otp_send and
            // authkey.
            if (type == VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE)
                params.put("mobile", data);
            else if (type == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL) {
                params.put("email", data);
            }
            viewModel.verifySignUp(params, type);
            // The observer is bound to this activity's lifecycle, so responses stop being
            // delivered once it is destroyed.
            viewModel.getSignUpObserver().observe(this, new Observer<String>() {

                @Override
                public void onChanged(@Nullable String response) {
                    hideProgress();
                    if (!TextUtils.isEmpty(response)) {
                        SignUpModel model;
                        try {
                            model = new Gson().fromJson(response, SignUpModel.class);
                        } catch (IllegalStateException | JsonSyntaxException e) {
                            // "data" may come as an empty string; parse it as an empty object instead
                            try {
                                model = new Gson().fromJson(response.replace("\"data\":\"\"", "\"data\":{}"), SignUpModel.class);
                            } catch (JsonSyntaxException e2) {
                                // Neither parse worked: the progress is hidden and nothing is shown.
                                e2.printStackTrace();
                                return;
                            }
                        }
                        // Success needs status 1 and a non-empty otp; the new code replaces the
                        // expected one, so only the latest code passes validateData.
                        if (model.getStatus() == 1) {
                            if (!TextUtils.isEmpty(model.getOtp())) {
                                otp = model.getOtp();
                                Toast.makeText(mActivity, model.getMsg(), Toast.LENGTH_SHORT).show();
                                startTimer();
                            } else
                                onFailed(model.getMsg());
                        } else onFailed(model.getMsg());
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onFailed(final String failureMessage) {
        // Posting to the UI thread lets this be called from any thread, and the isFinishing check
        // keeps the alert off a closing activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (!isFinishing())
                    AlertUtils.showAlert(mActivity, R.string.app_name, failureMessage);
            }
        });
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }
}
