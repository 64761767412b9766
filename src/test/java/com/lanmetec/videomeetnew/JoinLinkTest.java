/*
 * Drives the join-by-link screen, ActivityQuick, against the test backend. Each test seeds
 * accounts and rooms and opens a link for a room, with an optional panelist code and password. It
 * then types a display name, presses Join and checks either the screen that was started or the
 * toast or dialog shown instead. The open helper keeps the screen in the last field so later
 * assertions can read its strings and started activities. The config helper checks which screen
 * received the start and returns the RoomModel passed under the "config" extra.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;

import org.bouncycastle.util.encoders.Base64;
import org.jitsi.meet.sdk.JitsiMeetOngoingConferenceService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class JoinLinkTest extends AppTestBase {

    @Test
    public void guestOpensLinkSeesRoomAndJoinsMeeting() {
        // room() creates an owner account and seeds the room; the trailing strings are field and
        // value pairs, here a topic and the password 12345 that the link must match.
        room("jlguest", "topic", "Weekly sync", "roomPass", "12345");
        // The third argument is the password carried by the link; a null second argument means the
        // link has no panelist code.
        ActivityQuick a = open("jlguest", null, "12345");
        assertEquals("Room Name - jlguest", a.tvRoomName.getText().toString());
        assertEquals("Meeting Topic - Weekly sync", a.tvRoomTopic.getText().toString());
        assertEquals("Room Password - 12345", a.tvRoomPassword.getText().toString());
        // join returns the next started Intent; config asserts that it targets VideoMeetActivity
        // and hands back the RoomModel it carries, whose display name must be the one typed.
        RoomModel joined = config(join(a, "Guest One"), VideoMeetActivity.class);
        assertEquals("Guest One", joined.getDisplayname());
    }

    @Test
    public void refusesWrongPasswordAndBadNameOrEmail() {
        room("jlrules", "roomPass", "12345", "emailEnable", "1");
        // A link carrying 54321 for a room whose password is 12345 starts nothing and toasts the
        // mismatch.
        assertNull(join(open("jlrules", null, "54321"), "Bob"));
        assertEquals("Room password not matched, Kindly contact host.", ShadowToast.getTextOfLatestToast());
        // Clears recorded toasts so the next assertion can only see a toast raised by the
        // hand-built link.
        ShadowToast.reset();
        // A hand-built payload of the room name and pipe-separated fields, Base64-encoded. It is
        // URL-encoded next because Base64 output may contain +, / and =, which would otherwise be
        // altered in a query string. It is refused with the same mismatch toast.
        String noPassword = Base64.toBase64String("jlrules||||0||||0".getBytes(StandardCharsets.UTF_8));
        assertNull(join(openUrl(backend.baseUrl() + "join?p=" + URLEncoder.encode(noPassword, StandardCharsets.UTF_8)), "Bob"));
        assertEquals("Room password not matched, Kindly contact host.", ShadowToast.getTextOfLatestToast());
        ActivityQuick a = open("jlrules", null, "12345");
        // A name made of a single space counts as empty, and a punctuation character is refused
        // next; both checks come before the email is looked at.
        assertNull(join(a, " "));
        assertEquals("Enter Display Name", ShadowToast.getTextOfLatestToast());
        assertNull(join(a, "Bob!"));
        assertEquals("only alphanumeric characters allowed in display name", ShadowToast.getTextOfLatestToast());
        // emailEnable=1 makes the email field visible, and an address with nothing after the @ is
        // refused.
        assertEquals(View.VISIBLE, a.edtEmail.getVisibility());
        a.edtEmail.getEditText().setText("bob@");
        assertNull(join(a, "Bob"));
        assertEquals(a.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
        a.edtEmail.getEditText().setText("bob@example.com");
        // Registers a fake running JitsiMeetOngoingConferenceService on the shadow
        // ActivityManager, so the screen sees a conference already running and shows an alert
        // instead of starting a meeting.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(a, JitsiMeetOngoingConferenceService.class);
        shadowOf(a.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertNull(join(a, "Bob"));
        assertEquals("Conference is already running", alert());
    }

    @Test
    public void ownerHostsUnlessPlanExpiredAndFullRoomIsRefused() {
        // The signed-in user owns the room, so joining under the owner's name starts the meeting
        // with the host role and the account's email.
        UserPojo owner = signedInUser("jlplanowner");
        seedRoom("jlplanowner", "jlplan");
        RoomModel host = config(join(open("jlplan", null, null), "jlplanowner"), VideoMeetActivity.class);
        assertEquals("host", host.getUserRole());
        assertEquals("jlplanowner@example.com", host.getParticipantEmail());

        // Signed out again: with the owner's plan capped at one participant, a further guest
        // opening the link gets the room-full dialog rather than the name form.
        SharedPrefUtils.logout(context());
        hostJoins("jlplan");
        backend.setPlan("jlplanowner", fields("totalParticipants", "1"));
        open("jlplan", null, null);
        assertEquals(last.getString(R.string.meeting_room_full_title), dialogText(R.id.tvAlertTitle));

        // Signing the owner back in with a plan expiry in the past shows the subscription-expired
        // dialog with its Renew button visible.
        SharedPrefUtils.setUserInfo(context(), owner);
        backend.setPlan("jlplanowner", fields("expireDt", "2020-01-01 00:00:00"));
        open("jlplan", null, null);
        assertEquals(last.getString(R.string.subscription_expired_title), dialogText(R.id.tvAlertTitle));
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.btnRenew).getVisibility());
    }

    @Test
    public void panelistCodeIsVerifiedBeforeMeeting() {
        // addPanelist returns the code the backend generated for this panelist, which the link
        // then carries.
        room("jlpanel");
        String code = addPanelist("jlpanel", "Pat", "pat@example.com");
        ActivityQuick a = open("jlpanel", code, null);
        assertEquals("Panelist Code - " + code, a.tvPanelistCode.getText().toString());
        a.edtDisplayName.getEditText().setText("Pat");
        click(a.btnOk);
        // The panelist code is verified before the meeting starts, so the started activity appears
        // only after that round trip; without the wait the queue could still be empty.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        RoomModel panelist = config(shadowOf(a).getNextStartedActivity(), VideoMeetActivity.class);
        assertEquals("panelist", panelist.getUserRole());
        assertEquals("pat@example.com", panelist.getParticipantEmail());

        // A code the backend never issued. The result of join is ignored because the refusal only
        // arrives later as a toast, after which nothing may have been started.
        ActivityQuick b = open("jlpanel", "999999", null);
        join(b, "Pat");
        await(() -> "Invalid panelist code.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void registrationRoomOffersLoginOrRegister() {
        // registrationEnable=1 stops a guest from joining by name and shows a dialog instead; each
        // of its buttons starts its own screen from the last opened activity.
        room("jlreg", "registrationEnable", "1");
        assertNull(join(open("jlreg", null, null), "Rae"));
        click(latestDialog().findViewById(R.id.btnLogin));
        assertEquals(ActivitySignIn.class.getName(), startedClass(last));
        assertNull(join(open("jlreg", null, null), "Rae"));
        click(latestDialog().findViewById(R.id.btnRegister));
        assertEquals(ActivitySignUpOptions.class.getName(), startedClass(last));
    }

    @Test
    public void streamAndWaitingRoomsOpenTheirScreens() {
        room("jlstream");
        // Each row holds a streamType, a stream URL and the screen that Join must start for that
        // type.
        String[][] routes = {
                {"youtube", "https://example.com/live", ActivityAttendeeView.class.getName()},
                {"embedvideo", "https://example.com/embed", ActivityEmbed.class.getName()},
                {"enableFileDownload", "https://example.com/a.pdf", ActivityFileDownload.class.getName()}};
        for (String[] route : routes) {
            // The same room is updated before each open, so each iteration checks one stream type
            // on its own.
            backend.updateRoom("jlstream", fields("streamType", route[0], "liveStreamUrl", route[1]));
            assertEquals(route[2], join(open("jlstream", null, null), "Sam").getComponent().getClassName());
        }
        // With the stream type cleared and the waiting room on, Join goes to ActivityWaiting and
        // still passes the RoomModel under config.
        backend.updateRoom("jlstream", fields("streamType", "", "waitingroomenable", "1"));
        config(join(open("jlstream", null, null), "Sam"), ActivityWaiting.class);
    }

    @Test
    public void unknownRoomSaysSoAndSignedInStartsItAsHost() {
        // Signed out, an unknown room only gets an informational message, with the No button
        // hidden.
        open("jlnoroom", null, null);
        assertTrue(dialogText(R.id.tvMsg).contains("does not exists. Please check spelling"));
        assertEquals(View.GONE, latestDialog().findViewById(R.id.btnNo).getVisibility());

        // Once signed in, the same unknown room is offered as a new meeting. Yes starts it with
        // the user as host, and a VideoMeetActivity built from that Intent does not finish
        // straight away.
        signedInUser("jlnewhost");
        open("jlnoroom", null, null);
        assertTrue(dialogText(R.id.tvMsg).contains("Do you want to start the new meeting?"));
        click(latestDialog().findViewById(R.id.btnYes));
        Intent meeting = shadowOf(last).getNextStartedActivity();
        RoomModel host = config(meeting, VideoMeetActivity.class);
        assertEquals("jlnoroom", host.getRoomname());
        assertEquals("host", host.getUserRole());
        assertFalse(Robolectric.buildActivity(VideoMeetActivity.class, meeting).setup().get().isFinishing());
    }

    /**
     * Screen opened most recently by open(); the registration and plan checks read resources and
     * started activities from it even where open's return value is discarded.
     */
    private ActivityQuick last;

    /**
     * Creates the owner account, named after the room with an "owner" suffix and an email at
     * example.com, then seeds the room for that owner with the given field/value pairs.
     */
    private static void room(String name, String... kv) {
        account(name + "owner", name + "@example.com", "");
        seedRoom(name + "owner", name, kv);
    }

    private ActivityQuick open(String room, String code, String pass) {
        return last = openLink(room, code, pass);
    }

    /** Types the display name, presses Join and returns the screen started, if any. */
    private static Intent join(ActivityQuick a, String name) {
        a.edtDisplayName.getEditText().setText(name);
        click(a.btnOk);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Asserts that the started Intent targets the given screen before casting its config extra; a
     * null Intent fails here with a NullPointerException rather than an assertion message.
     */
    private static RoomModel config(Intent started, Class<?> screen) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return (RoomModel) started.getSerializableExtra("config");
    }
}
