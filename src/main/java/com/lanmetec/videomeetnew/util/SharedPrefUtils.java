/*
 * Wraps one private SharedPreferences file behind static getters and setters, reopening it through
 * getPreferences on every call. Strings are stored as given. The user and plan go through a fresh
 * Gson each time, so each read builds a new object, and changes must be written back with the
 * matching setter. Writes use apply(), which updates memory at once and saves to disk in the
 * background. The dev URL getters return null unless a value was stored.
 */
package com.lanmetec.videomeetnew.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanmetec.videomeetnew.pojo.PlanModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;

import java.util.HashSet;
import java.util.Set;

/**
 * Everything the app keeps between runs, in the private preferences file "videomeet_prefs". The
 * user and the plan are stored as Gson JSON; no stored user means signed out.
 */
public class SharedPrefUtils {
    private static final String PREFS_NAME = "videomeet_prefs";

    private static final String KEY_DEV_CONFERENCE_URL = "dev_conference_url";
    private static final String KEY_DEV_API_BASE_URL = "dev_api_base_url";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_PLAN = "user_plan";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CACHE_EMAIL = "cache_email";
    private static final String KEY_POLLS = "polls";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getDevConferenceUrl(Context context) {
        return getPreferences(context).getString(KEY_DEV_CONFERENCE_URL, null);
    }

    public static String getDevApiBaseUrl(Context context) {
        return getPreferences(context).getString(KEY_DEV_API_BASE_URL, null);
    }

    public static UserPojo getUserInfo(Context context) {
        // With nothing stored, Gson.fromJson receives null and returns null, which
        // UpdatePushTokenServer checks before sending a token.
        return new Gson().fromJson(getPreferences(context).getString(KEY_USER_INFO, null), UserPojo.class);
    }

    public static void setUserInfo(Context context, UserPojo user) {
        getPreferences(context).edit().putString(KEY_USER_INFO, new Gson().toJson(user)).apply();
    }

    public static PlanModel getUserPlan(Context context) {
        return new Gson().fromJson(getPreferences(context).getString(KEY_USER_PLAN, null), PlanModel.class);
    }

    public static void setUserPlan(Context context, PlanModel plan) {
        getPreferences(context).edit().putString(KEY_USER_PLAN, new Gson().toJson(plan)).apply();
    }

    public static void logout(Context context) {
        // Only the user and the plan are removed. The device id, token, cached email and answered
        // polls all survive a logout.
        getPreferences(context).edit().remove(KEY_USER_INFO).remove(KEY_USER_PLAN).apply();
    }

    public static void setDeviceId(Context context, String deviceId) {
        getPreferences(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getToken(Context context) {
        return getPreferences(context).getString(KEY_TOKEN, null);
    }

    public static void setCacheEmail(Context context, String email) {
        getPreferences(context).edit().putString(KEY_CACHE_EMAIL, email).apply();
    }

    public static String getCacheEmail(Context context) {
        // Defaults to an empty string, unlike the other string getters here, which default to
        // null.
        return getPreferences(context).getString(KEY_CACHE_EMAIL, "");
    }

    /**
     * Ids of the polls answered on this device.
     */
    public static Set<String> getPolls(Context context) {
        // The returned set must not be modified, since SharedPreferences may hand out its own
        // stored instance.
        return getPreferences(context).getStringSet(KEY_POLLS, new HashSet<>());
    }

    public static void setPoll(Context context, String pollId) {
        // A new set is written each time because changing the instance SharedPreferences returned
        // may not be saved. Adding an id that is already there leaves the set as it was.
        Set<String> polls = new HashSet<>(getPolls(context));
        polls.add(pollId);
        getPreferences(context).edit().putStringSet(KEY_POLLS, polls).apply();
    }
}
