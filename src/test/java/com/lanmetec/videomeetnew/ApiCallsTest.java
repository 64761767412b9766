/*
 * Runs VideoMeetDataFetcher's callback calls and MainViewModel's LiveData requests against the
 * backend started by AppTestBase, in one test that walks an account, its room, the waiting room
 * and a panelist. call turns a Callback into a CompletableFuture, and live idles the main looper
 * until a LiveData holds a value. The steps must stay in order, because the conference id, waiting
 * id, panelist id and code are each read from an earlier reply.
 */
package com.lanmetec.videomeetnew;

import static com.lanmetec.videomeetnew.util.VideoMeetDataFetcher.*;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.lanmetec.videomeetnew.util.VideoMeetAppInfo.VERIFICATION_TYPE;
import com.lanmetec.videomeetnew.viewmodel.MainViewModel;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ApiCallsTest extends AppTestBase {

    /** The fields as the app's callers send them, with the auth key. */
    private static Map<String, String> form(String... kv) {
        // Copies the pairs and adds the same authkey value that AppTestBase.post sends.
        Map<String, String> map = fields(kv);
        map.put("authkey", "YOUR_AUTH_KEY");
        return map;
    }

    /** form(...) for the calls that take Object values. */
    private static Map<String, Object> objectForm(String... kv) {
        return new HashMap<>(form(kv));
    }

    private static JSONObject call(Consumer<Callback> request) throws Exception {
        CompletableFuture<String> reply = new CompletableFuture<>();
        request.accept(new Callback() {
            public void onFailure(Call call, IOException e) {
                // A failed request makes reply.get throw, so the test fails instead of hanging.
                reply.completeExceptionally(e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                reply.complete(response.body().string());
            }
        });
        // Waits at most 10 seconds, after which get throws TimeoutException. A body that is not
        // JSON fails in the JSONObject constructor.
        return new JSONObject(reply.get(10, TimeUnit.SECONDS));
    }

    private static JSONObject live(LiveData<String> data) throws Exception {
        // Bounded by await's 30-second limit. The first non-null value is parsed, so the LiveData
        // must come fresh from this request.
        await(() -> data.getValue() != null);
        return new JSONObject(data.getValue());
    }

    @Test
    public void unusedCallsPostAndHandBackTheBackendsReply() throws Exception {
        String user = "apicalls1", mail = "apicalls1@example.com", room = "apicallsroom";
        call(cb -> registerUser(VERIFICATION_TYPE.EMAIL, form("name", "Api Calls", "username", user,
                "password", "secret1", "email", mail, "mobile", "", "otp_send", "0"), cb));
        // Signs in through the raw endpoint to show that registerUser stored the account with this
        // password; status 1 is the expected success.
        assertEquals(1, post("authentication.php", "username", user, "password", "secret1").get("status").getAsInt());
        JSONObject r = call(cb -> verifyUser(VERIFICATION_TYPE.EMAIL, form("email", mail, "otp_send", "1"), cb));
        assertEquals(user, r.getJSONObject("data").getString("user"));
        MainViewModel vm = new MainViewModel();
        // The reply's data is the account registered above, so its name must read "Api Calls".
        vm.sendOtpOnEMail(form("email", mail, "otp_send", "0"));
        assertEquals("Api Calls", live(vm.getEMailOtpObserver()).getJSONObject("data").getString("name"));
        assertEquals(1, call(cb -> forgotPasword(form("username", user), cb)).getInt("status"));

        assertEquals(1, call(cb -> addUpdateConference("_add", objectForm("user", user, "roomname", room,
                "topic", "first", "room_pass", ""), cb)).getInt("status"));
        // This user has only the one conference at this point, so index 0 is the room just added.
        JSONObject listed = call(cb -> getConferenceList("_viewList", form("username", user), cb)).getJSONArray("data").getJSONObject(0);
        assertEquals("first", listed.getString("topic"));
        String confId = listed.getString("confrenceid");
        assertEquals(1, call(cb -> addUpdateConference("_update", objectForm("confrenceid", confId,
                "roomname", room, "topic", "second", "room_pass", "12345"), cb)).getInt("status"));
        listed = call(cb -> getConferenceList("_viewList", form("username", user), cb)).getJSONArray("data").getJSONObject(0);
        // Joining topic and password with a space checks both updated fields in one assertion:
        // "second 12345".
        assertEquals("second 12345", listed.getString("topic") + " " + listed.getString("roomPass"));

        String waitingId = call(cb -> enterInWaitingRoom(form("username", "Guest", "roomname", room, "iswatcher", "0",
                "email_address", "guest@example.com", "source", "test"), cb)).getJSONObject("data").getString("waiting_id");
        r = call(cb -> checkHostArrived(form("waiting_id", waitingId), cb));
        // A new waiting entry with no host joined is expected to give status 1 and data "0".
        assertEquals("1 0", r.getInt("status") + " " + r.getString("data"));
        assertEquals(1, call(cb -> leaveWaitingRoom(form("waiting_id", waitingId), cb)).getInt("status"));
        assertEquals(0, call(cb -> checkHostArrived(form("waiting_id", waitingId), cb)).getInt("status"));

        // The add reply is ignored; the list call that follows shows the panelist exists and
        // supplies its id.
        call(cb -> addOrDeletePanelist("add_panelist", objectForm("roomname", room, "name", "Pan", "email", "pan@example.com"), cb));
        String id = call(cb -> addOrDeletePanelist("list_panelist", objectForm("roomname", room), cb))
                .getJSONArray("data").getJSONObject(0).getString("id");
        r = call(cb -> addOrDeletePanelist("edit", objectForm("roomname", room, "id", id, "name", "Pan2", "email", "pan2@example.com"), cb));
        assertEquals("Pan2 pan2@example.com", r.getJSONObject("data").getString("name") + " " + r.getJSONObject("data").getString("email"));
        String code = call(cb -> addOrDeletePanelist("code", objectForm("roomname", room, "id", id), cb)).getJSONObject("data").getString("code");
        // Verification uses the code from the "code" action together with the email set by "edit".
        vm.verifyPanelist2(form("roomname", room, "code", code, "email", "pan2@example.com"));
        assertEquals(1, live(vm.getVerifyPanelistObserver2()).getInt("status"));
    }
}
