/*
 * Stateless static helpers used across the screens. Server date strings go through one parser and
 * are reformatted for display when they parse; text that doesn't parse is shown as it is. Meeting
 * links and the share text are built from a RoomModel and the base URLs of VideomeetApp, and
 * getShareText reuses the date formatter and getQuickLink. The other methods read network state,
 * device identity and build, and Firebase Remote Config values, or clear the cache directory
 * recursively.
 */
package com.lanmetec.videomeetnew;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmetec.videomeetnew.pojo.RoomModel;

import org.bouncycastle.util.encoders.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network and device facts, the server's dates, the meeting
 * links and sharing, remote config, and local files.
 */
public class CommonUtils {

    /**
     * The server sends "yyyy-MM-dd HH:mm:ss", a schedule time "yyyy-MM-dd HH:mm"; parsing ignores the
     * seconds.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The path of fileName in the "Videomeet" folder on external storage, which is created if
     * missing.
     */
    public static String getFilePath(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Videomeet");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Null when the text doesn't match the format.
     */
    public static Date parseStingToDate(String date, SimpleDateFormat format) {
        try {
            // parse reads from the start of the text and ignores what follows a match, so the
            // ":ss" tail of a full server timestamp is skipped. It throws ParseException when the
            // leading text doesn't fit the pattern.
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseServerDate(String date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        return parseStingToDate(date, new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault()));
    }

    /**
     * A server date in the given pattern, or the text unchanged when it isn't a server date.
     */
    private static String formatServerDate(String date, String pattern) {
        Date parsed = parseServerDate(date);
        // Text that isn't a server date, such as "TBD", is returned as "TBD" rather than null.
        return parsed == null ? date : new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    public static boolean isPastTime(String date) {
        Date parsed = parseServerDate(date);
        // Unparseable text counts as not past. The parsed time uses the device's default time
        // zone, which is the formatter's zone.
        return parsed != null && parsed.before(new Date());
    }

    public static String getOnlyDate(String date) {
        return formatServerDate(date, "dd-MM-yyyy");
    }

    public static String getDateDDMMYYYY(String date) {
        return formatServerDate(date, "dd-MM-yyyy HH:mm");
    }

    public static String getCurrentTime() {
        // Gives a 12-hour clock with an AM/PM marker, in the device locale.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
    }

    /**
     * The join link ActivityQuick opens: "join?p=" + the URL-encoded base64 of
     * "room||||code||||0||||password". An empty code or password is sent as "0", because the
     * parser's tokenizer skips empty fields.
     */
    public static String getQuickLink(RoomModel room, String panelistCode) {
        // Example: room "abc", a null code and password "xyz" give "abc||||0||||0||||xyz".
        String payload = room.getRoomname()
                + "||||" + (TextUtils.isEmpty(panelistCode) ? "0" : panelistCode)
                + "||||" + "0"
                + "||||" + (TextUtils.isEmpty(room.getRoomPass()) ? "0" : room.getRoomPass());
        // Base64 output can contain '+', '/' and '=', which urlEncode escapes; for example, '='
        // becomes "%3D".
        String base64 = Base64.toBase64String(payload.getBytes(StandardCharsets.UTF_8));
        return VideomeetApp.getBaseConferenceUrl() + "join?p=" + urlEncode(base64);
    }

    public static String getCalendarLink(RoomModel room) {
        // The room name is URL-encoded, so a space in it becomes '+'.
        return VideomeetApp.getBaseUrl() + "calendar.php?roomname=" + urlEncode(room.getRoomname());
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8.
            throw new IllegalStateException(e);
        }
    }

    public static String getShareText(Context context, RoomModel room) {
        StringBuilder text = new StringBuilder();
        text.append("You are invited to a ").append(context.getString(R.string.app_name)).append(" meeting.\n");
        text.append("Room: ").append(room.getRoomname()).append("\n");
        // TextUtils.isEmpty is true for null as well as "", so a missing topic, time or password
        // leaves out its whole line.
        if (!TextUtils.isEmpty(room.getTopic())) {
            text.append("Topic: ").append(room.getTopic()).append("\n");
        }
        if (!TextUtils.isEmpty(room.getConferencescheduletime())) {
            // The time is shown as dd-MM-yyyy HH:mm, or raw when it doesn't parse.
            text.append("Time: ").append(getDateDDMMYYYY(room.getConferencescheduletime())).append("\n");
        }
        if (!TextUtils.isEmpty(room.getRoomPass())) {
            text.append("Password: ").append(room.getRoomPass()).append("\n");
        }
        // No panelist code is passed, so the shared link carries "0" in the code field.
        text.append("Join: ").append(getQuickLink(room, null));
        return text.toString();
    }

    public static void shareRoom(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
        context.startActivity(Intent.createChooser(intent, "Share meeting"));
    }

    public static void openPlanInBrowser(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VideomeetApp.getBaseConferenceUrl() + "plans")));
    }

    public static boolean getRemoteConfigBoolean(String key) {
        // Returns the currently activated value, or false for a key that has no value.
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public static String getRemoteConfigString(String key) {
        // Returns the activated value, or an empty string for a key that has no value.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static String phoneAdditionalData(Context context) {
        return "Manufacturer: " + Build.MANUFACTURER
                + ", Model: " + Build.MODEL
                + ", Android: " + Build.VERSION.RELEASE;
    }

    /**
     * Deletes everything in the app's cache directory.
     */
    public static void trimCache(Context context) {
        // listFiles returns null when the directory can't be listed; the cache directory itself is
        // kept.
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    private static void deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. For a
        // plain file, listFiles returns null and only the delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
