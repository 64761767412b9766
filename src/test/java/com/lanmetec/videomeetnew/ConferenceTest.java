package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.push.UpdatePushTokenServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class ConferenceTest extends AppTestBase {

    @Test
    public void hostJoinsLeavesClosesHistoryAndSendsFeedback() throws Exception {
        signedInUser("conf1host");
        backend.seedRoom("conf1room", Map.of("user", "conf1host"));
        ActivityController<VideoMeetActivity> meeting = join("conf1room", "host");
        await(() -> participants("conf1room") == 1);

        leave(meeting.get());
        Dialog feedback = latestDialog();
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.etDiscription)).setText("clear sound");
        click(feedback.findViewById(R.id.btnSubmit));
        await(() -> feedbackFor("conf1room") != null);
        assertEquals("conf1host@example.com", feedbackFor("conf1room").get("feedback_email"));
        await(() -> "Thanks for your feedback.".equals(dialogText(android.R.id.message)));
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(meeting.get()).getNextStartedActivity().getComponent().getClassName());

        assertEquals("1", endTimeWork(meeting).getStringExtra("moderator"));
        await(() -> participants("conf1room") == 0);
    }

    @Test
    public void errorEndRejoinsAndFeedbackContactNeedsValidEmail() throws Exception {
        backend.seedAccount(Map.of("user", "conf2owner"));
        backend.seedRoom("conf2room", Map.of("user", "conf2owner"));
        AppPrefrences.setLastError(context(), "old");
        ActivityController<VideoMeetActivity> meeting = join("conf2room", "participant");
        await(() -> AppPrefrences.getLastError(context()).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        meeting.get().onConferenceTerminated(Map.of("error", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x,", AppPrefrences.getLastError(context()));
        assertFalse(meeting.get().isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        leave(meeting.get());
        Dialog feedback = latestDialog();
        click(((ViewGroup) feedback.findViewById(R.id.ratingAudio)).getChildAt(0));
        assertTrue(((RadioButton) feedback.findViewById(R.id.rbYes)).isChecked());
        assertFalse(feedback.findViewById(R.id.rbNo).isEnabled());
        ((EditText) feedback.findViewById(R.id.edtUserEmail)).setText("not-an-email");
        click(feedback.findViewById(R.id.btnSubmit));
        assertEquals("Please enter a valid email to contact you.", dialogText(android.R.id.message));
        assertTrue(feedback.isShowing());
        assertNull(feedbackFor("conf2room"));

        shadowOf(meeting.get()).setIsTaskRoot(false);
        click(feedback.findViewById(R.id.btnLater));
        assertTrue(meeting.get().isFinishing());
        assertNull(shadowOf(meeting.get()).getNextStartedActivity());
        assertEquals("0", endTimeWork(meeting).getStringExtra("moderator"));
        await(() -> participants("conf2room") == 0);
    }

    @Test
    public void connectionErrorWithoutFeedbackLeavesAtOnce() {
        signedInUser("conf3host");
        backend.seedRoom("conf3room", Map.of("user", "conf3host", "enableFeedback", "0"));
        ActivityController<VideoMeetActivity> meeting = join("conf3room", "host");
        meeting.get().onConferenceTerminated(Map.of("error", "conference.connectionError"));
        assertTrue(meeting.get().isFinishing());
        assertNull(latestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(meeting.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private static ActivityController<VideoMeetActivity> join(String room, String role) {
        RoomModel model = new Gson().fromJson(
                post("conferenceschedule.php", "roomname", room).get("data").toString(), RoomModel.class);
        model.setDisplayname(role + " one");
        model.setUserRole(role);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoMeetActivity.enterInMeeting(main, model);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoMeetActivity.class, intent).setup();
    }

    private static void leave(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Leave", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    /** Destroys the screen and runs the end-time work it queued. */
    private static Intent endTimeWork(ActivityController<VideoMeetActivity> meeting) throws Exception {
        meeting.destroy();
        Intent work = RecordingWork.work.get(0);
        assertEquals(UpdatePushTokenServer.ACTION_UPDATE_END_TIME, work.getAction());
        Method handle = UpdatePushTokenServer.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(UpdatePushTokenServer.class).create().get(), work);
        return work;
    }

    private static Map<String, String> feedbackFor(String room) {
        return backend.feedback().stream().filter(f -> room.equals(f.get("room_name"))).findFirst().orElse(null);
    }

    private static int participants(String room) {
        return Integer.parseInt(post("conferenceschedule.php", "roomname", room).get("totalParticipant").getAsString());
    }
}
