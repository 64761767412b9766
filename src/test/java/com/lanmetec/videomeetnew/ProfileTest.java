/*
 * Tests the profile screen, ActivityProfile: showing the stored user, validating and saving edits,
 * uploading a cropped avatar and logging out. Saves are checked both in SharedPrefUtils and on the
 * server, by logging in again through authentication.php. The avatar path drives the image picker
 * and the cropper by hand. The pick result is fed back to the profile, which starts
 * CropImageActivity for a result, and that activity's result is fed back in turn.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProfileTest extends AppTestBase {

    private static JsonObject serverUser(String user) {
        // Logs in with secret1, the password the signed-in test users show on this screen, and
        // returns the user object under data.
        return post("authentication.php", "username", user, "password", "secret1").getAsJsonObject("data");
    }

    /**
     * Signs in, grants storage and camera permissions, opens the screen and presses Edit so its
     * fields can be changed.
     */
    private static ActivityProfile profile(String user) {
        signedInUser(user);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        click(profile.tvEdit);
        return profile;
    }

    /** Picks the file through the picker, runs the cropper on it and hands its result back. */
    private static Intent pickAndCrop(ActivityProfile profile, File file) {
        click(profile.imgPick);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // CropImageActivity sets its result during setup, and that result code and Intent are then
        // read from its shadow and handed back to the profile.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        return cropped;
    }

    private static void updated() {
        await(() -> "Profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsUserUpdatesNameAndLogsOut() {
        signedInUser("pr_main");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.btnProfile);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class, open).setup().get();
        assertEquals("pr_main", profile.tvUserName.getText().toString());
        assertEquals("pr_main@example.com", profile.tvEmail.getText().toString());
        assertEquals("secret1", profile.edtPassword.getText().toString());
        // Each click on the eye icon toggles between showing the password and masking it.
        click(profile.imgViewPwd);
        assertTrue(profile.edtPassword.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(profile.imgViewPwd);
        assertTrue(profile.edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The new display name must reach both the locally stored user and the server, and the
        // logout button stays visible afterwards.
        click(profile.tvEdit);
        profile.edtDisplayName.setText("Pat New");
        click(profile.btnUpdateProfile);
        updated();
        assertEquals("Pat New", SharedPrefUtils.getUserInfo(context()).getName());
        assertEquals("Pat New", serverUser("pr_main").get("name").getAsString());
        assertEquals(View.VISIBLE, profile.btnLogout.getVisibility());

        // Confirming logout clears the stored user and finishes with RESULT_OK; passing that
        // result to the launcher makes it show Sign In again.
        click(profile.btnLogout);
        click(latestDialog().findViewById(R.id.btnOk));
        assertNull(SharedPrefUtils.getUserInfo(context()));
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.btnSignIn.getVisibility());
    }

    @Test
    public void pickedAndCroppedAvatarIsUploadedAndServed() throws Exception {
        ActivityProfile profile = profile("pr_avatar");
        // A small 8 by 6 solid blue PNG written to the cache directory is the picked image.
        File png = new File(context().getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent cropped = pickAndCrop(profile, png);
        click(profile.btnUpdateProfile);
        updated();
        String avatar = serverUser("pr_avatar").get("avtarPath").getAsString();
        // Downloads the served avatar and compares it byte for byte with the cropper's output
        // file, so the upload must send that file unchanged.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            File file = new File(CropImage.getActivityResult(cropped).getUri().getPath());
            assertArrayEquals(Files.readAllBytes(file.toPath()), r.body().bytes());
        }
    }

    @Test
    public void mobileUserUpdateRulesCropErrorAndCancelledLogout() {
        // A user with a mobile number and an empty email sees the number with the email hidden;
        // going back finishes with RESULT_CANCELED.
        UserPojo mobileOnly = new Gson().fromJson("{\"user\":\"pr_mob\",\"email\":\"\",\"mobile\":\"9876543210\"}", UserPojo.class);
        SharedPrefUtils.setUserInfo(context(), mobileOnly);
        ActivityProfile shown = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        assertEquals("9876543210", shown.tvMobileNumber.getText().toString());
        assertEquals(View.GONE, shown.tvEmail.getVisibility());
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shown).getResultCode());

        ActivityProfile profile = profile("pr_rules");
        // A blank name is refused first. Once the password is emptied as well, the latest toast is
        // the password-length rule.
        profile.edtDisplayName.setText(" ");
        click(profile.btnUpdateProfile);
        assertEquals("Enter display name", ShadowToast.getTextOfLatestToast());
        profile.edtPassword.setText("");
        click(profile.btnUpdateProfile);
        assertEquals("Password must be at least 4 character long", ShadowToast.getTextOfLatestToast());

        // Cropping a file that was never written yields exactly one toast and no avatar, so the
        // update that follows stores an empty avtarPath.
        ShadowToast.reset();
        pickAndCrop(profile, new File(context().getCacheDir(), "gone.png"));
        assertEquals(1, ShadowToast.shownToastCount());
        profile.edtPassword.setText("secret1");
        profile.edtDisplayName.setText("pr_rules");
        click(profile.btnUpdateProfile);
        updated();
        assertEquals("", serverUser("pr_rules").get("avtarPath").getAsString());

        // Cancelling the logout dialog keeps the stored user.
        click(profile.btnLogout);
        click(latestDialog().findViewById(R.id.btnCancel));
        assertEquals("pr_rules", SharedPrefUtils.getUserInfo(context()).getUser());
    }
}
