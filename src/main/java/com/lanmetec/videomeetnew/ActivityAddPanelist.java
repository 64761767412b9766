/*
 * Manages a room's panelists over one endpoint. onCreate reads the room from the "config" extra
 * and requests the list. The add button checks the name and email before it sends an add request,
 * and each list row has a delete button that sends that row's id. All three requests go through
 * callApi, which adds the auth key and room name, shows the progress overlay and handles the reply
 * on the UI thread. A list reply rebuilds the rows. A successful add or delete shows the server
 * message and requests the list again, so the rows are redrawn from the server's copy after each
 * change.
 */
package com.lanmetec.videomeetnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.VideoMeetDataFetcher;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import rk.emailvalidator.emailvalidator4j.EmailValidator;

/**
 * Lists a room's panelists (name, email, join code) and adds or deletes them.
 */
public class ActivityAddPanelist extends AppBaseActivity {

    /**
     * Purpose strings passed to VideoMeetDataFetcher.addOrDeletePanelist. callApi also compares
     * against them to decide how to read the reply, so each one must stay distinct.
     */
    private static final String LIST_PANELIST = "list_panelist";
    private static final String ADD_PANELIST = "add_panelist";
    private static final String DELETE_PANELIST = "delete_panelist";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edtName)
    TextInputLayout edtName;
    @BindView(R.id.edtEmail)
    TextInputLayout edtEmail;
    @BindView(R.id.btnAddPanelist)
    AppCompatButton btnAddPanelist;
    @BindView(R.id.panelistContainer)
    LinearLayout panelistContainer;
    @BindView(R.id.tvEmpty)
    AppCompatTextView tvEmpty;
    @BindView(R.id.progress)
    RelativeLayout progress;

    /**
     * Context for toasts, alerts and inflation inside the anonymous callbacks, where this refers
     * to the callback object instead of the activity.
     */
    private Activity mActivityContext;
    /**
     * Room whose panelists are shown. callApi reads its name for every request, so the launching
     * intent must carry it under "config".
     */
    private RoomModel roomModel;

    /**
     * One entry of the panelist list reply.
     */
    private static class Panelist {
        /**
         * Gson fills these fields by name, so they must match the keys in the list reply. id is
         * sent back in delete requests, and code is shown in each row.
         */
        String id;
        String name;
        String email;
        String code;
    }

    /**
     * The room is passed as a Serializable under "config", and onCreate reads it back with
     * getSerializableExtra.
     */
    public static void open(Context context, RoomModel roomModel) {
        Intent intent = new Intent(context, ActivityAddPanelist.class);
        intent.putExtra("config", roomModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_panelist);

        // Must run before the toolbar or any other bound field is used, because those fields stay
        // null until binding.
        ButterKnife.bind(this);
        mActivityContext = this;
        roomModel = (RoomModel) getIntent().getSerializableExtra("config");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.panelist_screen_title);

        // The list is requested once here. Later reloads come only from a successful add or
        // delete.
        callApi(LIST_PANELIST, new HashMap<>());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back closes the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.btnAddPanelist)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAddPanelist:
                String name = edtName.getEditText().getText().toString().trim();
                String email = edtEmail.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mActivityContext, "Enter name", Toast.LENGTH_SHORT).show();
                } else if (!new EmailValidator().isValid(email)) {
                    Toast.makeText(mActivityContext, "Please enter correct email", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh map is built for each click because callApi writes the auth key and
                    // room name into the map it receives.
                    Map<String, Object> params = new HashMap<>();
                    params.put("name", name);
                    params.put("email", email);
                    callApi(ADD_PANELIST, params);
                }
                break;
        }
    }

    /**
     * Every request carries the auth key and the room name. Add and delete reload the list when
     * they succeed.
     */
    private void callApi(String purpose, Map<String, Object> params) {
        // With no network, only the alert appears. The overlay is not shown and no request is
        // sent.
        if (!CommonUtils.isNetworkConnected(mActivityContext)) {
            AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
            return;
        }
        showProgress();
        // These keys are written after the caller's entries, so they replace any same-named keys
        // the caller put in.
        params.put("authkey", getString(R.string.auth_key));
        params.put("roomname", roomModel.getRoomname());
        VideoMeetDataFetcher.addOrDeletePanelist(purpose, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailed switches to the UI thread itself, so it can be called from this
                // background callback.
                onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread; the views are changed on the UI thread.
                String data = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        try {
                            // Only the string "1" in "status" counts as success. optString turns a
                            // missing status into an empty string, which counts as failure.
                            JSONObject jobj = new JSONObject(data);
                            boolean ok = jobj.optString("status").equals("1");
                            if (purpose.equals(LIST_PANELIST)) {
                                // A failed list reply passes null. showPanelists treats that like
                                // an empty list and shows the empty text, and the server's message
                                // is not shown.
                                List<Panelist> list = ok ? new Gson().fromJson(jobj.optString("data"),
                                        new TypeToken<List<Panelist>>() {
                                        }.getType()) : null;
                                showPanelists(list);
                            } else if (ok) {
                                Toast.makeText(mActivityContext, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                                if (purpose.equals(ADD_PANELIST)) {
                                    edtName.getEditText().setText("");
                                    edtEmail.getEditText().setText("");
                                }
                                // The reload is a second request, so the overlay shows again until
                                // the list reply arrives.
                                callApi(LIST_PANELIST, new HashMap<>());
                            } else {
                                onFailed(jobj.optString("msg"));
                            }
                        } catch (Exception e) {
                            onFailed(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the container, then inflates one row per panelist, each with a delete listener that
     * captures that panelist's id. The empty text is set from the child count after the loop, so
     * both null and an empty list show it. With three panelists, three rows are added and the text
     * is hidden.
     */
    private void showPanelists(List<Panelist> list) {
        panelistContainer.removeAllViews();
        if (list != null) {
            for (Panelist panelist : list) {
                // The container is passed only to supply layout params. attachToRoot is false
                // because the row is added explicitly after it is filled.
                View row = LayoutInflater.from(mActivityContext).inflate(R.layout.item_panelist, panelistContainer, false);
                ((AppCompatTextView) row.findViewById(R.id.tvName)).setText(panelist.name);
                ((AppCompatTextView) row.findViewById(R.id.tvEmail)).setText(panelist.email);
                ((AppCompatTextView) row.findViewById(R.id.tvCode)).setText(panelist.code);
                row.findViewById(R.id.btnDelete).setOnClickListener(v -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", panelist.id);
                    callApi(DELETE_PANELIST, params);
                });
                panelistContainer.addView(row);
            }
        }
        tvEmpty.setVisibility(panelistContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts to the UI thread, hides the overlay, and shows the message in an alert unless the
     * activity is finishing.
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
     * One overlay is shared by all requests, so a reply to any request hides it, even while
     * another request is still pending.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }
}
