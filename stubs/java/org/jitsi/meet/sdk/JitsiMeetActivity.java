// Stand-in for the Jitsi Meet Android SDK 2.x (not served here): JitsiMeetActivity in the
// customised shape the app overrides (AppCompatActivity base, public Map-typed listener methods).
// As in stock 2.x, onCreate makes a JitsiMeetView the content and, unless extraInitialize()
// says it did the work, calls initialize(), which joins with the default options; a terminated
// conference finishes the activity, and destroying it stops the ongoing-conference service.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

public class JitsiMeetActivity extends AppCompatActivity implements JitsiMeetViewListener {
    private static final String TAG = "JitsiMeetSDK";

    private JitsiMeetView jitsiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jitsiView = new JitsiMeetView(this);
        jitsiView.setListener(this);
        setContentView(jitsiView);

        if (!extraInitialize()) {
            initialize();
        }
    }

    protected boolean extraInitialize() {
        return false;
    }

    protected void initialize() {
        jitsiView.join(JitsiMeet.getDefaultConferenceOptions());
    }

    protected JitsiMeetView getJitsiView() {
        return jitsiView;
    }

    @Override
    public void onDestroy() {
        JitsiMeetOngoingConferenceService.abort(this);
        super.onDestroy();
    }

    @Override
    public void onConferenceJoined(Map<String, Object> data) {
        Log.d(TAG, "Conference joined: " + data);
    }

    @Override
    public void onConferenceTerminated(Map<String, Object> data) {
        Log.d(TAG, "Conference terminated: " + data);
        finish();
    }

    @Override
    public void onConferenceWillJoin(Map<String, Object> data) {
        Log.d(TAG, "Conference will join: " + data);
    }
}
