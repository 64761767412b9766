/*
 * Covers the waiting room: a guest enters through ActivityWaiting.enterInWaitingRoom, the host's
 * decision is posted, and the screen's polling reacts. enter seeds an owner and room, opens the
 * screen and waits until it holds a waiting id. decide then sets that entry to 1 (allow) or 2
 * (deny), and idling the main looper 5 seconds gives the screen's next status check the chance to
 * see it.
 */
package com.lanmetec.videomeetnew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lanmetec.videomeetnew.pojo.RoomModel;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class WaitingRoomTest extends AppTestBase {

    @Test
    public void hostAllowsAndTheNextPollOpensTheMeeting() throws Exception {
        ActivityWaiting a = enter("wrallow");
        // Exactly one pending entry, this guest's, must be decided.
        assertEquals(1, decide("wrallow", "1"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(a::isFinishing);
        Intent meeting = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoMeetActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("wrallow", ((RoomModel) meeting.getSerializableExtra("config")).getRoomname());
    }

    @Test
    public void deniedShowsNotAllowedAndLeaveRemovesTheEntry() throws Exception {
        ActivityWaiting a = enter("wrdeny");
        decide("wrdeny", "2");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> a.getString(R.string.waiting_not_allowed).equals(alert()));
        // Dismissing the not-allowed alert with its positive button finishes the screen.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());

        ActivityWaiting b = enter("wrleave");
        click(b.findViewById(R.id.btnLeave));
        await(b::isFinishing);
        // mWaitingId is private, so it is read by reflection. After leaving, asking for its status
        // must give status 0, showing the entry was deleted.
        java.lang.reflect.Field id = ActivityWaiting.class.getDeclaredField("mWaitingId");
        id.setAccessible(true);
        assertEquals("entry removed", 0, post("conference_waiting.php/getstatus", "waiting_id", (String) id.get(b)).get("status").getAsInt());
    }

    /** Opens the waiting room of a new room the way the join screens do; returns once registered. */
    private static ActivityWaiting enter(String room) throws Exception {
        // The owner name derives from the room, e.g. wrallow gives wrallowowner, so tests don't
        // share accounts.
        Map<String, String> owner = Map.of("user", room + "owner");
        backend.seedAccount(owner);
        backend.seedRoom(room, owner);
        RoomModel model = new RoomModel();
        model.setRoomname(room);
        model.setDisplayname("Guest");
        // Must equal the email decide sends, the room name plus @example.com.
        model.setParticipantEmail(room + "@example.com");
        ActivityWaiting a = fromMain(ActivityWaiting.class, m -> ActivityWaiting.enterInWaitingRoom(m, model)).get();
        java.lang.reflect.Field id = ActivityWaiting.class.getDeclaredField("mWaitingId");
        id.setAccessible(true);
        // Returns only once the id is set, so the entry exists before any decision is posted.
        await(() -> {
            try {
                return id.get(a) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return a;
    }

    /** The host's decision from the meeting's web side. */
    private static int decide(String room, String status) {
        return post("standin/waiting_decide", "roomname", room, "email", room + "@example.com", "status", status)
                .get("status").getAsInt();
    }
}
