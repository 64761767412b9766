/*
 * Tests the forgot-password screen, reached from sign-in or opened directly. `send` types one
 * value, which may be an email, a mobile number or a user name, and presses the send button.
 * Invalid input is reported in a toast, while backend replies come back as alerts, one per lookup
 * type.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void forgotPasswordByUserNameFromSignIn() {
        account("fpuser", "fpuser@example.com", "");
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        click(signIn.btnForgotPwd);
        ActivityForgotPwd forgot = started(signIn, ActivityForgotPwd.class).get();
        // "FPUser" differs in case from the account "fpuser", so the user-name lookup must ignore
        // case.
        send(forgot, "FPUser");
        await(() -> alert() != null);
        assertEquals("Password has been sent to your registered email.", alert());
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordByEmailAndByMobileLooksUpUserName() {
        account("fpmail", "fpmail@example.com", "");
        account("fpmobile", "", "9000000511");
        ActivityForgotPwd forgot = Robolectric.buildActivity(ActivityForgotPwd.class).setup().get();
        send(forgot, "FPMail@example.com");
        await(() -> alert() != null);
        assertEquals("Password has been sent to your registered email.", alert());
        send(forgot, "9000000511");
        // The earlier alert is still there, so the wait checks for the mobile wording instead of
        // any alert.
        await(() -> alert().endsWith("mobile number."));
        assertEquals("Password has been sent to your registered mobile number.", alert());
    }

    @Test
    public void forgotPasswordChecksInputAndUnknownAccounts() {
        ActivityForgotPwd forgot = Robolectric.buildActivity(ActivityForgotPwd.class).setup().get();
        // An empty field, an 11-digit number and an email with a double @ each give their own
        // toast, with no backend call.
        String[][] cases = {{"", "Enter Email/Mobile Number/User Name"},
                {"12345678901", "Please enter 10 digit mobile number."},
                {"fp@@example.com", "Please enter correct email"}};
        for (String[] c : cases) {
            send(forgot, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        send(forgot, "fpnobody@example.com");
        await(() -> alert() != null);
        assertEquals("fpnobody@example.com not registered with us.", alert());
        send(forgot, "fpnobody");
        // An unknown user name gets a message that differs from the unknown-email one; the wait
        // checks its start because the previous alert is still showing.
        await(() -> alert().startsWith("User name"));
        assertEquals("User name fpnobody not registered with us.", alert());
    }

    private static void send(ActivityForgotPwd forgot, String data) {
        forgot.edtData.getEditText().setText(data);
        click(forgot.btnSendOtp);
    }
}
