/*
 * Lets a user ask the server to send their password, starting from an email address, a 10-digit
 * mobile number or a user name. A tap on the send button sorts the input. An email or mobile
 * number first goes through a lookup on SignUpViewModel that resolves the user name, and that user
 * name then goes to the password request. Both requests are posted through the view model and
 * answered through LiveData observers tied to this activity, which hide the progress overlay and
 * show the server's message. Failures are reported as an alert through onFailed.
 */
package com.lanmetec.videomeetnew;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.ForgotPwdModel;
import com.lanmetec.videomeetnew.pojo.SignUpModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;
import com.lanmetec.videomeetnew.viewmodel.SignUpViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import rk.emailvalidator.emailvalidator4j.EmailValidator;

public class ActivityForgotPwd extends AppBaseActivity {

    private static final String TAG = "ActivityForgotPwd";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.btnSendOtp)
    AppCompatButton btnSendOtp;
    private Activity mActivityContext;
    @BindView(R.id.edtData)
    TextInputLayout edtData;
    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;
    /**
     * Obtained once in onCreate from this activity's ViewModelProvider, so it survives
     * configuration changes. Both requests and their observers go through it.
     */
    private SignUpViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);

        ButterKnife.bind(this);
        mActivityContext = this;
        setSupportActionBar(toolbar);
        setTitle(R.string.forgot_pwd);

        viewModel = new ViewModelProvider(this).get(SignUpViewModel.class);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen, with no other cleanup.
        finish();
    }

    @OnClick(R.id.btnSendOtp)
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btnSendOtp:
                // Input is trimmed and lower-cased before it is sorted, so user names also reach
                // the server in lower case.
                String input = edtData.getEditText().getText().toString().trim().toLowerCase();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mActivityContext, "Enter Email/Mobile Number/User Name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isDigitsOnly(input)) {
                    if (input.length() != 10) {
                        Toast.makeText(mActivityContext, "Please enter 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                    } else {
                        findUserNameByEmailOrMobile(input, VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE);
                    }
                } else if (input.contains("@")) {
                    EmailValidator eValidator = new EmailValidator();
                    if (!eValidator.isValid(input)) {
                        Toast.makeText(mActivityContext, "Please enter correct email", Toast.LENGTH_SHORT).show();
                    } else {
                        findUserNameByEmailOrMobile(input, VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL);
                    }
                } else {
                    sendPasswordToEmailOrMobile(input);
                }
                break;
        }
    }

    /**
     * Posts the user name with the auth key. Status 1 shows the server's message and closes the
     * screen on Ok, and any other status goes to onFailed. A null response only hides the
     * progress.
     */
    private void sendPasswordToEmailOrMobile(String userName) {
        showProgress("Sending password ...");
        try {
            Map map = new HashMap();
            map.put("username", userName);
            map.put("authkey", getString(R.string.auth_key));
            viewModel.sendPwd(map);
            // A new observer is added on each call. The lifecycle owner removes them all when this
            // activity is destroyed.
            viewModel.getForgotPwdObserver().observe(this, new Observer<ForgotPwdModel>() {
                @Override
                public void onChanged(ForgotPwdModel response) {
                    hideProgress();
                    if (response != null) {
                        if (response.getStatus() == 1) {
                            AlertUtils.showAlert(mActivityContext, R.string.app_name, response.getMsg(), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            onFailed(response.getMsg());
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress(String msg) {
        // An empty message leaves the previous text in place but still shows the overlay.
        if (!TextUtils.isEmpty(msg)) {
            progressMsg.setText(msg);
            progressMsg.setVisibility(View.VISIBLE);
        }
        showProgress();
    }

    /**
     * Resolves the user name for an email or mobile number and, on success, passes it to
     * sendPasswordToEmailOrMobile, so one tap can show two progress messages in turn.
     */
    private void findUserNameByEmailOrMobile(String emailOrMobile, VideoMeetAppInfo.VERIFICATION_TYPE verificationType) {

        showProgress("searching ...");
        try {
            Map map = new HashMap();
            map.put("otp_send", "0");
            map.put("authkey", getString(R.string.auth_key));
            // Only the key matching verificationType carries the input. Any other type would send
            // neither key.
            if (verificationType == VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE) {
                map.put("mobile", emailOrMobile);
            } else if (verificationType == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL) {
                map.put("email", emailOrMobile);
            }

            viewModel.verifySignUp(map, verificationType);
            viewModel.getSignUpObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String response) {
                    hideProgress();
                    // An empty response hides the progress and shows nothing.
                    if (!TextUtils.isEmpty(response)) {

                        SignUpModel signUpModel = null;
                        try {
                            signUpModel = new Gson().fromJson(response, SignUpModel.class);
                        } catch (IllegalStateException | JsonSyntaxException exception) {

                            // The server may send an empty string instead of an object for "data"
                            try {
                                signUpModel = new Gson().fromJson(response.replace("\"data\":\"\"", "\"data\":{}"), SignUpModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A response that fails both parses leaves signUpModel null, and the user
                        // sees no message.
                        if (signUpModel != null) {
                            if (signUpModel.getStatus() == 1) {
                                UserPojo userPojo = signUpModel.getData();
                                if (userPojo != null && !TextUtils.isEmpty(userPojo.getUser())) {
                                    sendPasswordToEmailOrMobile(userPojo.getUser());
                                } else {
                                    onFailed(emailOrMobile + " not registered with us.");
                                }
                            } else {
                                onFailed(signUpModel.getMsg());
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
     * Public and wrapped in runOnUiThread so it can be called from any thread. It hides the
     * progress every time but skips the alert while the activity is finishing.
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

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }
}
