// Stand-in for the Jitsi Meet Android SDK 2.x (not served here) in the customised shape the app
// calls (setConfiguration as well as setFeatureFlag): JitsiMeetConferenceOptions and its Builder.
// The options are kept as the SDK keeps them; the stand-in view reads the room, subject and
// server URL, while the feature flags, configuration and user info stay with the options (they
// steered the real SDK's web conference, which this stand-in does not run).
package org.jitsi.meet.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JitsiMeetConferenceOptions {
    private final URL serverURL;
    private final String room;
    private final String subject;
    private final Boolean audioOnly;
    private final Boolean audioMuted;
    private final Boolean videoMuted;
    private final Boolean welcomePageEnabled;
    private final JitsiMeetUserInfo userInfo;
    private final Map<String, Object> featureFlags;
    private final Map<String, Object> configuration;

    private JitsiMeetConferenceOptions(Builder builder) {
        serverURL = builder.serverURL;
        room = builder.room;
        subject = builder.subject;
        audioOnly = builder.audioOnly;
        audioMuted = builder.audioMuted;
        videoMuted = builder.videoMuted;
        welcomePageEnabled = builder.welcomePageEnabled;
        userInfo = builder.userInfo;
        featureFlags = new HashMap<>(builder.featureFlags);
        configuration = new HashMap<>(builder.configuration);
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
        private Boolean audioOnly;
        private Boolean audioMuted;
        private Boolean videoMuted;
        private Boolean welcomePageEnabled;
        private JitsiMeetUserInfo userInfo;
        private final Map<String, Object> featureFlags = new HashMap<>();
        private final Map<String, Object> configuration = new HashMap<>();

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
            this.audioOnly = audioOnly;
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            this.audioMuted = audioMuted;
            return this;
        }

        public Builder setVideoMuted(boolean videoMuted) {
            this.videoMuted = videoMuted;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            this.welcomePageEnabled = enabled;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            featureFlags.put(flag, value);
            return this;
        }

        public Builder setFeatureFlag(String flag, String value) {
            featureFlags.put(flag, value);
            return this;
        }

        public Builder setFeatureFlag(String flag, int value) {
            featureFlags.put(flag, value);
            return this;
        }

        public Builder setConfiguration(String key, boolean value) {
            configuration.put(key, value);
            return this;
        }

        public Builder setConfiguration(String key, String value) {
            configuration.put(key, value);
            return this;
        }

        public Builder setConfiguration(String key, int value) {
            configuration.put(key, value);
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
