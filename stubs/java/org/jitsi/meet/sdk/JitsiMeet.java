// Stand-in for the Jitsi Meet Android SDK 2.x (not served here): JitsiMeet, the holder of the
// process-wide default conference options that every JitsiMeetView.join() combines with its own.
package org.jitsi.meet.sdk;

public class JitsiMeet {
    private static JitsiMeetConferenceOptions defaultConferenceOptions;

    public static JitsiMeetConferenceOptions getDefaultConferenceOptions() {
        return defaultConferenceOptions;
    }

    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultConferenceOptions = options;
    }
}
