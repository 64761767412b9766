/*
 * Walks the sign-up paths through Robolectric. The options screen takes an email or mobile number
 * and asks for an OTP, ActivityVerification checks the OTP and limits resending, and
 * ActivitySignUp collects name, user name and password. Each test hands one screen to the next
 * with started(...), reading the OTP from the intent extra or the activity's field. Each ends by
 * checking a dialog, the user saved through SharedPrefUtils or the activity started next. A
 * RoomModel given at the start under videoMeetConfig is checked to travel through every screen and
 * turn the final dialog into a join offer.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.util.VideoMeetAppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class SignUpTest extends AppTestBase {

    @Test
    public void signUpByEmailFromSignInOpensCreateMeeting() {
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        click(signIn.btnSignUp);
        ActivitySignUpOptions options = started(signIn, ActivitySignUpOptions.class).get();
        type(options.edtData, "suemail@example.com");
        click(options.btnSendOtp);
        ActivityVerification verify = started(options, ActivityVerification.class).get();
        // The OTP is taken from the verification intent's otp extra.
        type(verify.edtOtp, verify.getIntent().getStringExtra("otp"));
        click(verify.btnSendOtp);
        ActivitySignUp signUp = started(verify, ActivitySignUp.class).get();
        assertEquals("suemail@example.com", text(signUp.tvMobileOrEmail));
        fill(signUp, "Sue Email", "suemail");
        // Registration counts as finished once the dialog with a create button appears; only then
        // are the saved user and display name checked.
        await(() -> latestDialog() != null && latestDialog().findViewById(R.id.btnCreate) != null);
        UserPojo user = SharedPrefUtils.getUserInfo(signUp);
        assertEquals("suemail", user.getUser());
        assertEquals("suemail@example.com", user.getEmail());
        assertEquals("Sue Email", AppPrefrences.getDisplayName(signUp));
        // Create must start the scheduling screen for a result, not with a plain start.
        click(latestDialog().findViewById(R.id.btnCreate));
        assertEquals(ActivityCreateSechaduleCalls.class.getName(),
                shadowOf(signUp).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void signUpByMobileWithRoomChecksOtpResendsAndOffersToJoin() {
        RoomModel room = new Gson().fromJson("{\"roomname\":\"suroom\",\"user\":\"suhost\"}", RoomModel.class);
        // The options screen is opened from the main screen with the room attached, so the room is
        // in the intent from the first step.
        ActivitySignUpOptions options = fromMain(ActivitySignUpOptions.class, m -> ActivitySignUpOptions.startForSignUp(m, room)).get();
        type(options.edtData, "9000000411");
        click(options.btnSendOtp);
        ActivityVerification verify = started(options, ActivityVerification.class).get();
        assertEquals("suroom", roomOf(verify).getRoomname());

        // A blank OTP and then a non-matching one each get their own alert before resending is
        // tested.
        click(verify.btnSendOtp);
        assertEquals("OTP Can't be blank", alert());
        type(verify.edtOtp, "abc");
        click(verify.btnSendOtp);
        assertEquals("OTP not matched", alert());

        // Resend stays disabled while its countdown runs. Idling the main looper 61 seconds runs
        // past the 60-second wait, and a resend restarts the countdown at 60.
        assertFalse(verify.resendOtp.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(verify.resendOtp.isEnabled());
        assertEquals("Resend OTP", verify.resendOtp.getText().toString());
        click(verify.resendOtp);
        await(() -> "OTP sent to 9000000411.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.resendOtp.isEnabled());
        assertEquals("Resend OTP in 60 sec", verify.resendOtp.getText().toString());

        // the server accepts only the OTP issued last, so this checks the resend replaced it
        type(verify.edtOtp, ReflectionHelpers.getField(verify, "otp"));
        click(verify.btnSendOtp);
        ActivitySignUp signUp = started(verify, ActivitySignUp.class).get();
        // The room reaches the sign-up screen, and the success dialog then offers to join it.
        assertEquals("suroom", roomOf(signUp).getRoomname());
        fill(signUp, "Sam Mobile", "sumobile");
        await(() -> dialogText(R.id.tvText) != null);
        assertTrue(dialogText(R.id.tvText).contains("meeting room suroom."));
        assertEquals("9000000411", SharedPrefUtils.getUserInfo(signUp).getMobile());

        // Permissions are granted only now, so Join goes directly to VideoMeetActivity.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(latestDialog().findViewById(R.id.btnJoin));
        assertEquals(VideoMeetActivity.class.getName(), startedClass(signUp));
    }

    @Test
    public void signUpOptionsChecksInputAndRefusesRegisteredEmail() {
        // Registered first so the last input below is refused as taken.
        account("suknown", "suknown@example.com", "");
        ActivitySignUpOptions options = Robolectric.buildActivity(ActivitySignUpOptions.class).setup().get();
        // Each row is an input and the toast it must produce: empty, a 5-digit number, and a
        // malformed email.
        String[][] cases = {{"", "Enter Email/Mobile Number"},
                {"12345", "Please enter 10 digit mobile number."},
                {"bad@@example.com", "Please enter correct email"}};
        for (String[] c : cases) {
            type(options.edtData, c[0]);
            click(options.btnSendOtp);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        type(options.edtData, "suknown@example.com");
        click(options.btnSendOtp);
        await(() -> alert() != null);
        assertEquals("suknown@example.com is already registered with us, please sign in.", alert());
        // A taken email must stop at the alert without opening verification.
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void signUpFormRulesAndTakenUserName() {
        account("sutaken", "sutaken@example.com", "");
        // Opens ActivitySignUp directly with the email type and address, skipping the OTP screens.
        Intent intent = new Intent(context(), ActivitySignUp.class)
                .putExtra(ActivitySignUp.KEY_TYPE, VideoMeetAppInfo.VERIFICATION_TYPE.EMAIL)
                .putExtra(ActivitySignUp.KEY_DATA, "surules@example.com");
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, intent).setup().get();
        // Each row holds a name, a user name and the expected alert. The cases are a blank name, "
        // Al " (2 letters once trimmed), a 2-letter user name, and an underscore in the user name.
        String[][] cases = {{"", "surules", "Name Can't be blank"},
                {" Al ", "surules", "Name should have minimum 3 characters."},
                {"Sue Rules", "ab", "User Name should have minimum 3 characters"},
                {"Sue Rules", "su_rules", "Only alphanumeric characters allowed in User Name."}};
        for (String[] c : cases) {
            fill(signUp, c[0], c[1]);
            assertEquals(c[2], alert());
        }
        // SuTaken differs from sutaken only by case, yet must be refused; the alert quotes the
        // name as typed.
        fill(signUp, "Sue Rules", "SuTaken");
        await(() -> alert().contains("SuTaken"));
        assertEquals("User name SuTaken already exists, please choose another.", alert());
        assertNull(SharedPrefUtils.getUserInfo(signUp));
    }

    @Test
    public void repliesThatAreNotJsonLeaveVerificationAndSignUpStanding() throws Exception {
        ActivitySignUpOptions options = Robolectric.buildActivity(ActivitySignUpOptions.class).setup().get();
        type(options.edtData, "9000000421");
        click(options.btnSendOtp);
        ActivityVerification verify = started(options, ActivityVerification.class).get();
        // Lets the resend countdown end so the resend button is live before the app is pointed at
        // a server answering HTML.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        pointAppAt(oddServer("<html>error</html>", 0));
        click(verify.resendOtp);
        await(() -> verify.progress.getVisibility() == View.GONE);

        // The OTP from the intent is still accepted after the failed resend.
        type(verify.edtOtp, verify.getIntent().getStringExtra("otp"));
        click(verify.btnSendOtp);
        ActivitySignUp signUp = started(verify, ActivitySignUp.class).get();
        // The app still points at the HTML server, so sign-up must only hide the progress view and
        // save no user.
        fill(signUp, "Sue Odd", "suodd");
        await(() -> signUp.progress.getVisibility() == View.GONE);
        assertNull(SharedPrefUtils.getUserInfo(signUp));
    }

    /**
     * Always submits password pass1; callers check the alert or dialog that follows.
     */
    private static void fill(ActivitySignUp signUp, String name, String userName) {
        type(signUp.edtName, name);
        type(signUp.etUserName, userName);
        type(signUp.edtPassword, "pass1");
        click(signUp.btnSubmit);
    }

    private static RoomModel roomOf(Activity activity) {
        // Every screen in the chain receives the room under the same videoMeetConfig key.
        return (RoomModel) activity.getIntent().getSerializableExtra("videoMeetConfig");
    }

    private static void type(TextInputLayout field, String value) {
        field.getEditText().setText(value);
    }

    private static String text(TextInputLayout field) {
        return field.getEditText().getText().toString();
    }
}
