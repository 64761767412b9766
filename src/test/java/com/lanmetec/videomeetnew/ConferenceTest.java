/*
 * Tests the meeting screen. `join` builds a RoomModel from the backend's room info, sets the role
 * and display name, and launches the screen from main through `enterInMeeting`. `leave` presses
 * the button labelled Leave. The tests then check the feedback dialog, which screen comes next,
 * and the end-time work queued on destroy, whose `moderator` extra is "1" for a host and "0" for a
 * participant. Participant counts are awaited because backend updates land asynchronously.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.push.UpdatePushTokenServer;

import org.jitsi.meet.sdk.JitsiMeetOngoingConferenceService;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;

public class ConferenceTest extends AppTestBase {

    @Test
    public void hostJoinsLeavesClosesHistoryAndSendsFeedback() throws Exception {
        // The signed-in user owns the room, matching the host role passed to `join`.
        signedInUser("conf1host");
        seedRoom("conf1host", "conf1room");
        ActivityController<VideoMeetActivity> meeting = join("conf1room", "host");
        await(() -> participants("conf1room") == 1);

        leave(meeting.get());
        // With feedback left on, leaving shows the feedback dialog rather than closing the screen.
        Dialog feedback = latestDialog();
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.etDiscription)).setText("clear sound");
        click(feedback.findViewById(R.id.btnSubmit));
        await(() -> feedbackFor("conf1room") != null);
        // The stored feedback carries the signed-in host's email, not the text typed into the
        // dialog.
        assertEquals("conf1host@example.com", feedbackFor("conf1room").get("feedback_email"));
        await(() -> "Thanks for your feedback.".equals(alert()));
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Acknowledging the thanks alert goes to the main screen.
        assertEquals(MainActivity.class.getName(), startedClass(meeting.get()));

        // A host's end-time work is marked moderator "1", and running it drops the count to zero.
        assertEquals("1", endTimeWork(meeting).getStringExtra("moderator"));
        await(() -> participants("conf1room") == 0);
    }

    @Test
    public void errorEndRejoinsAndFeedbackContactNeedsValidEmail() throws Exception {
        // The room's owner is seeded without signing in, so this user joins as a participant.
        backend.seedAccount(Map.of("user", "conf2owner"));
        seedRoom("conf2owner", "conf2room");
        // A stale last error is stored first; joining must clear it, which the await checks.
        AppPrefrences.setLastError(context(), "old");
        ActivityController<VideoMeetActivity> meeting = join("conf2room", "participant");
        await(() -> AppPrefrences.getLastError(context()).isEmpty());

        // Services started by joining are cleared, so the next started service is the one caused
        // by the termination.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        meeting.get().onConferenceTerminated(Map.of("error", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        // The error name is stored with a trailing comma, here "x,". The screen stays open and
        // restarts the ongoing-conference service instead of leaving.
        assertEquals("x,", AppPrefrences.getLastError(context()));
        assertFalse(meeting.get().isFinishing());
        assertEquals(JitsiMeetOngoingConferenceService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        leave(meeting.get());
        Dialog feedback = latestDialog();
        // Clicking the first audio rating child checks Yes and disables No.
        click(((ViewGroup) feedback.findViewById(R.id.ratingAudio)).getChildAt(0));
        assertTrue(((RadioButton) feedback.findViewById(R.id.rbYes)).isChecked());
        assertFalse(feedback.findViewById(R.id.rbNo).isEnabled());
        ((EditText) feedback.findViewById(R.id.edtUserEmail)).setText("not-an-email");
        // An invalid contact email is refused with an alert. The dialog stays open and nothing
        // reaches the backend.
        click(feedback.findViewById(R.id.btnSubmit));
        assertEquals("Please enter a valid email to contact you.", alert());
        assertTrue(feedback.isShowing());
        assertNull(feedbackFor("conf2room"));

        // When the screen is not the task root, Later finishes it without starting the main
        // screen.
        shadowOf(meeting.get()).setIsTaskRoot(false);
        click(feedback.findViewById(R.id.btnLater));
        assertTrue(meeting.get().isFinishing());
        assertNull(shadowOf(meeting.get()).getNextStartedActivity());
        // A participant's end-time work is marked moderator "0".
        assertEquals("0", endTimeWork(meeting).getStringExtra("moderator"));
        await(() -> participants("conf2room") == 0);
    }

    @Test
    public void connectionErrorWithoutFeedbackLeavesAtOnce() {
        signedInUser("conf3host");
        seedRoom("conf3host", "conf3room", "enableFeedback", "0");
        ActivityController<VideoMeetActivity> meeting = join("conf3room", "host");
        // With feedback off, a connection error finishes the screen at once with no dialog and
        // returns to main.
        meeting.get().onConferenceTerminated(Map.of("error", "conference.connectionError"));
        assertTrue(meeting.get().isFinishing());
        assertNull(latestDialog());
        assertEquals(MainActivity.class.getName(), startedClass(meeting.get()));
    }

    @Test
    public void roomWithoutQualityOpensAndACutJoinReplyIsReported() throws Exception {
        signedInUser("conf4host");
        seedRoom("conf4host", "conf4room");
        JsonObject data = roomInfo("conf4room").getAsJsonObject("data");
        // A null `confQuality` checks that a room without a quality setting can still open.
        data.add("confQuality", JsonNull.INSTANCE);
        RoomModel model = new Gson().fromJson(data, RoomModel.class);
        model.setUserRole("host");
        // The app is pointed at a server whose join reply is cut-off JSON. The screen must report
        // it with an alert and stay open.
        pointAppAt(oddServer("{\"status\":1", 100));
        VideoMeetActivity meeting = fromMain(VideoMeetActivity.class, m -> VideoMeetActivity.enterInMeeting(m, model)).get();
        await(() -> alert() != null);
        assertFalse(meeting.isFinishing());
    }

    private static ActivityController<VideoMeetActivity> join(String room, String role) {
        RoomModel model = new Gson().fromJson(roomInfo(room).get("data"), RoomModel.class);
        model.setDisplayname(role + " one");
        model.setUserRole(role);
        return fromMain(VideoMeetActivity.class, m -> VideoMeetActivity.enterInMeeting(m, model));
    }

    private static void leave(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains "Leave" and clicks the first. Taking index 0 throws if
        // none is found.
        activity.getWindow().getDecorView().findViewsWithText(found, "Leave", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    /** Destroys the screen and runs the end-time work it queued. */
    private static Intent endTimeWork(ActivityController<VideoMeetActivity> meeting) throws Exception {
        meeting.destroy();
        // Destroying the screen queues end-time work in `RecordingWork.work`. Its first entry must
        // be the update-end-time action, and running it updates the backend.
        Intent work = RecordingWork.work.get(0);
        assertEquals(UpdatePushTokenServer.ACTION_UPDATE_END_TIME, work.getAction());
        runWork(work);
        return work;
    }

    private static Map<String, String> feedbackFor(String room) {
        // Returns the first feedback stored for the room, or null so tests can assert none was
        // sent.
        return backend.feedback().stream().filter(f -> room.equals(f.get("room_name"))).findFirst().orElse(null);
    }
}
