/*
 * Launcher that shows either sign-in or the meeting-list and profile buttons, depending on whether
 * SharedPrefUtils holds user info. Visibility is recomputed on each resume and when the profile
 * returns RESULT_OK. Button taps arrive through the binding's onViewClicked and open the matching
 * screen.
 */
package com.lanmetec.videomeetnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetec.videomeetnew.util.SharedPrefUtils;

/**
 * Launcher. Signed out it offers sign in; signed in it offers the meeting list and the profile.
 */
public class MainActivity extends AppBaseActivity {

    /**
     * Request code passed to ActivityProfile.openProfile and matched again in onActivityResult.
     */
    private static final int REQUEST_PROFILE = 100;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnSignIn)
    AppCompatButton btnSignIn;
    @BindView(R.id.btnMyMeetings)
    AppCompatButton btnMyMeetings;
    @BindView(R.id.btnProfile)
    AppCompatButton btnProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding runs after setContentView, so the views exist, and before setSupportActionBar,
        // which needs the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume means that coming back from sign-in shows the signed-in buttons
        // without any extra result handling.
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile returns RESULT_OK after an update or a logout.
        if (requestCode == REQUEST_PROFILE && resultCode == RESULT_OK) {
            refresh();
        }
    }

    private void refresh() {
        // The user counts as signed in exactly when stored user info is non-null.
        boolean signedIn = SharedPrefUtils.getUserInfo(this) != null;
        btnSignIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        btnMyMeetings.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        btnProfile.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btnSignIn, R.id.btnMyMeetings, R.id.btnProfile})
    public void onViewClicked(View view) {
        // Each button has its own id; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btnSignIn:
                startActivity(new Intent(this, ActivitySignIn.class));
                break;
            case R.id.btnMyMeetings:
                ActivityScheduleCallsList.viewConfrences(this);
                break;
            case R.id.btnProfile:
                ActivityProfile.openProfile(this, REQUEST_PROFILE);
                break;
        }
    }
}
