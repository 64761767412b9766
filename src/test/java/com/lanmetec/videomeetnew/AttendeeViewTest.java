/*
 * Drives the attendee viewing screen under Robolectric. Each test seeds a room with `room`,
 * usually has its host join, then opens the screen through the quick-join link flow in `view`. It
 * asserts on player views, dialogs, toasts and backend state such as participant counts and join
 * history. The main looper is advanced explicitly with `idle` and `idleFor`, so broadcasts,
 * countdowns and polling run in a fixed order. `room` must run before `open`, because `open`
 * follows the room's link by name.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.viewmodel.WaitingViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.time.Duration;

public class AttendeeViewTest extends AppTestBase {

    @Test
    public void joinsWhenHostIsInPlaysAndEnds() {
        // The start and expiry sit one hour before and one hour after now, so the join window is
        // open. With `emailEnable` on, the history check below can expect the email typed when
        // joining.
        room("avyt", "streamType", "youtube", "liveStreamUrl", "https://www.youtube.com/watch?v=vid42&t=5",
                "urlStartDt", gmt(-3600), "urlExpireDt", gmt(3600), "emailEnable", "1");
        hostJoins("avyt");
        ActivityAttendeeView a = open("avyt", "ann@example.com");
        // The YouTube player's first child is read as a `TextView`, and its text must hold the
        // video id `vid42` taken from a watch URL that also carries a `t` parameter.
        await(() -> ((TextView) a.youtubePlayerView.getChildAt(0)).getText().toString().contains("vid42"));
        assertEquals(View.VISIBLE, a.youtubePlayerView.getVisibility());
        // Two participants: the host from `hostJoins` plus Ann.
        assertEquals(2, participants("avyt"));
        assertTrue(backend.history().stream().anyMatch(e -> e.get("roomname").equals("avyt")
                && "Ann".equals(e.get("name")) && "ann@example.com".equals(e.get("email_address"))));

        // A one-element array lets the anonymous listener increment a counter held by the test
        // method.
        int[] hearts = {0};
        a.animationLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { hearts[0]++; }
            public void onChildViewRemoved(View parent, View child) { }
        });
        // An emoji broadcast of type "7" must add five children to the animation layout. Only
        // additions are counted, so views removed as animations finish don't lower the total.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.videomeet.action.emoji").putExtra("type", "7"));
        // Draining the main looper delivers the local broadcast and runs the view additions before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, hearts[0]);

        // Ending as an attendee removes only Ann, so the count falls from 2 to 1 while the host
        // stays.
        click(a.fabEnd);
        await(a::isFinishing);
        assertEquals(1, participants("avyt"));
    }

    @Test
    public void asksQuestionsAndAnswersAPollOnce() {
        room("avqp", "streamType", "youtube", "liveStreamUrl", "https://youtu.be/q1");
        hostJoins("avqp");
        // A null email, since this room doesn't enable email entry.
        ActivityAttendeeView a = open("avqp", null);
        await(() -> a.youtubePlayerView.getVisibility() == View.VISIBLE);

        click(a.fabQuestions);
        ((EditText) latestDialog().findViewById(R.id.edtQuestion)).setText("Is it recorded?");
        click(latestDialog().findViewById(R.id.btnOk));
        await(() -> "Question sent to host successfully".equals(ShadowToast.getTextOfLatestToast()));
        click(a.fabQuestions);
        // Reopening the question dialog lists earlier questions numbered from Q1, which shows the
        // sent question was kept.
        assertTrue(dialogText(R.id.txtPrevQuestions).contains("Q1.Is it recorded?"));
        click(latestDialog().findViewById(R.id.btnCancel));

        // The backend opens a two-option poll before the poll button is pressed, so the dialog has
        // a question to show.
        post("standin/poll_open", "roomname", "avqp", "title", "Clear?", "option1", "Yes", "option2", "No");
        click(a.fabPoll);
        await(() -> "Clear?".equals(dialogText(R.id.txtQuestion)));
        click(latestDialog().findViewById(R.id.option2));
        click(latestDialog().findViewById(R.id.btnOk));
        await(() -> "Thanks for your vote.".equals(ShadowToast.getTextOfLatestToast()));
        // A second attempt gives a toast instead of the poll, so each attendee votes once.
        click(a.fabPoll);
        await(() -> "You already attempted the poll.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusesOutsideTheWindowAndBeforeTheHostIsIn() {
        // Start and expiry both lie in the past, so the refusal alert is already up when `open`
        // returns and needs no await.
        ActivityAttendeeView a = open(room("avwin", "streamType", "youtube", "liveStreamUrl", "https://youtu.be/w1",
                "urlStartDt", gmt(-7200), "urlExpireDt", gmt(-3600)), null);
        assertEquals("Resource not available, kindly contact to host.", alert());
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());

        // No host has joined, so a videomeet stream is refused and its ExoPlayer view stays GONE.
        ActivityAttendeeView b = open(room("avnohost", "streamType", "videomeet", "liveStreamUrl", "https://example.com/live.m3u8"), null);
        await(() -> String.valueOf(alert()).startsWith("Meeting has not started yet"));
        assertEquals(View.GONE, b.playerView.getVisibility());
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(b.isFinishing());
    }

    @Test
    public void micRequestDeniedThenAllowedRejoinsAsPanelist() {
        // The waiting room and email are both enabled; the email is what the `waiting_decide` post
        // below uses to identify this attendee.
        room("avmic", "streamType", "youtube", "liveStreamUrl", "https://youtu.be/m1", "waitingroomenable", "1", "emailEnable", "1");
        hostJoins("avmic");
        // The controller is kept, not just the activity, so the test can stop and restart the
        // screen's lifecycle.
        ActivityController<ActivityAttendeeView> screen = view("avmic", "avmic@example.com");
        ActivityAttendeeView a = screen.get();
        await(() -> a.youtubePlayerView.getVisibility() == View.VISIBLE);
        // Round one denies with "2"; round two allows with "1".
        for (String decision : new String[]{"2", "1"}) {
            click(a.fabAccessMike);
            click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // Confirming the request shows a countdown. Three simulated seconds must leave it at
            // 57.
            await(() -> a.txtTime.getVisibility() == View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("57", a.txtTime.getText().toString());
            if (decision.equals("1")) {
                // In the allow round the screen is stopped before the decision is posted, so
                // approval arrives while it is in the background.
                screen.pause().stop();
            }
            // A reply status of 1 shows the backend recorded the decision.
            assertEquals(1, post("standin/waiting_decide", "roomname", "avmic", "email", "avmic@example.com", "status", decision).get("status").getAsInt());
            // One more simulated second lets the screen's polling pick up the decision.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (decision.equals("2")) {
                // A denial shows an alert, which is dismissed so the next round starts from a
                // clean screen.
                await(() -> "Microphone access not allowed.".equals(alert()));
                click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            }
        }
        // two polls answer while the screen is stopped; only one approval is shown when it starts again
        WaitingViewModel polls = new ViewModelProvider(a).get(WaitingViewModel.class);
        // Waits for a polling answer to land in the view model's LiveData while the screen is
        // stopped.
        await(() -> polls.getCheckWaitingApprovedObserver().getValue() != null);
        // Five more simulated seconds let another poll answer before the screen returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> polls.getCheckWaitingApprovedObserver().getValue() != null);
        // Restarting makes the LiveData observer active again, so the stored approval is delivered
        // now.
        screen.start().resume();
        await(() -> "Microphone access allowed.".equals(dialogText(R.id.tvInfo)));
        // This counts every dialog ever shown with the approval text, so a second delivery would
        // make it 2.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvInfo) != null
                && "Microphone access allowed.".equals(((TextView) d.findViewById(R.id.tvInfo)).getText().toString())).count());
        // Approval takes Ann out of the attendee count, leaving the host.
        await(() -> participants("avmic") == 1);
        click(latestDialog().findViewById(R.id.btnOk));
        // OK launches the meeting screen with a config whose role is panelist, and the attendee
        // screen finishes.
        Intent meeting = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoMeetActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("panelist", ((RoomModel) meeting.getSerializableExtra("config")).getUserRole());
        assertTrue(a.isFinishing());
    }

    @Test
    public void joinsAsPanelistWithAValidCodeUnlessBackstage() {
        room("avpan", "streamType", "youtube", "liveStreamUrl", "https://youtu.be/p1", "waitingroomenable", "1");
        hostJoins("avpan");
        // `addPanelist` returns the code that lets Pam join as a panelist.
        String code = addPanelist("avpan", "Pam", "pam@example.com");
        ActivityAttendeeView a = open("avpan", null);
        await(() -> a.youtubePlayerView.getVisibility() == View.VISIBLE);
        click(a.fabJoinPanelist);
        // An empty code only raises a toast, so the same dialog is still there to take the wrong
        // code.
        click(latestDialog().findViewById(R.id.btnOk));
        assertEquals("Please enter the code.", ShadowToast.getTextOfLatestToast());
        ((EditText) latestDialog().findViewById(R.id.edtJoinCode)).setText("nocode");
        click(latestDialog().findViewById(R.id.btnOk));
        // A wrong code ends in an alert, and the button is pressed again to get a fresh code
        // dialog.
        await(() -> "Invalid panelist code.".equals(alert()));
        click(a.fabJoinPanelist);
        ((EditText) latestDialog().findViewById(R.id.edtJoinCode)).setText(code);
        click(latestDialog().findViewById(R.id.btnOk));
        await(a::isFinishing);
        // A valid code moves to the waiting screen with Pam's email from the panelist record, even
        // though no email was typed when joining.
        Intent waiting = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityWaiting.class.getName(), waiting.getComponent().getClassName());
        assertEquals("pam@example.com", ((RoomModel) waiting.getSerializableExtra("config")).getParticipantEmail());
        // Ann's attendee entry goes away, leaving only the host counted.
        await(() -> participants("avpan") == 1);

        // Backstage sends would-be panelists to a laptop, and `allowParticipantsUnmuteRequest` "0"
        // turns off mic requests.
        room("avback", "streamType", "youtube", "liveStreamUrl", "https://youtu.be/b1",
                "enableBackstage", "1", "allowParticipantsUnmuteRequest", "0");
        hostJoins("avback");
        ActivityAttendeeView b = open("avback", null);
        await(() -> b.youtubePlayerView.getVisibility() == View.VISIBLE);
        click(b.fabJoinPanelist);
        // Both refusals are shown at once on the click, so no await is needed.
        assertTrue(alert().startsWith("Please join the meeting from Laptop"));
        click(b.fabAccessMike);
        assertEquals("Request for mic is disabled by host.", alert());
    }

    @Test
    public void streamsPlayInExoPlayerAndViewOnlyRoomsNeedNoHost() throws Exception {
        // A minimal HLS playlist with one one-second segment and an end tag, served from the test
        // backend.
        backend.putFile("avlive.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\ns.ts\n#EXT-X-ENDLIST\n".getBytes());
        String url = backend.baseUrl() + "files/avlive.m3u8";
        room("avhls", "streamType", "videomeet", "liveStreamUrl", url);
        hostJoins("avhls");
        ActivityAttendeeView a = open("avhls", null);
        await(() -> a.playerView.getVisibility() == View.VISIBLE);
        // Waiting for an `HlsManifest` proves the player parsed the URL as HLS, not merely that
        // the view became visible.
        await(() -> a.playerView.getPlayer().getCurrentManifest() instanceof HlsManifest);
        assertEquals(url, a.playerView.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // The landscape qualifier holds for the rest of the test. In it the option container
        // stacks vertically and the logo is hidden.
        RuntimeEnvironment.setQualifiers("+land");
        // A videomeetvod room plays with no host joined, and its question button is hidden.
        ActivityAttendeeView b = open(room("avvod", "streamType", "videomeetvod", "liveStreamUrl", backend.baseUrl() + "files/avvod.mp4"), null);
        assertEquals(View.VISIBLE, b.playerView.getVisibility());
        assertEquals(View.GONE, b.fabQuestions.getVisibility());
        assertEquals(LinearLayout.VERTICAL, b.optionContainer.getOrientation());
        assertEquals(View.GONE, b.logo.getVisibility());
        click(b.fabEnd);
        assertTrue(b.isFinishing());
        // Leaving a VOD view leaves no one counted for the room.
        assertEquals(0, participants("avvod"));

        // A youtubevod stream whose URL is not a YouTube link ends in the "Unable to play video"
        // alert.
        open(room("avbad", "streamType", "youtubevod", "liveStreamUrl", "https://example.com/clip"), null);
        assertEquals("Something went wrong.Unable to play video.", alert());

        // an RTSP stream is played by an RTSP client: it connects to the stream's port (nothing listens there)
        int port;
        // Binding to port 0 picks a free port; closing the socket at the end of the try block
        // leaves nothing listening, so a connection attempt is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ActivityAttendeeView c = open(room("avrtsp", "streamType", "videomeetvod", "liveStreamUrl", "rtsp://127.0.0.1:" + port + "/live"), null);
        await(() -> c.playerView.getPlayer().getPlayerError() != null);
        // A `ConnectException` as the player's source error shows it really tried to connect to
        // the RTSP port.
        assertTrue(c.playerView.getPlayer().getPlayerError().getSourceException() instanceof ConnectException);
    }

    /** Opens the room's link as a guest, joins as Ann (typing the email, if any) and builds the attendee view started. */
    private static ActivityAttendeeView open(String room, String email) {
        // Returns the started activity and drops its controller, for tests that don't drive the
        // lifecycle.
        return view(room, email).get();
    }

    /**
     * Joins through the quick-join link with no extra link arguments. A null email leaves the
     * email field empty, and the display name is always Ann.
     */
    private static ActivityController<ActivityAttendeeView> view(String room, String email) {
        ActivityQuick quick = openLink(room, null, null);
        quick.edtEmail.getEditText().setText(email);
        quick.edtDisplayName.getEditText().setText("Ann");
        click(quick.btnOk);
        // Builds and starts the activity that the OK click launched from the quick screen.
        return started(quick, ActivityAttendeeView.class);
    }

    /** Seeds the host's room with the given fields; returns its name. */
    private static String room(String name, String... kv) {
        // The host account is named after the room with "host" appended, which is the name
        // `hostJoins` and the seeding use. The room name is returned so calls can nest inside
        // `open`.
        account(name + "host", name + "host@example.com", "");
        seedRoom(name + "host", name, kv);
        return name;
    }
}
