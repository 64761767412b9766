/*
 * Builds and sends the app's HTTP POST calls to the backend PHP endpoints. Each public method
 * appends a fixed path to the URL from VideomeetApp.getBaseUrl; some choose that path from a type
 * or purpose argument. It then encodes the caller's data as a form body, adds a no-cache header
 * and hands the call to Firebase Performance's OkHttp wrapper to run asynchronously. Nothing is
 * returned: the caller's OkHttp Callback receives the response or the failure. No state is kept
 * between calls.
 */
package com.lanmetec.videomeetnew.util;

import android.content.Context;

import com.lanmetec.videomeetnew.VideomeetApp;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class VideoMeetDataFetcher {

    /**
     * Content types for the string-body helpers: createJSONBody sends a JSONObject's toString()
     * under JSON, and createRawBody sends an already serialized string under RAW.
     */
    public static final MediaType JSON = MediaType.parse("application/json");
    public static final MediaType RAW = MediaType.parse("application/octet-stream");

    private static RequestBody createJSONBody(JSONObject json) {
        return createRequestBody(JSON, json.toString());

    }

    private static RequestBody createRawBody(String rawJSON) {
        return createRequestBody(RAW, rawJSON);
    }

    /**
     * Both string helpers end here; OkHttp encodes the string as UTF-8 when the media type names
     * no charset.
     */
    private static RequestBody createRequestBody(MediaType mediaType, String json) {
        return RequestBody.create(mediaType, json);
    }

    /**
     * Each map entry becomes a URL-encoded form field in the map's iteration order, so a HashMap
     * gives no fixed field order. An empty map yields an empty form body.
     */
    private static RequestBody createBodyFromMap(Map<String, String> data) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        return formBodyBuilder.build();
    }

    /**
     * Works like createBodyFromMap but takes mixed value types. The empty-string concatenation
     * stringifies each value, so 42 becomes "42", true becomes "true" and a null value becomes the
     * text "null".
     */
    private static RequestBody createBodyFromMap2(Map<String, Object> data) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            formBodyBuilder.add(entry.getKey(), "" + entry.getValue());
        }
        return formBodyBuilder.build();
    }

    /**
     * A new client is built for each request. The read timeout is one minute, so the server may go
     * up to a minute between reads before the call fails with a timeout; the other timeouts keep
     * OkHttp's defaults.
     */
    private static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
    }


    /**
     * register
     *
     * @param type
     * @param data     input data
     * @param callback okhttp callback
     */
    public static void registerUser(VideoMeetAppInfo.VERIFICATION_TYPE type, Map<String, String> data, Callback callback) {
        // The base URL is joined by plain string concatenation, so it must already end with the
        // path separator for the endpoint names to form a valid path.
        String url = VideomeetApp.getBaseUrl();

        // MOBILE posts to success.php and EMAIL to emailreg.php. Any other type, including null,
        // leaves the URL as the bare base URL.
        if(type == VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE){
            url = url+"success.php";
        }else if(type == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL){
            url = url+"emailreg.php";
        }


        // Every method here uses this request shape: a POST with a form body and a cache-control:
        // no-cache header.
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();

        // enqueue returns at once, and the callback later runs on an OkHttp worker thread, so any
        // UI work inside it must be moved to the main thread. The Firebase wrapper records timing
        // for the call before delegating.
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    /**
     * Verify User
     *
     * @param type
     * @param data     input data
     * @param callback okhttp callback
     */
    public static void verifyUser(VideoMeetAppInfo.VERIFICATION_TYPE type, Map<String, String> data, Callback callback) {
        // The OTP endpoint is picked by type in the same way registerUser picks its registration
        // endpoint; an unmatched type again posts to the base URL.
        String url = VideomeetApp.getBaseUrl();

        if (type == VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE) {
            url = url + "send_otp_api.php";
        } else if (type == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL) {
            url = url + "send_otp_mail.php";
        }

        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();

        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    /**
     * Forgot password
     *
     * @param data     input data
     * @param callback okhttp callback
     */
    public static void forgotPasword(Map<String, String> data, Callback callback) {
        // The endpoint is fixed with no branching, and the map's entries are sent unchanged as
        // form fields.
        String url = VideomeetApp.getBaseUrl();

        url = url + "forgotpassword.php";


        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();

        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    /**
     * Add or update conference
     *
     * @param data     input data
     * @param callback okhttp callback
     */
    public static void addUpdateConference(String purpose, Map<String, Object> data, Callback callback) {
        // Uses createBodyFromMap2 so callers can pass non-string values such as numbers, which are
        // sent in their string forms.
        String url = VideomeetApp.getBaseUrl();

        url = url + "conference.php/";
        // purpose must be non-null because equals is called on it. "_add" yields
        // conference.php/add and "_update" yields conference.php/update; anything else posts to
        // conference.php/ with no action segment.
        if (purpose.equals("_add")) {
            url = url + "add";
        } else if (purpose.equals("_update")) {
            url = url + "update";
        }

        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap2(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);

    }


    /**
     * Conference list or delete
     *
     * @param data     input data
     * @param callback okhttp callback
     */
    public static void getConferenceList(String purpose, Map<String, String> data, Callback callback) {
        // One method serves two actions: "_viewList" posts to conference.php/confrencelist and
        // "_delete" posts to conference.php/delete, both with a string-only form body. A null
        // purpose throws NullPointerException.
        String url = VideomeetApp.getBaseUrl();

        url = url + "conference.php/";
        if (purpose.equals("_viewList")) {
            url = url + "confrencelist";
        }else if (purpose.equals("_delete")) {
            url = url + "delete";
        }

        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();

        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }


    /**
     * sendFeedback
     *
     * @param context  android application context
     * @param data     input data
     * @param callback okhttp callback
     */
    public static void sendFeedback(final Context context, Map<String, Object> data,
                                    Callback callback) {

        // The URL keeps the trailing slash after feedback.php, and values of any type are
        // stringified through createBodyFromMap2.
        String url = VideomeetApp.getBaseUrl();
        url = url + "feedback.php/";
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap2(data))
                .addHeader("cache-control", "no-cache")
                .build();

        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }


    public static void joinMeetingHistory(final Context context, Map<String, Object> data,
                                          Callback callback) {
        String url = VideomeetApp.getBaseUrl();

        // The segment after the script name selects the action. joinMeetingHistory and
        // updateMeetingHistory share this script and differ only in that segment.
        url = url + "conference_history_detail.php/conference_history_detail";
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap2(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    public static void updateMeetingHistory(Map<String, Object> data,
                                            Callback callback) {
        String url = VideomeetApp.getBaseUrl();

        url = url + "conference_history_detail.php/conference_history_detail_update";
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap2(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }


    /**
     * The three waiting-room methods share conference_waiting.php and differ only in the action
     * segment: add here, deletewaitingparticipantbyid in leaveWaitingRoom and getstatus in
     * checkHostArrived.
     */
    public static void enterInWaitingRoom(Map<String, String> data,
                                          Callback callback) {
        String url = VideomeetApp.getBaseUrl();

        url = url + "conference_waiting.php/add";
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    public static void leaveWaitingRoom(Map<String, String> data,
                                        Callback callback) {
        String url = VideomeetApp.getBaseUrl();
        url = url + "conference_waiting.php/deletewaitingparticipantbyid";
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    public static void checkHostArrived(Map<String, String> data,
                                        Callback callback) {
        String url = VideomeetApp.getBaseUrl();
        url = url + "conference_waiting.php/getstatus";
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    public static void addOrDeletePanelist(String purpose, Map<String, Object> data, Callback
            callback) {
        String url = VideomeetApp.getBaseUrl();
        url = url + "participants.php/";
        // Five purposes are mapped under participants.php/: "add_panelist" to add,
        // "delete_panelist" to delete, "list_panelist" to participantlist, "code" to
        // participantcodeexpire and "edit" to edit. An unmatched purpose posts to
        // participants.php/ alone, and a null purpose throws NullPointerException.
        if (purpose.equals("add_panelist")) {
            url = url + "add";
        } else if (purpose.equals("delete_panelist")) {
            url = url + "delete";
        } else if (purpose.equals("list_panelist")) {
            url = url + "participantlist";
        } else if (purpose.equals("code")) {
            url = url + "participantcodeexpire";
        } else if (purpose.equals("edit")) {
            url = url + "edit";
        }

        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap2(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    /**
     * Posts string fields to conference.php/roompassupdate, the same script that
     * addUpdateConference and getConferenceList use.
     */
    public static void changeRoomPwd(Map<String, String> data, Callback
            callback) {
        String url = VideomeetApp.getBaseUrl();
        url = url + "conference.php/roompassupdate";
        Request request = new Request.Builder()
                .url(url)
                .post(createBodyFromMap(data))
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

    /**
     * Here the caller builds the body, so it can be any OkHttp RequestBody, such as a multipart
     * body; its content type is whatever that body declares.
     */
    public static void updateProfile(RequestBody data, Callback
            callback) {
        String url = VideomeetApp.getBaseUrl();
        url = url + "profile.php/updateprofile";
        Request request = new Request.Builder()
                .url(url)
                .post(data)
                .addHeader("cache-control", "no-cache")
                .build();
        FirebasePerfOkHttpClient.enqueue(getOkHttpClient().newCall(request), callback);
    }

}
