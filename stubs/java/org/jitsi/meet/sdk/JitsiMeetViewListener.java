// Stand-in for the Jitsi Meet Android SDK 2.x (not served here): JitsiMeetViewListener, the
// conference events a JitsiMeetView reports (JitsiMeetActivity implements it).
package org.jitsi.meet.sdk;

import java.util.Map;

public interface JitsiMeetViewListener {
    void onConferenceJoined(Map<String, Object> data);

    void onConferenceTerminated(Map<String, Object> data);

    void onConferenceWillJoin(Map<String, Object> data);
}
