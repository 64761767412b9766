/*
 * Exercises the scheduled-meetings list, ActivityScheduleCallsList, over the test backend. Most
 * tests sign in, seed rooms and reach the list through the launcher's My Meetings button. They
 * then wait for the progress view to hide, which marks the end of each load. Rows are read and
 * clicked through the RecyclerView's view holders after a forced layout. Pull-to-refresh is
 * triggered by calling the SwipeRefreshLayout's listener directly, and confirmation dialogs are
 * answered through their standard buttons.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.lanmetec.videomeetnew.pojo.RoomModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MeetingsListTest extends AppTestBase {
    /**
     * Far enough ahead for a seeded meeting to count as upcoming; the share test seeds a time in
     * 2000 to reach the past-meeting path instead.
     */
    private static final String FUTURE = "2099-01-01 10:00";

    /**
     * Seeds a room for the user with the topic "Topic <name>" and the given schedule time.
     */
    private static void room(String user, String name, String time) {
        seedRoom(user, name, "topic", "Topic " + name, "conferencescheduletime", time);
    }

    /** Signs in, seeds the rooms and opens the list from the launcher. */
    private static ActivityScheduleCallsList open(String user, String... rooms) {
        signedInUser(user);
        for (String r : rooms) room(user, r, FUTURE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.btnMyMeetings);
        // started() picks up the list activity that main launched; the await is needed because the
        // list loads asynchronously and hides its progress view when done.
        ActivityScheduleCallsList list = started(main, ActivityScheduleCallsList.class).get();
        await(() -> list.progress.getVisibility() == View.GONE);
        return list;
    }

    /** Pull to refresh: the SwipeRefreshLayout's listener, as a swipe calls it. */
    private static void pull(ActivityScheduleCallsList list) throws Exception {
        // mListener is a private field of SwipeRefreshLayout. Reading it reflectively and calling
        // onRefresh runs the same reload a swipe would, without simulating touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.swipeRefresh)).onRefresh();
        await(() -> list.progress.getVisibility() == View.GONE);
    }

    private static View row(ActivityScheduleCallsList list, int pos) {
        // A RecyclerView creates view holders only during layout, so without measuring and laying
        // it out findViewHolderForAdapterPosition would return null. The 5000-pixel height leaves
        // room for every row these tests seed.
        list.listViewConference.measure(1000, 5000);
        list.listViewConference.layout(0, 0, 1000, 5000);
        return list.listViewConference.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void act(ActivityScheduleCallsList list, int pos, int button) {
        click(row(list, pos).findViewById(button));
    }

    private static String rowName(ActivityScheduleCallsList list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.tvRoomName)).getText().toString();
    }

    private static void press(int which) {
        // Expects the latest dialog to be an androidx AlertDialog; which is one of the
        // DialogInterface.BUTTON_* constants.
        click(((AlertDialog) latestDialog()).getButton(which));
    }

    @Test
    public void listsMeetingsShowsEmptyViewAndReloadsOnPull() throws Exception {
        ActivityScheduleCallsList list = open("mlist");
        // No rooms yet, so the empty view shows; the two rooms seeded next come in through the
        // pull.
        assertEquals(View.VISIBLE, list.emptyViewContainer.getVisibility());
        room("mlist", "mlistone", FUTURE);
        room("mlist", "mlisttwo", FUTURE);
        pull(list);
        // After the pull there are two rows in seeding order, the empty view is hidden and the add
        // button is shown.
        await(() -> list.adapter.getItemCount() == 2);
        assertEquals("mlistone", rowName(list, 0));
        assertEquals("mlisttwo", rowName(list, 1));
        assertEquals(View.GONE, list.emptyViewContainer.getVisibility());
        assertEquals(View.VISIBLE, list.fab.getVisibility());

        // both meetings deleted elsewhere: the next pull empties the list
        for (RoomModel room : list.conferencingList) {
            post("conference.php/delete", "confrenceid", room.getConfrenceid());
        }
        pull(list);
        assertEquals(0, list.adapter.getItemCount());
        assertEquals(View.VISIBLE, list.emptyViewContainer.getVisibility());
    }

    @Test
    public void deleteAfterConfirmRemovesFromServerAndList() {
        ActivityScheduleCallsList list = open("mldel", "mldelone", "mldeltwo");
        // Cancelling the dialog for row 1 must leave both rooms in place. Confirming for row 0
        // removes that room from the adapter and gives it status 0 on the server, while the other
        // room keeps status 1.
        act(list, 1, R.id.btnDelete);
        press(DialogInterface.BUTTON_NEGATIVE);
        act(list, 0, R.id.btnDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> list.adapter.getItemCount() == 1);
        assertEquals(0, roomInfo("mldelone").get("status").getAsInt());
        assertEquals(1, roomInfo("mldeltwo").get("status").getAsInt());
        assertEquals("mldeltwo", rowName(list, 0));
        // Deleting the last room brings the empty view back and hides the add button.
        act(list, 0, R.id.btnDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> list.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, list.emptyViewContainer.getVisibility());
        assertEquals(View.GONE, list.fab.getVisibility());
    }

    @Test
    public void shareSendsTextAndPastMeetingOffersReschedule() {
        signedInUser("mlshare");
        // The past room is seeded before open seeds the current one; the test relies on the past
        // room sitting in row 0 and mlsharenow in row 1.
        room("mlshare", "mlsharepast", "2000-01-01 10:00");
        ActivityScheduleCallsList list = open("mlshare", "mlsharenow");
        // Sharing an upcoming meeting goes straight to a chooser wrapping an ACTION_SEND whose
        // text names the room.
        act(list, 1, R.id.btnShare);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Room: mlsharenow"));
        // Sharing a past meeting first asks about rescheduling. The negative button still shares,
        // and the positive one opens the schedule form for that room, for a result.
        act(list, 0, R.id.btnShare);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.past_dt_msg), alert());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        act(list, 0, R.id.btnShare);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCreateSechaduleCalls.class.getName(), edit.getComponent().getClassName());
        assertEquals("mlsharepast", ((RoomModel) edit.getSerializableExtra("config")).getRoomname());
    }

    @Test
    public void startAsHostJoinsUnlessPlanExpired() throws Exception {
        signedInUser("mlstart");
        // mlstartshared is moved to a second account whose plan expired in 2000, so the list shows
        // a room whose owner's plan has lapsed.
        room("mlstart", "mlstartshared", FUTURE);
        backend.seedAccount(fields("user", "mlstartother", "password", "secret1"));
        backend.setPlan("mlstartother", fields("expireDt", "2000-01-01 00:00:00"));
        backend.updateRoom("mlstartshared", fields("username", "mlstartother"));
        ActivityScheduleCallsList list = open("mlstart", "mlstartown");
        // Camera and microphone are granted up front so Start goes straight to the meeting instead
        // of asking for permissions.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Row 1 is the user's own room and starts VideoMeetActivity as host. Row 0, the shared
        // room, is refused with a message about the expired shared room and starts nothing.
        act(list, 1, R.id.btnStart);
        Intent meeting = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoMeetActivity.class.getName(), meeting.getComponent().getClassName());
        RoomModel model = (RoomModel) meeting.getSerializableExtra("config");
        assertEquals("mlstartown", model.getRoomname());
        assertEquals("host", model.getUserRole());
        act(list, 0, R.id.btnStart);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(dialogText(android.R.id.message).contains("shared room has expired"));

        // After the user's own plan is expired and the list is pulled, Start on the user's own
        // room shows the renew-subscription message instead.
        backend.setPlan("mlstart", fields("expireDt", "2000-01-01 00:00:00"));
        pull(list);
        act(list, 1, R.id.btnStart);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.renew_subscription), dialogText(R.id.tvFullError));
    }

    @Test
    public void editViewAndPanelistActionsOpenTheirScreens() {
        ActivityScheduleCallsList list = open("mlopen", "mlopenroom");
        // Edit and a tap on the row both open the schedule form for a result. Add-panelist starts
        // ActivityAddPanelist without one. Each carries the room as config.
        act(list, 0, R.id.btnEdit);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCreateSechaduleCalls.class.getName(), edit.getComponent().getClassName());
        assertEquals("mlopenroom", ((RoomModel) edit.getSerializableExtra("config")).getRoomname());
        click(row(list, 0));
        Intent view = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCreateSechaduleCalls.class.getName(), view.getComponent().getClassName());
        act(list, 0, R.id.btnAddPanelist);
        Intent panelists = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityAddPanelist.class.getName(), panelists.getComponent().getClassName());
        assertEquals("mlopenroom", ((RoomModel) panelists.getSerializableExtra("config")).getRoomname());
    }

    @Test
    public void changePasswordRefusesFourDigitsAndSavesGenerated() {
        ActivityScheduleCallsList list = open("mlpwd", "mlpwdroom");
        act(list, 0, R.id.btnChangePwd);
        TextView field = ((TextInputLayout) latestDialog().findViewById(R.id.tvMeetingPwd)).getEditText();
        // A four-digit password is refused with a toast and the dialog stays open. The
        // auto-generate button fills in exactly five digits, which is accepted and saved both in
        // the list's RoomModel and on the server.
        field.setText("1234");
        click(latestDialog().findViewById(R.id.btnOk));
        assertEquals(list.getString(R.string.incorrect_pwd), ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog().isShowing());
        click(latestDialog().findViewById(R.id.btnAutoGenPwd));
        String pwd = field.getText().toString();
        assertTrue(pwd.matches("\\d{5}"));
        click(latestDialog().findViewById(R.id.btnOk));
        // The wait covers the asynchronous save; pwd is effectively final, so the lambda can read
        // it.
        await(() -> pwd.equals(list.conferencingList.get(0).getRoomPass()));
        assertEquals(pwd, roomInfo("mlpwdroom").getAsJsonObject("data").get("roomPass").getAsString());
    }

    @Test
    public void startWithoutPermissionsAsksThenPointsToSettings() {
        ActivityScheduleCallsList list = open("mlperm", "mlpermroom");
        // Without granted permissions, Start shows a dialog; Allow Access launches
        // TedPermissionActivity, which is built by hand from the queued Intent.
        act(list, 0, R.id.btnStart);
        click(latestDialog().findViewById(R.id.btnAllowAccess));
        Intent ask = shadowOf(list).getNextStartedActivity();
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        // The grant is applied before the permission callback is invoked by hand, and the meeting
        // screen is then expected to have been started from the list.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        asking.onRequestPermissionsResult(10, new String[0], new int[0]);
        assertEquals(VideoMeetActivity.class.getName(), startedClass(list));

        // With camera denied, a second Start offers a Settings button that fires the
        // application-details settings action.
        shadowOf(list.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        act(list, 0, R.id.btnStart);
        click(latestDialog().findViewById(R.id.btnSettings));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void signedOutOrOfflineListDoesNotLoad() {
        // Built directly with no user stored, the list toasts and finishes at once.
        ActivityScheduleCallsList list = Robolectric.buildActivity(ActivityScheduleCallsList.class).setup().get();
        assertEquals("User Name Is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        signedInUser("mloff");
        // A null active network makes the signed-in list show the no-internet alert instead of
        // loading.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityScheduleCallsList offline = Robolectric.buildActivity(ActivityScheduleCallsList.class).setup().get();
        assertEquals(offline.getString(R.string.no_internet), alert());
    }
}
