/*
 * Keeps the application context in a static field from onCreate and returns the conference and API
 * base URLs. Each prefers a non-empty value saved in shared preferences and otherwise uses a fixed
 * default.
 */
package com.lanmetec.videomeetnew;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanmetec.videomeetnew.util.SharedPrefUtils;

public class VideomeetApp extends Application {
    /**
     * Set only in onCreate; both getters read preferences through it.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
    }

    public static String getBaseConferenceUrl() {
        String url = SharedPrefUtils.getDevConferenceUrl(context);
        if (!TextUtils.isEmpty(url))
            return url;

        return "https://bridge01.conference.example/";
    }

    public static String getBaseUrl() {
        String url = SharedPrefUtils.getDevApiBaseUrl(context);
        if (!TextUtils.isEmpty(url))
            return url;

        return "https://api.conference.example/v2/";
    }

}
