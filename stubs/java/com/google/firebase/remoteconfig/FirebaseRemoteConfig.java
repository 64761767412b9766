// Stand-in for Firebase Remote Config (it cannot start without a Google project):
// FirebaseRemoteConfig. With no fetched values and no in-app defaults, the real one answers its
// static defaults, false for booleans and "" for strings; so does this one.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    private static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public String getString(String key) {
        return DEFAULT_VALUE_FOR_STRING;
    }
}
