/*
 * Wraps each backend endpoint in a method that POSTs caller-supplied parameters to the base URL
 * plus a relative path, and returns a MutableLiveData the caller observes for the result. Each
 * public method builds a form-encoded request through createRequest or createRequest2, makes a
 * fresh OkHttpClient, and enqueues the call through the Firebase Performance wrapper, so the
 * method returns before any network work is done. The callbacks run on an OkHttp background thread
 * and use postValue to hand the outcome to the main thread. The outcome is the raw body string, a
 * Gson-parsed model or an ApiResponse; all methods but fetchRoomDetails post null on a network
 * failure. The only state shared between calls is the lazily made singleton.
 */
package com.lanmetec.videomeetnew.api;

import androidx.lifecycle.MutableLiveData;

import com.lanmetec.videomeetnew.VideomeetApp;
import com.lanmetec.videomeetnew.pojo.AddRoomModel;
import com.lanmetec.videomeetnew.pojo.ForgotPwdModel;
import com.lanmetec.videomeetnew.pojo.TimeZonePojo;
import com.lanmetec.videomeetnew.util.ApiResponse;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import timber.log.Timber;

public class ApiRepo {
    private static final String TAG = "ApiRepo";
    /**
     * The single shared instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static ApiRepo apiRepo;
    /**
     * Media type for JSON bodies; only createBody uses it.
     */
    private final MediaType JSON = MediaType.parse("application/json");
    private final MediaType RAW = MediaType.parse("application/octet-stream");


    /**
     * Private so that instances come only from getInstance.
     */
    private ApiRepo() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ApiRepo getInstance() {
        if (apiRepo == null) {
            apiRepo = new ApiRepo();
        }
        return apiRepo;
    }

    /**
     * Sends the string as is under the given media type, so the caller must make the content match
     * the type.
     */
    private RequestBody createRequestBody(MediaType mediaType, String content) {
        return RequestBody.create(mediaType, content);
    }

    /**
     * Serialises the object with toString and sends it as application/json, unlike the two map
     * builders, which send form-url-encoded fields.
     */
    private RequestBody createBody(JSONObject jsonObject) {
        return RequestBody.create(JSON, jsonObject.toString());
    }

    /**
     * Each map entry becomes one form field, in the map's iteration order; an empty map gives an
     * empty form. Every value must already be a String.
     */
    private RequestBody createBodyFromMap(Map<String, String> body) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        return formBuilder.build();
    }

    /**
     * Turns each value into text by string concatenation, so non-String values can be sent: an
     * Integer 5 is sent as "5", true as "true", and a null value as the text "null".
     */
    private RequestBody createBodyFromMap2(Map<String, Object> body) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            formBuilder.add(entry.getKey(), "" + entry.getValue());
        }
        return formBuilder.build();
    }

    /**
     * POST request with a JSON body and a no-cache header.
     */
    private Request createRequest(String endpoint, JSONObject jsonObject) {
        RequestBody body = createBody(jsonObject);
        return new Request
                .Builder()
                .url(endpoint)
                .post(body)
                .addHeader("cache-control", "no-cache")
                .build();
    }

    /**
     * The raw Map is passed on unchecked, so every key and value must be a String. A non-String
     * value throws ClassCastException while the form is built, on the caller's thread and before
     * anything is enqueued.
     */
    private Request createRequest(String endpoint, Map params) {
        RequestBody body = createBodyFromMap(params);
        return new Request
                .Builder()
                .url(endpoint)
                .post(body)
                .addHeader("cache-control", "no-cache")
                .build();
    }

    /**
     * Same request shape as createRequest, but built with createBodyFromMap2 so the map may hold
     * numbers or other objects.
     */
    private Request createRequest2(String endpoint, Map params) {
        RequestBody body = createBodyFromMap2(params);
        return new Request
                .Builder()
                .url(endpoint)
                .post(body)
                .addHeader("cache-control", "no-cache")
                .build();
    }

    /**
     * A new client is built for each call; only the read timeout is raised, to one minute, and the
     * other timeouts keep OkHttp's defaults.
     */
    private static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Unlike the other methods, a network failure posts an ApiResponse that wraps the exception,
     * not null. Observers must therefore look inside the ApiResponse to tell success from failure.
     */
    public MutableLiveData<ApiResponse> fetchRoomDetails(Map params) {
        MutableLiveData<ApiResponse> data = new MutableLiveData<>();

        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.FETCH_ROOM_DETAILS, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("fetchRoomDetails" + e);
                // postValue is needed because this callback runs on a background thread, where
                // setValue would throw.
                data.postValue(new ApiResponse(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // string() reads the whole body and closes it, so it can be read only once. Any
                // HTTP status reaches onResponse, so the body of an error response is wrapped the
                // same way as a normal one.
                ApiResponse apiResponse = new ApiResponse(body.string());
                data.postValue(apiResponse);
            }
        });
        // Returned at once, before the request completes; the observer receives the single posted
        // value later.
        return data;
    }

    /**
     * Posts the raw body text for the caller to parse, or null on a network failure; failures are
     * not logged here.
     */
    public MutableLiveData<String> verifyPanelist(Map params) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.VERIFY_PANELIST_CODE, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                data.postValue(body.string());
            }
        });
        return data;
    }

    /**
     * Same shape as verifyPanelist, but against the second panelist-verification path, and it logs
     * the failure.
     */
    public MutableLiveData<String> verifyPanelist2(Map params) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.VERIFY_PANELIST_CODE2, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("verifyPanelist2" + e);
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                data.postValue(body.string());
            }
        });
        return data;
    }

    /**
     * Parses the body into TimeZonePojo with Gson. A read error, a parse error and a network
     * failure all post null, and an empty body also gives null because Gson returns null for it.
     */
    public MutableLiveData<TimeZonePojo> getTimezones(Map params) {
        MutableLiveData<TimeZonePojo> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.TIMEZONES_INFO, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("getTimezones" + e);
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    TimeZonePojo obj = new Gson().fromJson(body.string(), TimeZonePojo.class);
                    data.postValue(obj);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A body that is not JSON posts null, the same as a network failure.
                    data.postValue(null);
                } catch (IOException e) {
                    e.printStackTrace();
                    data.postValue(null);
                }
            }
        });
        return data;
    }


    /**
     * Catches every Exception, not just parse errors, so any problem while reading or parsing the
     * body posts null instead of escaping the callback.
     */
    public MutableLiveData<AddRoomModel> addRoom(Map params) {
        MutableLiveData<AddRoomModel> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.ADD_NEW_ROOM, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Gson gson = new Gson();
                    AddRoomModel obj = gson.fromJson(response.body().string(), AddRoomModel.class);
                    data.postValue(obj);
                } catch (Exception e) {
                    data.postValue(null);
                }
            }
        });
        return data;
    }

    /**
     * Same handling as addRoom against the update path, and it parses the reply into the same
     * AddRoomModel. It also logs network failures.
     */
    public MutableLiveData<AddRoomModel> updateRoom(Map params) {
        MutableLiveData<AddRoomModel> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.UPDATE_ROOM, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("updateRoom" + e);
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Gson gson = new Gson();
                    AddRoomModel obj = gson.fromJson(response.body().string(), AddRoomModel.class);
                    data.postValue(obj);
                } catch (Exception e) {
                    data.postValue(null);
                }
            }
        });
        return data;
    }

    /**
     * Posts the raw reply text for the caller to interpret, or null on a network failure.
     */
    public MutableLiveData<String> signInUsername(Map params) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.SIGN_IN_USERNAME, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A read error here is not caught, so it leaves the callback and this LiveData
                // gets no value.
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Same shape as signInUsername against the email sign-in path.
     */
    public MutableLiveData<String> signInEmail(Map params) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.SIGN_IN_EMAIL, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * The verification type chooses between the mobile and email paths, and the same map is sent
     * as form fields to whichever path is chosen.
     */
    public MutableLiveData<String> verifySignUp(Map map, VideoMeetAppInfo.VERIFICATION_TYPE verification_type) {
        MutableLiveData<String> data = new MutableLiveData<>();
        String url = "";

        if (verification_type == VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE) {
            //mobile
            url = VideomeetApp.getBaseUrl() + VideomeetApi.VERIFY_SIGNUP_MOBILE;
        } else if (verification_type == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL) {
            //email
            url = VideomeetApp.getBaseUrl() + VideomeetApi.VERIFY_SIGNUP_EMAIL;
        }

        Request request = createRequest(url, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Picks the mobile or email account-creation path the same way verifySignUp does, then posts
     * the raw reply or null.
     */
    public MutableLiveData<String> createNewAccount(Map map, VideoMeetAppInfo.VERIFICATION_TYPE verification_type) {
        MutableLiveData<String> data = new MutableLiveData<>();
        String url = "";

        if (verification_type == VideoMeetAppInfo.VERIFICATION_TYPE.MOBILE) {
            //mobile
            url = VideomeetApp.getBaseUrl() + VideomeetApi.CREATE_NEW_ACCOUNT_MOBILE;
        } else if (verification_type == VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL) {
            //email
            url = VideomeetApp.getBaseUrl() + VideomeetApi.CREATE_NEW_ACCOUNT_EMAIL;
        }

        Request request = createRequest(url, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Parses the reply into ForgotPwdModel; any read or parse error posts null, the same as a
     * network failure.
     */
    public MutableLiveData<ForgotPwdModel> recoverPassword(Map params) {
        MutableLiveData<ForgotPwdModel> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.RECOVER_PWD, params);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Gson gson = new Gson();
                    ForgotPwdModel obj = gson.fromJson(response.body().string(), ForgotPwdModel.class);
                    data.postValue(obj);
                } catch (Exception e) {
                    data.postValue(null);
                }
            }
        });
        return data;
    }

    /**
     * Posts the raw reply, or null after logging a network failure.
     */
    public MutableLiveData<String> askQuestions(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.ASK_QUESTIONS, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("askQuestions" + e);
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Posts the raw poll reply text; the caller parses it.
     */
    public MutableLiveData<String> checkPoll(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.CHECK_POLL, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Uses createRequest2, so vote values may be non-String objects: an Integer option id of 3 is
     * sent as "3".
     */
    public MutableLiveData<String> submitPoll(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest2(VideomeetApp.getBaseUrl() + VideomeetApi.SUBMIT_POLL, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Records a join; the reply is passed back unparsed.
     */
    public MutableLiveData<String> joinRoom(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.JOIN_ROOM_HISTORY, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Records a leave through the history-update path; the reply is passed back unparsed.
     */
    public MutableLiveData<String> leaveRoom(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.LEAVE_ROOM_HISTORY, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Posts the raw reply from the waiting-room add path, or null on a network failure.
     */
    public MutableLiveData<String> enterInWaitingRoom(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.ENTER_IN_WAITING_ROOM, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Posts the raw reply from the waiting-room delete path, or null on a network failure.
     */
    public MutableLiveData<String> leaveWaitingRoom(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.LEAVE_WAITING_ROOM, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Posts the raw status reply text; the caller decides from it whether entry was approved.
     */
    public MutableLiveData<String> checkWaitingApproved(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest(VideomeetApp.getBaseUrl() + VideomeetApi.CHECK_WAITING_APPROVED, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                data.postValue(response.body().string());
            }
        });
        return data;
    }

    /**
     * Uses createRequest2, so values that are not Strings are converted to text before sending.
     */
    public MutableLiveData<String> sendPushToken(Map map) {
        MutableLiveData<String> data = new MutableLiveData<>();
        Request request = createRequest2(VideomeetApp.getBaseUrl() + VideomeetApi.SEND_PUSH_TOKEN, map);
        Call call = getOkHttpClient().newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a local because string() consumes it; reading it
                // again to log it would fail.
                String responseBody = response.body().string();
                Timber.d("updating token : " + responseBody);
                data.postValue(responseBody);
            }
        });
        return data;
    }

}
