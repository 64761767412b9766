// Stand-in for the Jitsi Meet Android SDK 2.x (not served here) in the customised shape the app
// calls (setConfiguration as well as setFeatureFlag): JitsiMeetConferenceOptions and its Builder.
// The stand-in view reads only the room, subject and server URL; the other conference options
// (mute states, welcome page, user info, feature flags, configuration) are accepted and not used
// by the stand-in (they steered the real SDK's web conference, which this stand-in does not run).
package org.jitsi.meet.sdk;

import java.net.URL;

public class JitsiMeetConferenceOptions {
    private final URL serverURL;
    private final String room;
    private final String subject;

    private JitsiMeetConferenceOptions(Builder builder) {
        serverURL = builder.serverURL;
        room = builder.room;
        subject = builder.subject;
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public String getSubject() {
        return subject;
    }

    public static class Builder {
        private URL serverURL;
        private String room;
        private String subject;

        public Builder setServerURL(URL serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            return this;
        }

        public Builder setVideoMuted(boolean videoMuted) {
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            return this;
        }

        public Builder setFeatureFlag(String flag, String value) {
            return this;
        }

        public Builder setConfiguration(String key, boolean value) {
            return this;
        }

        public Builder setConfiguration(String key, String value) {
            return this;
        }

        public Builder setConfiguration(String key, int value) {
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
