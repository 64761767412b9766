/*
 * Logs a user in either with a username and password or with a Google account's email, posting the
 * form through SignInViewModel and parsing the JSON string its sign-in LiveData emits into a
 * SignInModel. Both paths end in loginUser, which on status 1 stores the user and plan in
 * SharedPrefUtils, queues a push-token update, and then shows either a plan summary dialog or,
 * when a RoomModel came in through startForLogin, a join prompt. Joining first checks camera and
 * microphone permissions, showing rationale or denied dialogs as needed, and then opens the
 * meeting, attendee view, file download or waiting room screen based on the room's fields. A
 * progress overlay is shown before each request and hidden when a response or failure arrives.
 */
package com.lanmetec.videomeetnew;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.PlanModel;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.SignInModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.push.UpdatePushTokenServer;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;
import com.lanmetec.videomeetnew.viewmodel.MainViewModel;
import com.lanmetec.videomeetnew.viewmodel.SignInViewModel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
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

public class ActivitySignIn extends AppBaseActivity {
    private static final String TAG = "ActivitySignIn";

    /**
     * Holds this activity, set in onCreate; it is the Context for toasts, dialogs and launches,
     * including from inside anonymous listeners where "this" would be the listener.
     */
    private Activity mActivityContext;
    /**
     * Performs both the username and the email sign-in requests; its getSignInObserver LiveData is
     * the channel through which either response reaches this screen.
     */
    private SignInViewModel viewModel;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edtUserName)
    TextInputLayout edtUserName;
    @BindView(R.id.edtPassword)
    TextInputLayout edtPassword;
    @BindView(R.id.btnSignIn)
    AppCompatButton btnSignIn;
    @BindView(R.id.btnForgotPwd)
    AppCompatButton btnForgotPwd;
    @BindView(R.id.btnSignUp)
    AppCompatButton btnSignUp;

    private static final String EXTRA_START_DATE = "start_date";
    private static final String EXTRA_END_DATE = "end_date";
    private static final String EXTRA_LINK_DESC = "link_desc";

    /**
     * Overlay covering the form while a request runs; toggled only through showProgress and
     * hideProgress.
     */
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;

    /**
     * Request code sent with the Google sign-in intent and matched in onActivityResult to pick out
     * that result from others.
     */
    private final int RC_SIGN_IN = 11111;
    @BindView(R.id.button_google_sign_in)
    AppCompatButton buttonGoogleSignIn;

    /**
     * Built in onCreate with email requested on top of the default profile; signed out again in
     * onDestroy.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private MainViewModel mainViewModel;

    /**
     * Room passed by startForLogin under "videoMeetConfig", or null for a plain login; when set,
     * sign-up is hidden and a successful login leads to the join prompt instead of the plan
     * dialog.
     */
    private RoomModel roomModel;
    /**
     * FCM registration token filled asynchronously in onStart; stays unset if the fetch fails or
     * has not completed yet.
     */
    private String token;

    /**
     * Entry point for logging in before joining a room; the RoomModel goes in as a Serializable
     * extra that onCreate reads back under the same "videoMeetConfig" key.
     */
    public static void startForLogin(Context context, RoomModel roomModel) {
        Intent starter = new Intent(context, ActivitySignIn.class);
        starter.putExtra("videoMeetConfig", roomModel);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Must follow setContentView so the bound views exist, and precede any use of a bound
        // field such as toolbar below.
        ButterKnife.bind(this);
        mActivityContext = this;

        // Providers scoped to this activity hand back the same ViewModel instances across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(SignInViewModel.class);
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        setSupportActionBar(toolbar);
        setTitle(R.string.login);

// Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // getSerializableExtra returns null when the extra is absent, which is how a plain login
        // is told apart from a room login.
        roomModel = (RoomModel) (getIntent().getSerializableExtra("videoMeetConfig"));
        if (roomModel != null) {
            // With a room to join, the form keeps sign-in, forgot password and Google sign-in but
            // drops sign-up.
            btnSignUp.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests the current FCM token on every start; the Task completion listener runs on the
        // main thread, so assigning the field there needs no synchronization.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                // On failure the error is only logged and the previous token value, if any, is
                // kept.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());

                    return;
                }
                token = task.getResult();

            }
        });
    }


    /**
     * The toolbar's up arrow goes through onBackPressed, so both routes close the screen the same
     * way.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes without starting any other screen, so the activity below it in the task, if
        // any, becomes visible.
        finish();
    }

    /**
     * One handler for three buttons, dispatched by the clicked view's id.
     */
    @OnClick({R.id.btnSignIn, R.id.btnForgotPwd, R.id.btnSignUp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSignIn:
                // Both fields are trimmed, so surrounding spaces are dropped before the check and
                // before sending; getEditText assumes each TextInputLayout wraps an EditText.
                String strUser = edtUserName.getEditText().getText().toString().trim();
                String strUpass = edtPassword.getEditText().getText().toString().trim();
                // Checks run in order, so with both fields empty only "Enter User Name" is shown.
                if (TextUtils.isEmpty(strUser))
                    Toast.makeText(mActivityContext, "Enter User Name", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(strUpass))
                    Toast.makeText(mActivityContext, "Enter Password", Toast.LENGTH_SHORT).show();
                else {
                    // Connectivity is checked before the overlay appears; offline, only a toast is
                    // shown and no request is made.
                    if (CommonUtils.isNetworkConnected(mActivityContext)) {
                        try {
                            showProgress("Checking credentials ...");
                            // Form fields are username, password and the auth_key string resource.
                            Map<String, String> postParam = new HashMap<>();
                            postParam.put("username", strUser);
                            postParam.put("password", strUpass);
                            postParam.put("authkey", getString(R.string.auth_key));
                            // Registering the observer after starting the request still works
                            // because LiveData hands its current value to an observer when it
                            // becomes active.
                            viewModel.signInUsername(postParam);
                            viewModel.getSignInObserver().observe(this, new Observer<String>() {
                                @Override
                                public void onChanged(@Nullable final String response) {
                                    // The overlay is hidden on every emission; an empty response
                                    // ends here with no message.
                                    hideProgress();
                                    if (!TextUtils.isEmpty(response)) {
                                        SignInModel signInModel = null;
                                        // The first parse takes the response as is; if Gson fails,
                                        // the retry rewrites "data":"" to "data":{} so an
                                        // empty-string data field can map onto the object type,
                                        // e.g. {"status":0,"msg":"m","data":""} becomes
                                        // {"status":0,"msg":"m","data":{}}. If the retry also
                                        // fails, signInModel stays null and loginUser does
                                        // nothing.
                                        try {
                                            signInModel = new Gson().fromJson(response, SignInModel.class);
                                        } catch (IllegalStateException | JsonSyntaxException exception) {
                                            try {
                                                signInModel = new Gson().fromJson(response.replace("\"data\":\"\"", "\"data\":{}"),
                                                        SignInModel.class);
                                            } catch (JsonSyntaxException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                        // Empty email and name mark this as the password path, so
                                        // status 0 falls to the plain message branch; the typed
                                        // password is passed so it can be stored with the user.
                                        loginUser(signInModel, "", "", strUpass);
                                    }
                                }
                            });
                        }catch (Exception e){
                            // Exceptions while building or starting the request are only printed.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivityContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.btnForgotPwd:
                // This screen finishes after the launch, so backing out of the forgot-password
                // screen does not return here.
                startActivity(new Intent(mActivityContext, ActivityForgotPwd.class));
                finish();
                break;

            case R.id.btnSignUp:
                // Same as forgot password: sign-up options replace this screen rather than
                // stacking on it.
                startActivity(new Intent(mActivityContext, ActivitySignUpOptions.class));
                finish();
                break;
        }
    }

    /**
     * Shared end point of both sign-in paths. A null model, from an unparsable response, does
     * nothing; status 1 saves the session and continues; status 0 with a Google email offers
     * registration; anything else shows the server's msg.
     */
    private void loginUser(SignInModel signInModel, String emailGoogleAccess, String nameGoogleAccess, String strUpass) {
        if (signInModel != null) {
            if (signInModel.getStatus() == 1) {
                UserPojo userPojo = signInModel.getData();
                PlanModel planModel = signInModel.getPlan();
                // Only the password path supplies a password; the Google path passes "", so the
                // stored user keeps whatever password the server data held.
                if (!TextUtils.isEmpty(strUpass)) {
                    userPojo.setPassword(strUpass.trim());
                }
                // The user is stored before any join, since joinConference reads it back from
                // SharedPrefUtils rather than taking it as an argument.
                SharedPrefUtils.setUserInfo(mActivityContext, userPojo);
                SharedPrefUtils.setUserPlan(mActivityContext, planModel);
                Log.d(TAG, "loginUser: starting push token update work");
                // Uses the application context so the queued work is not tied to this activity,
                // which may finish right after.
                UpdatePushTokenServer.enqueueWork(getApplicationContext(),
                        new Intent().setAction(UpdatePushTokenServer.ACTION_UPDATE_TOKEN));
                // Room logins go to the join prompt; plain logins get the plan summary.
                if (roomModel != null) {
                    showLoginSuccessAndJoin();
                } else {
                    showSuccessDialog(userPojo, planModel);
                }
            } else if (signInModel.getStatus() == 0 && !TextUtils.isEmpty(emailGoogleAccess)) {
                // Status 0 on the Google path shows user_not_exist formatted with that address;
                // "No" just dismisses, "Yes" opens sign-up prefilled with the email and display
                // name under EMAIL verification.
                String msg = getString(R.string.user_not_exist, emailGoogleAccess);
                AlertUtils.showAlert(mActivityContext, R.string.app_name, msg, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivitySignUp.register(mActivityContext, VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL,
                                        emailGoogleAccess, nameGoogleAccess, "");
                                // Finishing after the launch makes the sign-up screen replace this
                                // one.
                                finish();
                            }
                        });
            } else {
                // Covers every other status, including status 0 from the password path, showing
                // the server's msg text.
                AlertUtils.showAlert(mActivityContext, R.string.app_name, signInModel.getMsg());
            }
        }
    }

    /**
     * Non-cancelable dialog whose only way out is the Join button, which starts the permission
     * check and join flow.
     */
    private void showLoginSuccessAndJoin() {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_text, null);
        AppCompatTextView tvText = view.findViewById(R.id.tvText);
        // The literal adds a space before " " + name, so a room named "Daily" reads "...meeting
        // room  Daily." with two spaces.
        String userMsg = "You are successfully logged-in to attend meeting room " + " " + roomModel.getRoomname() + ".\n" +
                "Your name and mobile number will be known to host.";
        SpannableString ss = new SpannableString(userMsg);
        // The bold span runs from the first indexOf the room name to that index plus its length;
        // e.g. a five-letter name starting at index i is bolded from i to i+5.
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), userMsg.indexOf(roomModel.getRoomname()),
                userMsg.indexOf(roomModel.getRoomname()) + roomModel.getRoomname().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvText.setText(ss);
        AppCompatButton btnJoinNow = view.findViewById(R.id.btnJoin);

        Dialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {
            // Called after create() but before show(), while the dialog's content is not yet set;
            // any exception is ignored and the dialog shows with its default window features.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        // InsetDrawable's single inset is in pixels and applies to all four sides, giving a
        // 40-pixel margin around the stroke_bg_corner background.
        InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(inset);

        // The dialog is dismissed before the join flow so it does not stay under the rationale or
        // denied dialogs.
        btnJoinNow.setOnClickListener(v -> {
            dialog.dismiss();
            goToJoinMeeting(roomModel);
        });

        // Showing a dialog on a finishing activity can fail on its window token, so it is skipped
        // in that case.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Posts to the UI thread because it hides the overlay and may show an alert, both of which
     * must run on the main thread; no alert is shown while the activity is finishing.
     */
    public void onFailed(String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (!isFinishing())
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, strMsg);
            }
        });
    }

    /**
     * Shows the overlay only; the message text keeps whatever was set last.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null message leaves the message view as it was and just shows the overlay.
     */
    private void showProgress(String message) {
        if (!TextUtils.isEmpty(message)) {
            progressMsg.setText(message);
            progressMsg.setVisibility(View.VISIBLE);
        }
        showProgress();
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * No-argument overload for the Google button, separate from the view-id handler. The overlay
     * shown here is hidden in handleSignInResult on both success and failure.
     */
    @OnClick(R.id.button_google_sign_in)
    public void onViewClicked() {
        if(CommonUtils.isNetworkConnected(mActivityContext)) {
            showProgress();
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
        else{
            AlertUtils.showAlert(mActivityContext,R.string.app_name,getString(R.string.no_internet));
        }
    }

    /**
     * The result is parsed for RC_SIGN_IN whatever the resultCode; a cancelled chooser yields a
     * failed task that surfaces as ApiException in handleSignInResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult(ApiException.class) either returns the account or throws that exception, so only a
     * successful sign-in reaches the email check.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully
            String emailGoogleAccess = account.getEmail();
            String nameGoogleAccess = account.getDisplayName();
            // Check for registration
            Map<String, String> postParam = new HashMap<>();
            postParam.put("email", emailGoogleAccess);
            postParam.put("otp_send", "0");
            postParam.put("authkey", getString(R.string.auth_key));
            viewModel.signInEmail(postParam);
            viewModel.getSignInObserver().observe(ActivitySignIn.this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable final String response) {
                    hideProgress();
                    if (!TextUtils.isEmpty(response)) {
                        SignInModel signInModel = null;
                        try {
                            signInModel = new Gson().fromJson(response, SignInModel.class);
                        } catch (IllegalStateException | JsonSyntaxException exception) {
                            try {
                                signInModel = new Gson().fromJson(response.replace("\"data\":\"\"", "\"data\":{}"),
                                        SignInModel.class);
                            } catch (JsonSyntaxException e2) {
                                e2.printStackTrace();
                            }
                        }
                        // Passes the Google email and name so a status 0 reply can offer
                        // registration, and an empty password so none is stored.
                        loginUser(signInModel, emailGoogleAccess, nameGoogleAccess, "");
                    }
                }
            });
        } catch (ApiException e) {
            // A failed or cancelled Google sign-in only hides the overlay and logs, under the
            // literal tag "TAG"; the user sees no message.
            hideProgress();
            Log.d("TAG", "signInResult:failed code=" + e.getMessage());
        }
    }

    /**
     * Signs the Google client out when the screen is destroyed; signOut returns a Task that is not
     * awaited, and thrown exceptions are only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleSignInClient != null) {
            try {
                mGoogleSignInClient.signOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the non-cancelable plan summary from the stored plan; Upgrade leads to the upgrade
     * info dialog and Close opens MainActivity and finishes.
     */
    private void showSuccessDialog(UserPojo user, PlanModel plan) {
        // Validity rules: expireStatus "0" with an expire date gives the date from getOnlyDate;
        // "0" with no date keeps never_expire1; any other value, or empty, gives the expired
        // label.
        String validTill = getString(R.string.never_expire1);
        if (!TextUtils.isEmpty(plan.getExpireStatus()) && plan.getExpireStatus().equals("0")) {
            if (!TextUtils.isEmpty(plan.getExpireDt())) {
                validTill = CommonUtils.getOnlyDate(plan.getExpireDt().trim());
            }
        } else {
            validTill = getString(R.string.expired);
        }
        String participants = "Unlimited";
        String duration = "Unlimited";
        // Empty or "0" means Unlimited; e.g. a duration of "45" shows "45 Minutes" and
        // participants "100" shows "100 Maximum". Both getters must return non-null since trim is
        // called before the empty check.
        if (!TextUtils.isEmpty(plan.getTimeDuration().trim()) && !plan.getTimeDuration().trim().equals("0")) {
            duration = plan.getTimeDuration().trim() + " Minutes";
        }
        if (!TextUtils.isEmpty(plan.getTotalParticipants().trim()) && !plan.getTotalParticipants().trim().equals("0")) {
            participants = plan.getTotalParticipants().trim() + " Maximum";
        }
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_user_plans_login, null);
        AppCompatTextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Welcome " + user.getName() + " to VideoMeet.\n You can now host your conferences and webinars.");
        AppCompatTextView tvPlanName = view.findViewById(R.id.tvPlanName);
        tvPlanName.setText(plan.getPlanname().trim());
        AppCompatTextView tvParticipants = view.findViewById(R.id.tvMaxParticiapnts);
        tvParticipants.setText("Participants : " + participants);
        AppCompatTextView tvDuration = view.findViewById(R.id.tvDuration);
        tvDuration.setText("Duration : " + duration);
        AppCompatTextView tvValidTill = view.findViewById(R.id.tvValidTill);
        // The styled part starts at indexOf(validTill), normally 13, the length of the "Valid Till
        // : " prefix, and runs to the end.
        String spanText = "Valid Till : " + validTill;
        SpannableString ss = new SpannableString(spanText);
        // Red is added only when expireStatus is exactly "1"; bold applies in every case.
        if (plan.getExpireStatus().equals("1"))
            ss.setSpan(new ForegroundColorSpan(Color.RED), spanText.indexOf(validTill), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), spanText.indexOf(validTill), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvValidTill.setText(ss);
        AppCompatTextView tvTextOne = view.findViewById(R.id.tvTextOne);
        AppCompatTextView tvTextTwo = view.findViewById(R.id.tvTextTwo);
        // An amount of exactly "0" fills the two free-plan texts; any other amount hides both
        // lines.
        if (!TextUtils.isEmpty(plan.getAmount()) && plan.getAmount().equals("0")) {
            tvTextOne.setText(getString(R.string.free));
            tvTextTwo.setText(getString(R.string.free_text));
        } else {
            tvTextOne.setVisibility(View.GONE);
            tvTextTwo.setVisibility(View.GONE);
        }
        AppCompatButton btnUpgrade = view.findViewById(R.id.btnUpgrade);
        AppCompatButton btnClose = view.findViewById(R.id.btnClose);

        Dialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        // A transparent background with a 32-pixel inset lets the inflated layout supply its own
        // look.
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 32);
        dialog.getWindow().setBackgroundDrawable(inset);
        btnUpgrade.setOnClickListener(v -> {
            dialog.dismiss();
            showDialogUpgradeInfo();
        });
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivityContext, MainActivity.class));
            finish();
        });
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Both camera and microphone must be granted before any join route is opened.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Already granted goes straight to joinConference; if TedPermission reports the permissions
     * can still be requested, the rationale dialog comes first; otherwise the denied dialog
     * pointing to settings is shown.
     */
    private void goToJoinMeeting(RoomModel roomModel) {
        if (TedPermission.isGranted(mActivityContext, permissions))
            joinConference(roomModel);
        else {
            if (TedPermission.canRequestPermission(mActivityContext, permissions))
                showPermissionRationale(roomModel);
            else
                showPermissionDeniedDialog();
        }
    }

    /**
     * Runs the TedPermission check even when already granted; routing happens only in
     * onPermissionGranted, so every join path passes through it.
     */
    private void joinConference(RoomModel roomModel) {
        TedPermission.with(mActivityContext)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            if (CommonUtils.isNetworkConnected(mActivityContext)) {
                                // The user is read back from SharedPrefUtils, where loginUser
                                // stored it before the join prompt appeared.
                                UserPojo userPojo = SharedPrefUtils.getUserInfo(mActivityContext);
                                roomModel.setParticipantEmail(userPojo.getEmail());
                                // Routes are tried in order: the room's own user enters the
                                // meeting directly; then a stream type starting with "youtube" or
                                // "videomeet" plus a live URL opens the attendee view; then
                                // "enableFileDownload" plus a URL opens the download screen; then
                                // waiting room "1" opens the waiting room; else the meeting. E.g.
                                // a non-owner with stream type "youtube_live" and a URL gets the
                                // attendee view even with the waiting room on.
                                if (userPojo !=null && userPojo.getUser().equals(roomModel.getUser())){
                                    VideoMeetActivity.enterInMeeting(mActivityContext, roomModel);
                                }else if(!TextUtils.isEmpty(roomModel.getStreamType()) && ((roomModel.getStreamType().startsWith("youtube")
                                        || (roomModel.getStreamType().startsWith("videomeet")))) && !TextUtils.isEmpty(roomModel.getLiveStreamUrl())){
                                    ActivityAttendeeView.openAttendeeView(mActivityContext,roomModel);
                                }
                                else if(!TextUtils.isEmpty(roomModel.getStreamType()) && (roomModel.getStreamType().equals("enableFileDownload"))
                                        && !TextUtils.isEmpty(roomModel.getLiveStreamUrl())){
                                    ActivityFileDownload.openDownloadFile(mActivityContext,roomModel);
                                }
                                else if(roomModel.getWaitingroomenable()!=null && roomModel.getWaitingroomenable().equals("1")) {
                                    ActivityWaiting.enterInWaitingRoom(mActivityContext, roomModel);
                                }
                                else {
                                    VideoMeetActivity.enterInMeeting(mActivityContext, roomModel);
                                }
                                // Finishes after whichever route was taken, so backing out of the
                                // meeting does not land on the login form.
                                finish();
                            } else {
                                AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
                            }

                        } catch (Exception ex) {
                            // Any exception while routing is only printed and the screen stays
                            // open.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        // A denial from the system prompt ends in the same dialog as permissions
                        // that can no longer be requested.
                        showPermissionDeniedDialog();
                    }
                })
                .setPermissions(permissions)

                .check();
    }

    /**
     * Each permission string is split at its first newline: the head is bold and the rest shown at
     * 80% size; e.g. "Camera\nFor video" bolds 0 to 6 and shrinks 6 to the end. The strings must
     * contain a newline, since indexOf returns -1 otherwise and setSpan rejects that range.
     */
    private void showPermissionRationale(RoomModel config) {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_permission, null);
        AppCompatButton btnAllowAccess = view.findViewById(R.id.btnAllowAccess);
        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);
        String cameraText = getString(R.string.cam_permission);
        SpannableString cameraSpan = new SpannableString(cameraText);
        cameraSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, cameraText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cameraSpan.setSpan(new RelativeSizeSpan(0.8f), cameraText.indexOf("\n"), cameraText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCamera.setText(cameraSpan);
        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);
        String micText = getString(R.string.mic_permission);
        SpannableString micSpan = new SpannableString(micText);
        micSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, micText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        micSpan.setSpan(new RelativeSizeSpan(0.8f), micText.indexOf("\n"), micText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMic.setText(micSpan);
        Dialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64);
        dialog.getWindow().setBackgroundDrawable(inset);

        // Allow Access runs joinConference, whose TedPermission check raises the system permission
        // prompt.
        btnAllowAccess.setOnClickListener(view1 -> {
            dialog.dismiss();
            joinConference(config);
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Same text formatting as the rationale dialog but with the cam_permission_ and
     * mic_permission_ strings; Settings opens the app's settings page and leaves this screen open,
     * while Close finishes the screen.
     */
    private void showPermissionDeniedDialog() {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_permission_denied, null);
        AppCompatButton btnClose = view.findViewById(R.id.btnClose);
        AppCompatButton btnSettings = view.findViewById(R.id.btnSettings);
        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);
        String cameraText = getString(R.string.cam_permission_);
        SpannableString cameraSpan = new SpannableString(cameraText);
        cameraSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, cameraText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cameraSpan.setSpan(new RelativeSizeSpan(0.8f), cameraText.indexOf("\n"), cameraText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCamera.setText(cameraSpan);
        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);
        String micText = getString(R.string.mic_permission_);
        SpannableString micSpan = new SpannableString(micText);
        micSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, micText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        micSpan.setSpan(new RelativeSizeSpan(0.8f), micText.indexOf("\n"), micText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMic.setText(micSpan);
        Dialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64);
        dialog.getWindow().setBackgroundDrawable(inset);

        btnSettings.setOnClickListener(view1 -> {
            dialog.dismiss();
            startActivity(TedPermission.getSettingIntent(mActivityContext));
        });
        btnClose.setOnClickListener(view1 -> {
            dialog.dismiss();
            finish();
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Unlike the other dialogs this one is cancelable; OK opens the plan page in a browser and
     * finishes, while the close icon only dismisses, leaving this screen shown.
     */
    private void showDialogUpgradeInfo() {

        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_redirect_upgrade_plan, null);
        AppCompatButton btnOk = view.findViewById(R.id.btnOk);
        AppCompatImageButton btnClose = view.findViewById(R.id.btnClose);

        Dialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(true)
                .create();
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(inset);

        btnOk.setOnClickListener(view1 -> {
            dialog.dismiss();
            CommonUtils.openPlanInBrowser(mActivityContext);
            finish();
        });
        btnClose.setOnClickListener(view1 -> {
            dialog.dismiss();
        });

        if (!isFinishing()) {
            dialog.show();
        }

    }
}
