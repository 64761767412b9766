/*
 * Checks that the launcher screen follows the stored sign-in: signed out it offers Sign In, and
 * signed in it hides that button, opens the meetings list and opens the profile for a result.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void signedOutOffersSignInAndSignedInOffersMeetingsAndProfile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.btnSignIn.getVisibility());
        assertEquals(View.GONE, activity.btnMyMeetings.getVisibility());
        click(activity.btnSignIn);
        assertEquals(ActivitySignIn.class.getName(), startedClass(activity));

        // A UserPojo parsed from minimal JSON is enough to count as signed in. The activity is
        // rebuilt because the buttons' visibility is set during setup.
        UserPojo user = new com.google.gson.Gson().fromJson("{\"user\":\"amy\",\"name\":\"Amy\"}", UserPojo.class);
        SharedPrefUtils.setUserInfo(activity, user);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.btnSignIn.getVisibility());
        click(activity.btnMyMeetings);
        assertEquals(ActivityScheduleCallsList.class.getName(), startedClass(activity));
        click(activity.btnProfile);
        Intent profile = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityProfile.class.getName(), profile.getComponent().getClassName());
    }
}
