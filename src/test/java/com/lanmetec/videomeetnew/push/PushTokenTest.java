/*
 * Checks that signing in queues work carrying the token-update action, and that running it sends
 * the messaging token with the user name for this device's ANDROID_ID.
 */
package com.lanmetec.videomeetnew.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmetec.videomeetnew.ActivitySignIn;
import com.lanmetec.videomeetnew.AppTestBase;
import com.lanmetec.videomeetnew.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PushTokenTest extends AppTestBase {

    @Test
    public void signInSendsTheMessagingTokenForTheUserAndDevice() throws Exception {
        // Fixes ANDROID_ID so the sent token can be looked up under device id push-device.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "push-device");
        account("pushuser", "pushuser@example.com", "");
        Activity signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        ((TextInputLayout) signIn.findViewById(R.id.edtUserName)).getEditText().setText("pushuser");
        ((TextInputLayout) signIn.findViewById(R.id.edtPassword)).getEditText().setText("secret1");
        click(signIn.findViewById(R.id.btnSignIn));
        // The first queued work item must be the token update, which is then run explicitly with
        // runWork.
        await(() -> !RecordingWork.work.isEmpty());
        Intent work = RecordingWork.work.get(0);
        assertEquals(UpdatePushTokenServer.ACTION_UPDATE_TOKEN, work.getAction());

        runWork(work);
        await(() -> backend.pushToken("push-device") != null);
        Map<String, String> sent = backend.pushToken("push-device");
        assertEquals("pushuser", sent.get("name"));
        // The sent token must equal the one FirebaseMessaging returns in this test.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), sent.get("token_no"));
    }
}
