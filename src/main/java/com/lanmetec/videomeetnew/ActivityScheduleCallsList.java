/*
 * Shows the signed-in user's scheduled meetings in a pull-to-refresh list and acts on each row.
 * The list is loaded through callApi, which builds the request parameters and passes them to
 * getConferenceList. The reply is parsed on the main thread into conferencingList, which the
 * adapter was built on, and into plan_model, which is read later when a meeting is started. Row
 * actions arrive in onItemClick and lead to a delete request, sharing, the edit screen, the
 * panelist screen, a password dialog, or a permission check that ends in entering the meeting. The
 * create and edit screens are opened for a result, so the list reloads when they report success.
 */
package com.lanmetec.videomeetnew;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.adapter.ConferencingAdapter;
import com.lanmetec.videomeetnew.pojo.PlanModel;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.CallActionListener;
import com.lanmetec.videomeetnew.util.EmptyRecyclerView;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.util.VideoMeetDataFetcher;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/*Lists the user's scheduled meetings.
 *From here a meeting can be started, shared, edited, deleted,
 * get panelists added or have its password changed.
 */
public class ActivityScheduleCallsList extends AppBaseActivity implements CallActionListener<RoomModel> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listViewConference)
    EmptyRecyclerView listViewConference;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.image_empty_view)
    AppCompatImageView imageEmptyView;
    @BindView(R.id.button_empty_click)
    AppCompatButton buttonEmptyClick;
    @BindView(R.id.emptyViewContainer)
    LinearLayout emptyViewContainer;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;
    /**
     * Set to this activity in onCreate before any other method uses it, and used as the Context
     * for dialogs, toasts and network checks.
     */
    Activity mActivityContext;


    /**
     * Built once in showList on conferencingList itself, so row changes are made on that list and
     * then announced with the notify calls.
     */
    ConferencingAdapter adapter;

    /**
     * Replaced as a whole by onSuccess, shrunk by onDeleteSuccess, and looked up by indexOf when a
     * delete or password change comes back.
     */
    ArrayList<RoomModel> conferencingList = new ArrayList<>();

    /**
     * Request code used for every launch of the create and edit screens; onActivityResult reloads
     * the list only when a result comes back with this code and RESULT_OK.
     */
    int KEY_RESULT = 1000;

    /**
     * Login user read in onCreate; sent as the "username" parameter for list requests and compared
     * with a room's owner to decide which start-meeting checks apply.
     */
    String user_name = "";
    /**
     * Action keys that onItemClick compares against the action string it receives;
     * ACTION_VIEW_LIST and ACTION_DELETE are also passed to callApi to pick the request parameters
     * and the success handler.
     */
    public static final String ACTION_EDIT = "_edit";
    public static final String ACTION_DELETE = "_delete";
    public static final String ACTION_START_CONFRENCE = "_startconf";
    public static final String ACTION_VIEW_ITEM = "_viewitem";
    public static final String ACTION_CHANGE_PWD = "change_pwd";
    public static final String ACTION_VIEW_LIST = "_viewList";
    public static final String ACTION_SHARE = "_share";
    public static final String ACTION_ADD_PANELIST = "add_panelist";

    /**
     * Opens the scheduled meetings screen from any Context with a plain intent, without waiting
     * for a result.
     */
    public static void viewConfrences(Context context) {
        Intent intent = new Intent(context, ActivityScheduleCallsList.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_calls);
        ButterKnife.bind(this);

        // The up arrow shown here is handled by onSupportNavigateUp, which closes the screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.sch_meetings);

        mActivityContext = this;
        UserPojo loguser = SharedPrefUtils.getUserInfo(this);
        if(loguser != null)
            user_name = loguser.getUser();
        else{
            Toast.makeText(mActivityContext, "User Name Is not available", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The adapter has to exist before the first request, because onSuccess calls
        // adapter.notifyDataSetChanged when the reply arrives.
        showMeetingList();
        callApi(ACTION_VIEW_LIST, null);

        // Scrolling down (dy above zero) hides the add button and scrolling up brings it back, so
        // it does not cover rows while the user reads the list.
        listViewConference.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });

        init();

        // A pull-to-refresh sends the same list request as onCreate; the spinner is stopped by the
        // response handler or by onFailed.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callApi(ACTION_VIEW_LIST, null);
            }
        });


    }
    /**
     * Copies the stored profile into the m* fields; only mDisplayName is read afterwards, as the
     * display name set on a room before it is entered.
     */
    private void init(){
        UserPojo pojo = SharedPrefUtils.getUserInfo(this);
        if(pojo != null){
            mUserName = pojo.getUser();
            mPassword = pojo.getPassword();
            mDisplayName = pojo.getName();
            mEmail = pojo.getEmail();
        }
    }

    /*
     * Meeting List UI Init
     */
    private void showMeetingList() {
        // The empty view is shown by the list in place of rows when the adapter has no items.
        imageEmptyView.setImageResource(R.drawable.bg_empty_conferencing);
        listViewConference.setLayoutManager(new LinearLayoutManager(mActivityContext));
        listViewConference.setEmptyView(emptyViewContainer);

        showList();
    }

    /**
     * Just close this activity
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    /*
     * Adapter initialization with list view
     */
    private void showList() {
        adapter = new ConferencingAdapter(conferencingList, this);
        listViewConference.setAdapter(adapter);
    }

    private String mUserName;
    private String mDisplayName;
    private String mPassword;
    private String mEmail;

    /**
     * Asks for microphone and camera through TedPermission and, once granted, fills the room with
     * the host identity and a resolution before entering the meeting. Mode "2" sets resolution
     * 320, mode "1" sets 180, and any other mode leaves the room's resolution unchanged. The mode
     * must be non-null, since equals is called on it. With no network, an alert is shown instead
     * of entering.
     */
    private void joinConference(RoomModel model) {
        TedPermission.with(mActivityContext)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (CommonUtils.isNetworkConnected(mActivityContext)) {
                            model.setUser(SharedPrefUtils.getUserInfo(mActivityContext).getUser());
                            model.setDisplayname(mDisplayName);
                            model.setUserRole("host");
                            if (model.getMode().equals("2")) {
                                model.setResolution(320);
                            } else if (model.getMode().equals("1")) {
                                model.setResolution(180);
                            }
                            VideoMeetActivity.enterInMeeting(mActivityContext, model);
                        } else {
                            AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        // A refusal at the system prompt leads to the same dialog that offers the
                        // app settings.
                        showPermissionDeniedDialog();
                    }
                })
                .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Chooses among three cases: both permissions already granted means the meeting starts at
     * once, permissions that can still be requested get the explanation dialog first, and anything
     * else gets the dialog that points to settings.
     */
    private void goToJoinMeeting(RoomModel model) {

        if (TedPermission.isGranted(mActivityContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            joinConference(model);
        } else if (TedPermission.canRequestPermission(mActivityContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {

            showPermissionRationale(model);
        } else {
            showPermissionDeniedDialog();
        }

    }

    /**
     * Explains why camera and microphone are needed before the system prompt appears; its only
     * button closes the dialog and calls joinConference, which asks for the permissions.
     */
    private void showPermissionRationale(RoomModel model) {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_permission, null);
        AppCompatButton btnAllowAccess = view.findViewById(R.id.btnAllowAccess);
        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);


        // Each permission string must contain a newline: the text before it becomes the bold
        // heading and the rest, starting at the newline, is drawn at 80 percent size. Without a
        // newline, indexOf gives -1 and setSpan rejects that range.
        String cam = getString(R.string.cam_permission);
        SpannableString sSpannCam = new SpannableString(cam);
        sSpannCam.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, cam.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sSpannCam.setSpan(new RelativeSizeSpan(0.8f), cam.indexOf("\n"), cam.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCamera.setText(sSpannCam);

        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);

        String mic = getString(R.string.mic_permission);
        SpannableString sSpannMic = new SpannableString(mic);
        sSpannMic.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mic.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sSpannMic.setSpan(new RelativeSizeSpan(0.8f), mic.indexOf("\n"), mic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMic.setText(sSpannMic);

        AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();

        // requestFeature is called before the dialog is shown; any exception from it is ignored so
        // the dialog still appears, only with the default window features.
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        // A transparent background inset by 64 pixels on every side lets the custom layout draw
        // its own shape, with a margin from the screen edges.
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64);
        dialog.getWindow().setBackgroundDrawable(inset);

        btnAllowAccess.setOnClickListener(v -> {
            dialog.dismiss();
            joinConference(model);
        });

        // Showing a dialog on a finishing activity would fail, so the dialog is skipped then.
        if (!this.isFinishing())
            dialog.show();
    }

    /**
     * Shown when the permissions can no longer be requested from inside the app; Settings
     * dismisses it and opens this app's system settings page, and Close only dismisses it.
     */
    private void showPermissionDeniedDialog() {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_permission_denied, null);
        AppCompatButton btnClose = view.findViewById(R.id.btnClose);
        AppCompatButton btnSettings = view.findViewById(R.id.btnSettings);
        AppCompatTextView tvCamera = view.findViewById(R.id.tvCamera);

        String cam = getString(R.string.cam_permission_);
        SpannableString sSpannCam = new SpannableString(cam);
        sSpannCam.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, cam.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sSpannCam.setSpan(new RelativeSizeSpan(0.8f), cam.indexOf("\n"), cam.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCamera.setText(sSpannCam);


        AppCompatTextView tvMic = view.findViewById(R.id.tvMic);

        String mic = getString(R.string.mic_permission_);
        SpannableString sSpannMic = new SpannableString(mic);
        sSpannMic.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mic.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sSpannMic.setSpan(new RelativeSizeSpan(0.8f), mic.indexOf("\n"), mic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMic.setText(sSpannMic);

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

        btnSettings.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(TedPermission.getSettingIntent(mActivityContext));
        });
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        if (!this.isFinishing())
            dialog.show();
    }


    /**
     * The empty-state button and the floating button both open the create screen, and its result
     * triggers a reload in onActivityResult.
     */
    @OnClick({R.id.button_empty_click, R.id.fab})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_empty_click:
            case R.id.fab:
                ActivityCreateSechaduleCalls.addConference(mActivityContext, KEY_RESULT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == KEY_RESULT) {
            callApi(ACTION_VIEW_LIST, null);
        }
    }

    /**
     * A delete request sends only the room's confrenceid, while every other action sends the user
     * name; both add the auth key from resources. model may be null for anything except a delete.
     * When offline, the refresh spinner is stopped and an alert shown, and no request is made.
     */
    private void callApi(String actionName, RoomModel model) {
        if (CommonUtils.isNetworkConnected(mActivityContext)) {
            showProgress();
            Map<String, String> params = new HashMap<>();
            if (actionName.equals(ACTION_DELETE)) {
                params.put("confrenceid", model.getConfrenceid());
            } else {
                params.put("username", user_name);
            }

            params.put("authkey", getString(R.string.auth_key));
            getConferenceList(actionName, params, model);
        } else {
            swipeRefresh.setRefreshing(false);
            AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
        }

    }

    private void showProgress() {

        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {

        progress.setVisibility(View.GONE);
    }

    /**
     * Plan details taken from the last list reply; onItemClick stores them in preferences and
     * checks their expiry before an owner starts a meeting. They stay null until a list reply has
     * arrived.
     */
    PlanModel plan_model;

    /**
     * Runs on the main thread with a reply whose status is "1". Both "data" and "plan" are parsed
     * with Gson; if either key is absent, optString gives an empty string and Gson returns null
     * for it.
     */
    public void onSuccess(JSONObject response) {
        String msg = response.optString("msg");
        String json = response.optString("data");
        Type listType = new TypeToken<List<RoomModel>>() {
        }.getType();
        List<RoomModel> list = new Gson().fromJson(json, listType);

        String plan_json = response.optString("plan");

        plan_model = new Gson().fromJson(plan_json, PlanModel.class);

        // A null or empty "data" array empties the list and hides the add button.
        if (list != null && list.size() > 0) {
            conferencingList.clear();
            conferencingList.addAll(list);
            fab.setVisibility(View.VISIBLE);
        } else {
            conferencingList.clear();
            fab.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Shows the server message, then takes the row position before removing the model, because
     * indexOf would return -1 once it is gone; the position comes from RoomModel equality. When no
     * rows are left, the add button is hidden and the empty view shown.
     */
    public void onDeleteSuccess(JSONObject response, RoomModel model) {
        String msg = response.optString("msg");

        Toast.makeText(mActivityContext, msg, Toast.LENGTH_SHORT).show();
        int position = conferencingList.indexOf(model);
        adapter.notifyItemRemoved(position);
        conferencingList.remove(model);
        if (conferencingList.size() == 0) {
            fab.setVisibility(View.GONE);
            emptyViewContainer.setVisibility(View.VISIBLE);
        } else {
            fab.show();
        }
    }

    /**
     * Can be called from any thread, because all the UI work is posted to the main thread; it
     * stops both spinners and shows msg as an alert unless the screen is closing.
     */
    public void onFailed(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                swipeRefresh.setRefreshing(false);
                if (!isFinishing())
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, msg);
            }
        });
    }

    /**
     * Sends the request and turns the reply into one of the success handlers or onFailed. The body
     * is read as a string on the callback's thread, before switching to the main thread, since an
     * OkHttp body can be read only once. A non-2xx reply or unreadable JSON shows the raw body
     * through onFailed; a failed read shows the exception message.
     */
    private void getConferenceList(String actionName, Map<String, String> param, RoomModel model) {
        VideoMeetDataFetcher.getConferenceList(actionName, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            hideProgress();
                            JSONObject jobj = null;
                            if (response.isSuccessful()) {
                                try {

                                    jobj = new JSONObject(data);
                                    String status = jobj.optString("status");
                                    // Only status "1" reaches a success handler. Any other status
                                    // just stops the spinners and shows nothing; a body that is
                                    // not valid JSON is shown as it came.
                                    if (status.equals("1")) {

                                        // The action passed in decides the handler, so a delete
                                        // reply goes to onDeleteSuccess with the same model that
                                        // was sent.
                                        if (actionName.equals(ACTION_DELETE)) {
                                            onDeleteSuccess(jobj, model);
                                        } else
                                            onSuccess(jobj);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onFailed(data);
                                }
                            } else {
                                onFailed(data);
                            }
                        }
                    });
                } catch (Exception e) {
                    onFailed(e.getMessage());
                }
            }
        });
    }


    /*
     * Check if given date is less than current date
     */
    private boolean isPastTime(String stringDate) {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date = CommonUtils.parseStingToDate(stringDate, sdf);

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

    /*
     * All item click handle here
     * depending on the action the meeting is started, shared,
     * edited, deleted, gets panelists or has its password changed
     */
    @Override
    public void onItemClick(int pos, String action, RoomModel model) {
        if (model != null) {
            if (action.equals(ACTION_DELETE)) {

                new AlertDialog.Builder(mActivityContext)
                        .setTitle(R.string.confirm_delete)
                        .setMessage(R.string.delete_msg)
                        .setPositiveButton(R.string.delete, (dialog, which) -> {
                            dialog.dismiss();
                            callApi(action, model);
                        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                        .setCancelable(false)
                        .create().show();
            } else if (action.equals(ACTION_SHARE)) {

                if (CommonUtils.isPastTime(model.getConferencescheduletime())) {
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, R.string.past_dt_msg, getString(R.string.ok),
                            (dialog, which) -> {
                                dialog.dismiss();
                                ActivityCreateSechaduleCalls.updateConference(mActivityContext, model, KEY_RESULT);
                            }, getString(R.string.cancel),
                            (dialog, which) -> {
                                dialog.dismiss();
                                shareRoom(model);
                            });
                } else {
                    shareRoom(model);
                }

            } else if (action.equals(ACTION_START_CONFRENCE)) {

                // The latest plan is saved before the meeting starts, so the meeting screen can
                // read it from preferences.
                if (plan_model != null) {
                    SharedPrefUtils.setUserPlan(mActivityContext, plan_model);
                }


                // For a room owned by someone else, a shared-room plan flag of "1" blocks entry
                // with a message; other values go on to the permission check.
                if (!user_name.equals(model.getUsername())) {
                    if (!TextUtils.isEmpty(model.getShareRoomPlan()) && model.getShareRoomPlan().equals("1"))
                        AlertUtils.showAlert(mActivityContext, R.string.app_name, "Plan of the shared room has expired, kindly contact to owner of the room.");
                    else
                        goToJoinMeeting(model);
                } else {
                    // For the owner, a YouTube stream type with a non-empty live stream URL turns
                    // the waiting room flag on ("1") before entry.
                    if (!TextUtils.isEmpty(model.getStreamType()) && model.getStreamType().equalsIgnoreCase("youtube")) {
                        if (!TextUtils.isEmpty(model.getLiveStreamUrl()))
                            model.setWaitingroomenable("1");
                    }
                    // An expire status of "1" in the owner's plan shows the renew dialog (type 1)
                    // in place of entering the meeting; a null plan_model lets entry proceed.
                    if (plan_model != null && !TextUtils.isEmpty(plan_model.getExpireStatus()) && plan_model.getExpireStatus().equals("1")) {
                        showRoomFullErrorDialog(1, getString(R.string.subscription_expired_title), getString(R.string.renew_subscription));
                    } else
                        goToJoinMeeting(model);
                }

            } else if (action.equals(ACTION_VIEW_ITEM)) {
                ActivityCreateSechaduleCalls.updateConference(mActivityContext, model, KEY_RESULT);
            } else if (action.equals(ACTION_EDIT)) {
                ActivityCreateSechaduleCalls.updateConference(mActivityContext, model, KEY_RESULT);
            } else if (action.equals(ACTION_ADD_PANELIST)) {
                ActivityAddPanelist.open(mActivityContext, model);
            } else if (action.equals(ACTION_CHANGE_PWD)) {
                openChangePwdPopup(model);
            }
        }
    }

    /**
     * A type of 1 swaps the OK button for the subscription row, whose Renew button opens the plan
     * page in a browser; other types keep only OK and Cancel. The inset here is 64 pixels on the
     * left and right only.
     */
    private void showRoomFullErrorDialog(int type, String title, String msg) {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_room_full_error, null);
        AppCompatTextView tvAlertTitle = view.findViewById(R.id.tvAlertTitle);
        AppCompatTextView tvFullError = view.findViewById(R.id.tvFullError);
        LinearLayout showSubscriptionBtn = view.findViewById(R.id.llSubscriptionBtn);
        tvFullError.setText(msg);
        tvAlertTitle.setText(title);
        AppCompatButton btnOk = view.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);
        AppCompatButton btnRenew = view.findViewById(R.id.btnRenew);
        if (type == 1) {
            showSubscriptionBtn.setVisibility(View.VISIBLE);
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

        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 64, 0, 64, 0);
        dialog.getWindow().setBackgroundDrawable(inset);

        btnOk.setOnClickListener(v -> {
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        btnRenew.setOnClickListener(v -> {
            dialog.dismiss();
            CommonUtils.openPlanInBrowser(mActivityContext);
        });
        if (!isFinishing())
            dialog.show();

    }

    /**
     * Builds the invitation text from the room and hands it to the shared share helper, with this
     * activity as the starting point.
     */
    private void shareRoom(RoomModel model) {
        String msg = CommonUtils.getShareText(mActivityContext, model);
        CommonUtils.shareRoom(this, msg);
    }


    /**
     * Gives a random five-digit code between 10000 and 29999: nextInt(2) picks 0 or 1 for the
     * leading part. For example, draws of 1 and 4321 give 2 * 10000 + 4321 = 24321. Five digits
     * matches the length the password dialog accepts.
     */
    public String tmpPwd() {
        Random rnd = new SecureRandom();
        int num = (rnd.nextInt(2) + 1) * 10000 + rnd.nextInt(10000);
        return num + "";
    }

    /**
     * Opens a dialog filled with the room's current password. OK accepts an empty field or exactly
     * five characters after trimming, so "1234" is refused with a centred toast while an empty
     * field is sent as an empty password. The auto-generate button replaces the field text with
     * tmpPwd.
     */
    private void openChangePwdPopup(RoomModel model) {
        View view = LayoutInflater.from(mActivityContext).inflate(R.layout.view_chnage_pwd, null);
        AppCompatTextView btnAutoGenPwd = view.findViewById(R.id.btnAutoGenPwd);
        AppCompatButton btnOk = view.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);
        TextInputLayout tvMeetingPwd = view.findViewById(R.id.tvMeetingPwd);
        tvMeetingPwd.getEditText().setText(model.getRoomPass());

        AlertDialog dialog = new AlertDialog.Builder(mActivityContext)
                .setView(view)
                .setCancelable(false)
                .create();

        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }

        // Unlike the other dialogs, this one uses the rounded stroke drawable inset by 40 pixels
        // as its window background.
        InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(inset);

        btnOk.setOnClickListener(v -> {

            String pwd = tvMeetingPwd.getEditText().getText().toString().trim();
            if (pwd.length() > 0 && pwd.length() != 5) {
                Toast toastMessage = Toast.makeText(mActivityContext, getString(R.string.incorrect_pwd), Toast.LENGTH_SHORT);
                toastMessage.setGravity(Gravity.CENTER, 0, 10);
                toastMessage.show();
            } else {
                dialog.dismiss();
                apiChangePwd(model, tvMeetingPwd.getEditText().getText().toString().trim());
            }

        });

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnAutoGenPwd.setOnClickListener(v -> {
            tvMeetingPwd.getEditText().setText(tmpPwd());
        });

        if (!isFinishing())
            dialog.show();

    }

    /**
     * Sends the new password for the room named by model. The reply is handled on the main looper:
     * status "1" stores the password on the model and redraws only that row, and the server
     * message is toasted whatever the status. A body that is not JSON goes to onFailed. The outer
     * catch covers errors thrown while the request is being built or sent and removes the progress
     * overlay.
     */
    private void apiChangePwd(RoomModel model, String room_pass) {
        try {
            showProgress();
            Map<String, String> param = new HashMap<>();
            param.put("authkey", "YOUR_AUTH_KEY");
            param.put("roomname", model.getRoomname());
            param.put("room_pass", room_pass);
            VideoMeetDataFetcher.changeRoomPwd(param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onFailed(e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here, on the callback's thread, before any UI work is
                    // posted to the main looper.
                    String resp = response.body().string();


                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                            try {
                                JSONObject object = new JSONObject(resp);
                                if (object.optString("status").equals("1")) {
                                    model.setRoomPass(room_pass);
                                    adapter.notifyItemChanged(conferencingList.indexOf(model));
                                }
                                Toast.makeText(mActivityContext, object.optString("msg"), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                onFailed(resp);
                            }

                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }
}
