/*
 * Tests scheduling and editing meetings in the form ActivityCreateSechaduleCalls. The form is
 * built from the Intent the list started and is usable only once its time-zone spinner has filled,
 * which the form helper waits for. The save helper fills every field and presses Save, and the
 * results are checked on the server through roomInfo. A successful save finishes the form with
 * RESULT_OK, and handing that result back to the list reloads it.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ScheduleMeetingTest extends AppTestBase {

    private static ActivityScheduleCallsList list() {
        ActivityScheduleCallsList list = Robolectric.buildActivity(ActivityScheduleCallsList.class).setup().get();
        await(() -> list.progress.getVisibility() == View.GONE);
        return list;
    }

    private static ActivityCreateSechaduleCalls form(Intent intent) {
        ActivityCreateSechaduleCalls form = Robolectric.buildActivity(ActivityCreateSechaduleCalls.class, intent).setup().get();
        await(() -> form.spinnerTimezone.getCount() > 0);
        return form;
    }

    /**
     * Topic "Weekly" and duration 30 are fixed; callers pass an empty pass where no room password
     * is wanted.
     */
    private static void save(ActivityCreateSechaduleCalls form, String room, String date, String pass) {
        form.edtRoomName.getEditText().setText(room);
        form.edtTopic.getEditText().setText("Weekly");
        form.edtDateTime.getEditText().setText(date);
        form.edtDuration.getEditText().setText("30");
        form.edtRoomPass.getEditText().setText(pass);
        click(form.btnSave);
    }

    private static JsonObject serverRoom(String name) {
        return roomInfo(name).getAsJsonObject("data");
    }

    @Test
    public void addFromListCreatesRoomAndListReloadsOnResult() {
        signedInUser("smadd");
        seedRoom("smadd", "smaddfirst", "conferencescheduletime", "2099-01-01 08:00");
        ActivityScheduleCallsList list = list();
        assertEquals(View.VISIBLE, list.fab.getVisibility());
        click(list.fab);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ActivityCreateSechaduleCalls form = form(started.intent);
        // A name containing a space and "!" is refused and the form stays open; the accepted
        // mixed-case name is stored lowercased, as smaddroom.
        save(form, "sm add!", "2099-01-01 10:00", "");
        assertEquals("Room name can contain only letters and digits", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        save(form, "SmAddRoom", "2099-01-01 10:00", "12345");
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject room = serverRoom("smaddroom");
        assertEquals("Weekly", room.get("topic").getAsString());
        assertEquals("12345", room.get("roomPass").getAsString());
        // The saved timezone is whatever the spinner had selected.
        assertEquals(form.spinnerTimezone.getSelectedItem(), room.get("timezone").getAsString());
        // Passing RESULT_OK to the list reloads it, and the new room follows the seeded one at
        // index 1.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> list.adapter.getItemCount() == 2);
        assertEquals("smaddroom", list.conferencingList.get(1).getRoomname());
    }

    @Test
    public void updateIsPrefilledAndSavedOnServer() {
        signedInUser("smedit");
        seedRoom("smedit", "smeditroom", "topic", "Old", "conferencescheduletime", "2099-02-02 09:30");
        ActivityScheduleCallsList list = list();
        // Editing prefills the topic and time from the RoomModel and disables the room-name field.
        list.onItemClick(0, ActivityScheduleCallsList.ACTION_EDIT, list.conferencingList.get(0));
        ActivityCreateSechaduleCalls form = form(shadowOf(list).getNextStartedActivityForResult().intent);
        assertEquals("Old", form.edtTopic.getEditText().getText().toString());
        assertEquals("2099-02-02 09:30", form.edtDateTime.getEditText().getText().toString());
        assertFalse(form.edtRoomName.getEditText().isEnabled());
        save(form, "smeditroom", "2099-03-03 11:00", "");
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Weekly", serverRoom("smeditroom").get("topic").getAsString());
        assertEquals("2099-03-03 11:00", serverRoom("smeditroom").get("conferencescheduletime").getAsString());
    }

    @Test
    public void formRulesAndServerRefusal() {
        signedInUser("smrule");
        ActivityScheduleCallsList list = list();
        click(list.buttonEmptyClick);
        ActivityCreateSechaduleCalls form = form(shadowOf(list).getNextStartedActivityForResult().intent);
        // Month 13 fails the yyyy-MM-dd HH:mm check and a four-digit password is refused; with
        // both corrected, the form saves and finishes.
        save(form, "smruleroom", "2099-13-01 10:00", "");
        assertEquals("Enter date and time as yyyy-MM-dd HH:mm", ShadowToast.getTextOfLatestToast());
        save(form, "smruleroom", "2099-01-01 10:00", "1234");
        assertEquals(form.getString(R.string.incorrect_pwd), ShadowToast.getTextOfLatestToast());
        save(form, "smruleroom", "2099-01-01 10:00", "");
        await(form::isFinishing);
        // A second form with the same name passes the local checks, but the server's refusal
        // appears as an alert and the form stays open.
        click(list.buttonEmptyClick);
        ActivityCreateSechaduleCalls again = form(shadowOf(list).getNextStartedActivityForResult().intent);
        save(again, "smruleroom", "2099-01-01 10:00", "");
        await(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("Room name smruleroom already exists, please choose another.", alert());
        assertFalse(again.isFinishing());
    }

    @Test
    public void timeZonesReplyThatIsNotJsonEndsTheLoading() throws Exception {
        signedInUser("smtz");
        // The app is pointed at a server that answers with HTML, so the time-zone request gets a
        // reply that is not JSON; loading must still end, leaving the spinner empty.
        pointAppAt(oddServer("<html>error</html>", 0));
        // fromMain opens the form through addConference from a MainActivity.
        ActivityCreateSechaduleCalls form = fromMain(ActivityCreateSechaduleCalls.class,
                m -> ActivityCreateSechaduleCalls.addConference(m, 1)).get();
        await(() -> form.progress.getVisibility() == View.GONE);
        assertEquals(0, form.spinnerTimezone.getCount());
    }
}
