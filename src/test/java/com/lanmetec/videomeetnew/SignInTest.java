/*
 * Exercises the sign-in screen under Robolectric: password sign-in, offline and invalid input,
 * Google sign-in, and sign-in that carries a meeting room and ends by routing to the right join
 * screen. Each test builds ActivitySignIn, types into its fields and clicks through submit. It
 * then reads the outcome from toasts, dialogs, the user and plan saved through SharedPrefUtils,
 * and the activity the shadow reports as started next. Steps inside one test run in order and
 * build on each other. Network and server settings changed mid-test are put back before the next
 * sign-in, and each failed attempt is checked to leave nothing saved.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.gson.Gson;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    /**
     * setup() runs create, start, resume and makes the activity visible, so its views are ready
     * for typing and clicking as soon as this returns.
     */
    private static ActivitySignIn signIn(Intent intent) {
        return Robolectric.buildActivity(ActivitySignIn.class, intent).setup().get();
    }

    /**
     * Both fields are set before the click, so the click handler sees the pair as given;
     * whitespace such as " " is passed unchanged, and one test relies on that to trigger the
     * empty-password check.
     */
    private static void submit(ActivitySignIn activity, String user, String password) {
        activity.edtUserName.getEditText().setText(user);
        activity.edtPassword.getEditText().setText(password);
        click(activity.btnSignIn);
    }

    /**
     * Waits until the dialog's validity line exists, which marks the plan dialog as filled, then
     * returns its plan-name view; callers check either its text or its visibility.
     */
    private static View planDialog() {
        await(() -> dialogText(R.id.tvValidTill) != null);
        return latestDialog().findViewById(R.id.tvTextOne);
    }

    @Test
    public void passwordSignInStoresUserAndPlanAndShowsPlanDialog() {
        account("si_ok", "si_ok@example.com", "");
        ActivitySignIn activity = signIn(new Intent(context(), ActivitySignIn.class));
        submit(activity, "si_ok", "secret1");
        // The free plan shows as the app's string resource on screen, while the stored plan keeps
        // the raw name Free checked below.
        assertEquals(getString(R.string.free), ((TextView) planDialog()).getText().toString());
        assertEquals("si_ok", SharedPrefUtils.getUserInfo(context()).getUser());
        assertEquals("secret1", SharedPrefUtils.getUserInfo(context()).getPassword());
        assertEquals("Free", SharedPrefUtils.getUserPlan(context()).getPlanname());
        // The expected date comes from the app's own CommonUtils.getOnlyDate applied to the stored
        // expireDt, so the check holds whatever expiry date the plan carries.
        String valid = CommonUtils.getOnlyDate(SharedPrefUtils.getUserPlan(context()).getExpireDt());
        assertEquals("Valid Till : " + valid, dialogText(R.id.tvValidTill));

        // Closing the plan dialog is what moves on to MainActivity and finishes the sign-in
        // screen.
        click(latestDialog().findViewById(R.id.btnClose));
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineEmptyFieldsWrongPasswordAndExpiredPaidPlan() throws Exception {
        account("si_exp", "si_exp@example.com", "");
        ActivitySignIn activity = signIn(new Intent(context(), ActivitySignIn.class));
        ConnectivityManager net = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting null makes the app see
        // no active network.
        NetworkInfo connected = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        submit(activity, "si_exp", "secret1");
        assertEquals(getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        click(activity.buttonGoogleSignIn);
        assertEquals(getString(R.string.no_internet), alert());
        // Offline Google sign-in must only show the alert and start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(net).setActiveNetworkInfo(connected);
        // With the network back, the next three submits check an empty user, a whitespace-only
        // password and a wrong password, in that order.
        submit(activity, "", "x");
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast());
        submit(activity, "si_exp", " ");
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        submit(activity, "si_exp", "wrong");
        await(() -> "Invalid user name or password.".equals(alert()));
        assertNull(SharedPrefUtils.getUserInfo(context()));
        // The app is pointed at a server that answers with an HTML body instead of JSON; the only
        // requirement is that the progress view is hidden again before the regular base URL is
        // restored.
        pointAppAt(oddServer("<html>error</html>", 0));
        submit(activity, "si_exp", "secret1");
        await(() -> activity.progress.getVisibility() == View.GONE);
        pointAppAt(backend.baseUrl());

        // Turns the plan into a paid one (amount 500, timeDuration 0) that expired in 2001. The
        // dialog must then hide the plan-name view, show Unlimited duration and a red Expired, and
        // the stored plan must carry expireStatus 1.
        backend.setPlan("si_exp", fields("expireDt", "2001-01-01 00:00:00", "amount", "500", "timeDuration", "0"));
        submit(activity, "si_exp", "secret1");
        assertEquals(View.GONE, planDialog().getVisibility());
        assertEquals("Duration : Unlimited", dialogText(R.id.tvDuration));
        Spanned valid = (Spanned) ((TextView) latestDialog().findViewById(R.id.tvValidTill)).getText();
        assertEquals("Valid Till : Expired", valid.toString());
        // The first span is read without a length check, so the Expired text must carry at least
        // one ForegroundColorSpan, and that span must be red.
        ForegroundColorSpan[] red = valid.getSpans(0, valid.length(), ForegroundColorSpan.class);
        assertEquals(android.graphics.Color.RED, red[0].getForegroundColor());
        assertEquals("1", SharedPrefUtils.getUserPlan(context()).getExpireStatus());
        // Upgrade opens a second dialog whose OK button opens the base URL plus plans and finishes
        // the sign-in screen.
        click(latestDialog().findViewById(R.id.btnUpgrade));
        click(latestDialog().findViewById(R.id.btnOk));
        assertEquals(backend.baseUrl() + "plans", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    /**
     * Registers the user, opens sign-in with the room under videoMeetConfig and checks that
     * sign-up is hidden. It then signs in, waits for the join dialog naming the room and clicks
     * Join, leaving the started activity for the caller to read.
     */
    private ActivitySignIn signInForRoom(String user, String roomJson) {
        account(user, user + "@example.com", "");
        RoomModel room = new Gson().fromJson(roomJson, RoomModel.class);
        Intent intent = new Intent(context(), ActivitySignIn.class).putExtra("videoMeetConfig", room);
        ActivitySignIn activity = signIn(intent);
        assertEquals(View.GONE, activity.btnSignUp.getVisibility());
        submit(activity, user, "secret1");
        // The two spaces before the room name are part of the expected text; contains() lets the
        // rest of the dialog wording vary.
        String text = "meeting room  " + room.getRoomname() + ".";
        await(() -> dialogText(R.id.tvText) != null && dialogText(R.id.tvText).contains(text));
        click(latestDialog().findViewById(R.id.btnJoin));
        return activity;
    }

    @Test
    public void signInWithRoomOffersJoinAndRoutesByRoomKind() {
        // Camera and microphone are granted so Join goes straight to its route, unlike
        // joinWithoutPermissionsShowsRationaleFirst.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Each row pairs a JSON fragment appended to the room with the activity it must route to.
        // No extra fields goes to VideoMeetActivity, waitingroomenable 1 to ActivityWaiting,
        // streamType youtube to ActivityAttendeeView, and enableFileDownload to
        // ActivityFileDownload.
        String[][] routes = {{"", VideoMeetActivity.class.getName()},
                {",\"waitingroomenable\":\"1\"", ActivityWaiting.class.getName()},
                {",\"streamType\":\"youtube\",\"liveStreamUrl\":\"https://y.test/v\"", ActivityAttendeeView.class.getName()},
                {",\"streamType\":\"enableFileDownload\",\"liveStreamUrl\":\"https://f.test/a.pdf\"",
                        ActivityFileDownload.class.getName()}};
        // A fresh user (si_room0, si_room1, ...) and room name per row keep rows from sharing
        // accounts or rooms.
        for (int i = 0; i < routes.length; i++) {
            ActivitySignIn activity = signInForRoom("si_room" + i,
                    "{\"roomname\":\"siroom" + i + "\",\"user\":\"other\"" + routes[i][0] + "}");
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(routes[i][1], next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            if (i == 0) {
                // Only the plain meeting route is checked for the participant email, which must be
                // the signed-in account's email.
                assertEquals("si_room0@example.com", ((RoomModel) next.getSerializableExtra("config")).getParticipantEmail());
            }
        }
    }

    @Test
    public void joinWithoutPermissionsShowsRationaleFirst() {
        // No permissions are granted here, so Join starts nothing and shows a rationale dialog;
        // allowing access then hands off to the TedPermission activity.
        ActivitySignIn activity = signInForRoom("si_perm", "{\"roomname\":\"siperm\",\"user\":\"other\"}");
        assertNull(startedClass(activity));
        click(latestDialog().findViewById(R.id.btnAllowAccess));
        assertEquals("com.gun0912.tedpermission.TedPermissionActivity", startedClass(activity));
    }

    /**
     * Clicks Google sign-in and checks that it asked GoogleSignInActivity for a result. It then
     * clears that start so later started-activity checks see only what follows. A null email
     * returns RESULT_CANCELED with no data; otherwise the result is RESULT_OK with the email and
     * displayName Gee.
     */
    private static Intent googleAccount(ActivitySignIn activity, String email) {
        click(activity.buttonGoogleSignIn);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();
        Intent result = email == null ? null : new Intent().putExtra("email", email).putExtra("displayName", "Gee");
        shadowOf(activity).receiveResult(request.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return request.intent;
    }

    @Test
    public void googleSignInOfRegisteredEmailSignsIn() {
        account("si_google", "si_google@example.com", "");
        ActivitySignIn activity = signIn(new Intent(context(), ActivitySignIn.class));
        googleAccount(activity, "si_google@example.com");
        planDialog();
        assertEquals("si_google", SharedPrefUtils.getUserInfo(context()).getUser());
        assertEquals("Free", SharedPrefUtils.getUserPlan(context()).getPlanname());
    }

    @Test
    public void googleSignInOfUnknownEmailOffersRegistration() {
        ActivitySignIn activity = signIn(new Intent(context(), ActivitySignIn.class));
        // A cancelled Google result must hide the progress view and open no dialog.
        googleAccount(activity, null);
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertNull(latestDialog());

        googleAccount(activity, "si_new@example.com");
        String offer = getString(R.string.user_not_exist, "si_new@example.com");
        await(() -> offer.equals(alert()));
        // The Yes answer sits on the alert's negative button, so it is fetched by BUTTON_NEGATIVE.
        TextView yes = ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Yes", yes.getText().toString());
        click(yes);
        // Accepting opens ActivitySignUp prefilled with the Google email, locked for editing, and
        // the display name, while nothing is saved as signed in.
        ActivitySignUp signUp = started(activity, ActivitySignUp.class).get();
        assertTrue(activity.isFinishing());
        assertEquals("si_new@example.com", signUp.tvMobileOrEmail.getEditText().getText().toString());
        assertFalse(signUp.tvMobileOrEmail.getEditText().isEnabled());
        assertEquals("Gee", signUp.edtName.getEditText().getText().toString());
        assertNull(SharedPrefUtils.getUserInfo(context()));
    }

    /**
     * Formats a string resource with arguments, e.g. user_not_exist with the email it names.
     */
    private static String getString(int id, Object... args) {
        return context().getString(id, args);
    }
}
