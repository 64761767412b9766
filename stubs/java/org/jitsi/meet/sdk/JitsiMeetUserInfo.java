// Stand-in for the Jitsi Meet Android SDK 2.x (not served here): JitsiMeetUserInfo, the user's
// display name, email and avatar handed to the conference with the options; accepted and not
// used by the stand-in (its view shows no participants).
package org.jitsi.meet.sdk;

import java.net.URL;

public class JitsiMeetUserInfo {
    public void setDisplayName(String displayName) {
    }

    public void setEmail(String email) {
    }

    public void setAvatar(URL avatar) {
    }
}
