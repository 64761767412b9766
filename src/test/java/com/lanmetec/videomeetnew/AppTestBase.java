package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.push.UpdatePushTokenServer;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the backend stand-in once, in-process on a free port, and points the app at it through the
 * stored dev base-URL override that VideomeetApp.getBaseUrl() reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWork.class)
public abstract class AppTestBase {
    protected static BackendServer backend;
    private static final List<HttpServer> oddServers = new ArrayList<>();

    /** Keeps the work the app queues (Robolectric's JobScheduler never runs it). */
    @Implements(JobIntentService.class)
    public static class RecordingWork {
        public static final List<Intent> work = new ArrayList<>();

        @Implementation
        protected static void enqueueWork(Context context, Class<?> cls, int jobId, Intent intent) {
            work.add(intent);
        }
    }

    @Before
    public void pointAppAtBackend() {
        RecordingWork.work.clear();
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        context().getSharedPreferences("videomeet_prefs", Context.MODE_PRIVATE).edit()
                .putString("dev_api_base_url", backend.baseUrl())
                .putString("dev_conference_url", backend.baseUrl())
                .commit();
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void stopOddServers() {
        oddServers.forEach(server -> server.stop(0));
        oddServers.clear();
    }

    /** Points the app's API requests at the given base URL. */
    protected static void pointAppAt(String baseUrl) {
        context().getSharedPreferences("videomeet_prefs", Context.MODE_PRIVATE).edit()
                .putString("dev_api_base_url", baseUrl).commit();
    }

    /**
     * Starts a server on this machine that answers every request with 200 and the body: sent in chunks
     * (no declared length) when length is 0, else declared as that length and cut short if it is longer.
     * Returns its base URL.
     */
    protected static String oddServer(String body, long length) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes());
            } catch (IOException cutShort) {
                // a body shorter than its declared length: stopping the server drops the connection
                server.stop(0);
            }
        });
        server.start();
        oddServers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Creates an account (password secret1) on the backend stand-in; returns its fields. */
    protected static Map<String, String> account(String user, String email, String mobile) {
        Map<String, String> fields = fields("user", user, "password", "secret1", "name", user,
                "email", email, "mobile", mobile);
        backend.seedAccount(fields);
        return fields;
    }

    /** Creates an account on the backend stand-in and stores it as the signed-in user. */
    protected static UserPojo signedInUser(String user) {
        Gson gson = new Gson();
        UserPojo pojo = gson.fromJson(gson.toJson(account(user, user + "@example.com", "")), UserPojo.class);
        SharedPrefUtils.setUserInfo(context(), pojo);
        return pojo;
    }

    /** Seeds a room owned by the user, with the given fields. */
    protected static void seedRoom(String user, String room, String... kv) {
        Map<String, String> fields = fields(kv);
        fields.put("user", user);
        backend.seedRoom(room, fields);
    }

    /** The backend's room lookup reply (status, data, totalParticipant). */
    protected static JsonObject roomInfo(String room) {
        return post("conferenceschedule.php", "roomname", room);
    }

    protected static int participants(String room) {
        return roomInfo(room).get("totalParticipant").getAsInt();
    }

    /** The host's join as the meeting records it: an open join-history entry. */
    protected static void hostJoins(String room) {
        post("conference_history_detail.php/conference_history_detail", "roomname", room,
                "participant_type", "0", "user_role", "host");
    }

    protected static JsonArray panelists(String room) {
        return post("participants.php/participantlist", "roomname", room).getAsJsonArray("data");
    }

    /** Adds a panelist on the backend stand-in; returns the code it was given. */
    protected static String addPanelist(String room, String name, String email) {
        post("participants.php/add", "roomname", room, "name", name, "email", email);
        JsonArray list = panelists(room);
        return list.get(list.size() - 1).getAsJsonObject().get("code").getAsString();
    }

    /** Runs queued UpdatePushTokenServer work off the main thread, as JobIntentService does. */
    protected static void runWork(Intent work) throws Exception {
        UpdatePushTokenServer service = Robolectric.buildService(UpdatePushTokenServer.class).create().get();
        java.lang.reflect.Method handle = UpdatePushTokenServer.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        FutureTask<Object> task = new FutureTask<>(() -> handle.invoke(service, work));
        new Thread(task).start();
        task.get();
    }

    /** Opens the room's join link (CommonUtils.getQuickLink's shape) in ActivityQuick and awaits the room lookup. */
    protected static ActivityQuick openLink(String room, String code, String pass) {
        RoomModel model = new RoomModel();
        model.setRoomname(room);
        model.setRoomPass(pass);
        return openUrl(CommonUtils.getQuickLink(model, code));
    }

    /** Opens a join link in ActivityQuick and awaits the room lookup. */
    protected static ActivityQuick openUrl(String url) {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityQuick a = Robolectric.buildActivity(ActivityQuick.class, link).setup().get();
        await(() -> a.progress.getVisibility() == View.GONE);
        return a;
    }

    /** The class name of the next activity the screen started, or null. */
    protected static String startedClass(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Awaits the next activity the screen starts, checks it is the given screen and builds it. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Builds MainActivity, calls the screen's static starter with it and builds the screen started. */
    protected static <T extends Activity> ActivityController<T> fromMain(Class<T> screen, Consumer<MainActivity> starter) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        starter.accept(main);
        return started(main, screen);
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view of the latest dialog, or null. */
    protected static String dialogText(int id) {
        Dialog dialog = latestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The message of the latest alert dialog, or null. */
    protected static String alert() {
        return dialogText(android.R.id.message);
    }

    /** A mutable map of the key/value pairs. */
    protected static Map<String, String> fields(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Form-POSTs the key/value pairs (and the app's auth key) to the backend stand-in; returns its JSON reply. */
    protected static JsonObject post(String path, String... keyValues) {
        FormBody.Builder body = new FormBody.Builder().add("authkey", "YOUR_AUTH_KEY");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(backend.baseUrl() + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The GMT time the given seconds from now, as the backend's dates are written. */
    protected static String gmt(int seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }
}
