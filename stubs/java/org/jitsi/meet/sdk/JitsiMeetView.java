// Stand-in for the Jitsi Meet Android SDK 2.x (not served here): JitsiMeetView. The real view
// renders a React Native conference backed by a Jitsi server; this plain one joins no server: it
// shows the room (and subject) with a Leave button, reports will-join and joined to its listener
// on the main thread, and reports terminated when Leave is pressed. The URL it reports is the
// server URL (the SDK's default server when none is set) followed by the room name.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JitsiMeetView extends FrameLayout {
    private static final String DEFAULT_SERVER_URL = "https://meet.jit.si";

    private JitsiMeetViewListener listener;

    public JitsiMeetView(Context context) {
        super(context);
    }

    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    /**
     * Combines the options with JitsiMeet's defaults (the options win). Without a room there is
     * no conference to join (the welcome page is the SDK's answer to that), so nothing is shown
     * or reported.
     */
    public void join(JitsiMeetConferenceOptions options) {
        JitsiMeetConferenceOptions defaults = JitsiMeet.getDefaultConferenceOptions();
        String room = options != null && options.getRoom() != null ? options.getRoom()
                : defaults != null ? defaults.getRoom() : null;
        String subject = options != null && options.getSubject() != null ? options.getSubject()
                : defaults != null ? defaults.getSubject() : null;
        URL serverURL = options != null && options.getServerURL() != null ? options.getServerURL()
                : defaults != null ? defaults.getServerURL() : null;

        removeAllViews();
        if (TextUtils.isEmpty(room))
            return;

        String server = serverURL != null ? serverURL.toString() : DEFAULT_SERVER_URL;
        Map<String, Object> data = new HashMap<>();
        data.put("url", server.replaceAll("/+$", "") + "/" + room);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(TextUtils.isEmpty(subject) ? room : room + "\n" + subject);
        Button leave = new Button(getContext());
        leave.setText("Leave");
        leave.setOnClickListener(v -> leave(data));
        content.addView(title);
        content.addView(leave);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        post(() -> {
            if (listener != null)
                listener.onConferenceWillJoin(data);
        });
        post(() -> {
            if (listener != null)
                listener.onConferenceJoined(data);
        });
    }

    /**
     * Ends the conference: the view is emptied, the ongoing-conference service stops (the SDK
     * stops it when its conference ends) and the listener hears terminated.
     */
    private void leave(Map<String, Object> data) {
        removeAllViews();
        JitsiMeetOngoingConferenceService.abort(getContext());
        if (listener != null)
            listener.onConferenceTerminated(data);
    }

    public void dispose() {
        removeAllViews();
        listener = null;
    }
}
