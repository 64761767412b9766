/*
 * Profile screen that shows the stored user record, lets the user edit it and upload a new avatar,
 * and offers logout. onCreate holds the shared-element enter transition until Glide has loaded the
 * avatar, and a circular reveal runs on the parent layout when that transition ends. Editing
 * follows one path: permission check, then the Matisse picker, then an oval crop, then a preview;
 * validateAndUpdate then sends a multipart request, and a success status saves the edited values
 * back to shared preferences. profileUpdated is shared between the update and logout paths and
 * decides whether the caller gets RESULT_OK.
 */
package com.lanmetec.videomeetnew;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanmetec.videomeetnew.pojo.UserPojo;
import com.lanmetec.videomeetnew.util.MultipartOkHttpUtil;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.util.VideoMeetDataFetcher;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityProfile extends AppCompatActivity {

    private static final String TAG = "ActivityProfile";
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.imgProfile)
    CircularImageView imgProfile;
    @BindView(R.id.tvUserName)
    AppCompatTextView tvUserName;
    @BindView(R.id.tvEmail)
    AppCompatTextView tvEmail;
    @BindView(R.id.tvMobileNumber)
    AppCompatTextView tvMobileNumber;
    @BindView(R.id.tvEmailTitle)
    AppCompatTextView tvEmailTitle;
    @BindView(R.id.edtPassword)
    AppCompatEditText edtPassword;
    @BindView(R.id.edtDisplayName)
    AppCompatEditText edtDisplayName;
    @BindView(R.id.tvEdit)
    AppCompatTextView tvEdit;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.loadingMsg)
    AppCompatTextView progressMsg;
    @BindView(R.id.btnUpdateProfile)
    AppCompatButton btnUpdateProfile;
    @BindView(R.id.swEnablePush)
    SwitchCompat swEnablePush;
    @BindView(R.id.imgViewPwd)
    AppCompatImageView imgViewPwd;
    @BindView(R.id.btnLogout)
    AppCompatButton btnLogout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgPick)
    AppCompatImageView imgPick;

    /**
     * Only showPassword and hidePassword change this, and the eye-icon click chooses between them
     * based on its value.
     */
    private boolean isPasswordVisible = false;

    /**
     * Request code for the picker. It must differ from CropImage's request code, because
     * onActivityResult tells the two results apart by this value alone.
     */
    private final int PICK_PHOTO_FOR_AVATAR = 1000;

    /**
     * Holds the cropped image once a crop succeeds and is null before that. While it is null the
     * update request has no image part.
     */
    private Uri selectedUri;

    /**
     * Loaded in initData. apiCallToUpdate reads it, and the success path changes it and writes it
     * back to preferences.
     */
    private UserPojo userPojo;

    /**
     * Set by a successful update or by logout. setResultBack turns it into RESULT_OK instead of
     * RESULT_CANCELED.
     */
    private boolean profileUpdated;

    /**
     * The caller's onActivityResult receives requestCode with RESULT_OK only if the profile was
     * updated or the user logged out.
     */
    public static void openProfile(Activity activity, int requestCode){
        Intent intent=new Intent(activity, ActivityProfile.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Released only by the Glide listener in initData, so the shared element animates with the
        // avatar already in place.
        postponeEnterTransition();
        setContentView(R.layout.activity_profile);
        // The listener added here uses parent, which is bound on the next line. That works because
        // the callback fires only when the transition ends.
        setSharedElementTransition();
        // Must come before setSupportActionBar and initData, which both read bound fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.profile);
        initData();
    }

    /**
     * One inflated transition serves for both enter and exit. When it ends, the parent layout is
     * revealed.
     */
    private void setSharedElementTransition() {

        Transition transition =
                TransitionInflater.from(this)
                        .inflateTransition(R.transition.shared_enter_trans);
        getWindow().setSharedElementEnterTransition(transition);
        getWindow().setSharedElementExitTransition(transition);

        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                animateReveals(parent);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    private void animateChilds() {
        // Staggers the children: child i starts after 100 + 100·i ms, so the third child (i = 2)
        // waits 300 ms. Each child animates to translationX 1, scale 1 and alpha 1.
        for(int i=0;i<parent.getChildCount();i++){
            parent.getChildAt(i).animate()
                    .setStartDelay(100+i*100)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationX(1)
                    .scaleX(1)
                    .scaleY(1)
                    .alpha(1)
                    .start();
        }
    }

    private void animateReveals(View viewToAnimate) {

        // The reveal circle is centred on the top-left corner (0, 0) and grows from radius 0 to
        // half the view's width. For a 1080 px wide view the final radius is 540 px.
        Animator anim = ViewAnimationUtils.createCircularReveal(viewToAnimate, 0, 0,
                0, viewToAnimate.getWidth() / 2);

        // Made visible before the animator starts, so the clipped reveal has content to draw.
        viewToAnimate.setVisibility(View.VISIBLE);
        anim.start();
    }

    private void initData() {
        // If no user is stored, every view keeps its layout default and no avatar request is made.
        userPojo=SharedPrefUtils.getUserInfo(this);
        if(userPojo!=null){
            tvUserName.setText(userPojo.getUser());
            edtPassword.setText(userPojo.getPassword());
            // A stored flag of "1" checks the switch and any other non-empty value unchecks it.
            // The switch stays disabled until enableEdit.
            if(!TextUtils.isEmpty(userPojo.getEnablePushNotification())){
                swEnablePush.setChecked(userPojo.getEnablePushNotification().equals("1"));
                swEnablePush.setEnabled(false);
            }
            // Email wins: a non-blank email is shown as it is. Only when the email is blank does
            // the title change and the mobile number take its place. Both values are trimmed
            // before the check, so a value of only spaces counts as blank.
            if(!TextUtils.isEmpty(userPojo.getEmail().trim())){

                tvEmail.setText(userPojo.getEmail());
            }else if(!TextUtils.isEmpty(userPojo.getMobile().trim())){
                tvEmailTitle.setText(R.string.mobile_number);
                tvEmail.setVisibility(View.GONE);
                tvMobileNumber.setVisibility(View.VISIBLE);
                tvMobileNumber.setText(userPojo.getMobile());
            }

            edtDisplayName.setText(userPojo.getName());

            // Disk and memory caching are both bypassed, so each opening fetches the avatar again.
            // Each listener returns false, so Glide still applies the image or the error drawable,
            // and both only release the postponed transition.
            Glide.with(this)
                        .load(userPojo.getAvtarPath())
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile)
                        .transform(new CircleCrop())
                        .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        startPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        startPostponedEnterTransition();
                        return false;
                    }
                })
                .skipMemoryCache(true)
                        .into(imgProfile);


        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar's up arrow through onBackPressed, so the activity result is set the
        // same way.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called. setResultBack sets the result and finishes with the exit transition
        // itself.
        setResultBack();
    }

    @OnClick({R.id.imgViewPwd, R.id.tvEdit, R.id.imgPick, R.id.btnUpdateProfile, R.id.btnLogout})
    public void onViewClicked(View view) {
        // A single handler for the five views in the annotation, dispatched by view id.
        switch (view.getId()) {
            case R.id.imgViewPwd:
                if(isPasswordVisible){
                    hidePassword();
                }else {
                    showPassword();
                }
                break;
            case R.id.tvEdit:
                enableEdit();
                break;
            case R.id.imgPick:
                pickImage();
                break;
            case R.id.btnUpdateProfile:
                validateAndUpdate();
                break;
            case R.id.btnLogout:
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_custom, null);

        AppCompatTextView tvInfo = view.findViewById(R.id.tvInfo);
        tvInfo.setText(getString(R.string.msg_logout));

        final AppCompatButton btnOk = view.findViewById(R.id.btnOk);
        btnOk.setText(R.string.logout);

        final AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        // requestFeature throws once window content has been added. The exception is ignored so
        // the dialog still opens.
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }

        // Insets the rounded stroke background by 40 px on each side, leaving a margin around the
        // dialog content.
        InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(inset);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout counts as a change: profileUpdated makes the caller receive RESULT_OK,
                // and onBackPressed then finishes the screen.
                dialog.dismiss();
                SharedPrefUtils.logout(getApplicationContext());
                profileUpdated=true;
                onBackPressed();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Skips showing the dialog when the activity is already finishing, because a dialog cannot
        // attach to a window that is going away.
        if(!isFinishing()){
            dialog.show();
        }
    }

    private void pickImage() {
        // The picker opens only after all three storage and camera permissions are granted.
        TedPermission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Allows one image, with a camera-capture option whose photos are stored
                        // through the FileProvider authority given below. The chosen Uri comes
                        // back in onActivityResult under PICK_PHOTO_FOR_AVATAR.
                        Matisse.from(ActivityProfile.this)
                                .choose(MimeType.ofImage())
                                .maxSelectable(1)
                                .imageEngine(new GlideEngine())
                                .showPreview(false)
                                .capture(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.datainfosys.videomeet.provider", "Videomeet"))
                                .forResult(PICK_PHOTO_FOR_AVATAR);

                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // This is the second step: the crop result arrives under CropImage's own request code.
            // Only a successful crop sets selectedUri and shows the preview.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    try {
                        selectedUri = result.getUri();

                        Glide.with(ActivityProfile.this)
                                .load(selectedUri)
                                .placeholder(R.drawable.ic_profile)
                                .error(R.drawable.ic_profile)
                                .transform(new CircleCrop())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(imgProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // On a crop error the library's exception message is shown, and selectedUri
                    // keeps its earlier value.
                    Exception error = result.getError();
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode==PICK_PHOTO_FOR_AVATAR){

                // A cancelled pick, or any other non-OK result, is ignored.
                if(resultCode==RESULT_OK){
                    List<Uri> selectedUris = Matisse.obtainResult(data);

                    // Only the first Uri is used; with maxSelectable(1) at most one arrives.
                    if(selectedUris!=null && selectedUris.size()>0){
                        // Crops to an oval with a fixed aspect ratio and compresses the output at
                        // quality 50 of 100.
                        CropImage.activity(selectedUris.get(0))
                                .setFixAspectRatio(true)
                                .setCropShape(CropImageView.CropShape.OVAL)
                                .setOutputCompressQuality(50)
                                .start(ActivityProfile.this);
                    }else {
                        Toast.makeText(this,"select an image",Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateAndUpdate() {
        // Both fields are trimmed before they are checked, so input made only of spaces counts as
        // empty. apiCallToUpdate sends the same trimmed text.
        String password=edtPassword.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            Toast.makeText(this,"Password must be at least 4 character long",Toast.LENGTH_SHORT).show();
            return;
        }
        String displayName=edtDisplayName.getText().toString().trim();
        if(TextUtils.isEmpty(displayName)){
            Toast.makeText(this,"Enter display name",Toast.LENGTH_SHORT).show();
            return;
        }
        apiCallToUpdate();
    }

    private void apiCallToUpdate() {
        try {
            // Progress is shown first. Each exit path hides it again: the failure callback through
            // onFailed, a response before parsing, and the catch below.
            showProgress();
            MultipartOkHttpUtil multipartOkHttpUtil=new MultipartOkHttpUtil();
            multipartOkHttpUtil.addString("authkey","YOUR_AUTH_KEY");
            multipartOkHttpUtil.addString("username",userPojo.getUser());
            multipartOkHttpUtil.addString("name",edtDisplayName.getText().toString().trim());
            multipartOkHttpUtil.addString("email",userPojo.getEmail());
            multipartOkHttpUtil.addString("password",edtPassword.getText().toString().trim());
            // Sent as "1" or "0", the same format initData reads back.
            multipartOkHttpUtil.addString("enable_push_notification",swEnablePush.isChecked()?"1":"0");
            if(selectedUri!=null){
                // The Uri's path is used directly as a local file path.
                File file=new File(selectedUri.getPath());
                multipartOkHttpUtil.addFile("image",file,"image/*");
            }

            RequestBody requestBody=multipartOkHttpUtil.build();
            // Any view change from these callbacks goes through runOnUiThread, either inside
            // hideProgress or onFailed or in the block below.
            VideoMeetDataFetcher.updateProfile(requestBody, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    onFailed(e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // The body is read once as a string. If it is not JSON, the JSONObject
                    // constructor throws and the raw text is shown through onFailed.
                    final String responseBody=response.body().string();
                    hideProgress();

                    try{
                        final JSONObject object=new JSONObject(responseBody);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(object!=null){
                                    // Status "1" means success: the password is masked, the form
                                    // is locked, and the edited values are copied into userPojo
                                    // and saved. Logout is shown again and profileUpdated is set.
                                    // For any status, the server's msg is shown as a toast.
                                    if(object.optString("status").equals("1")){
                                        profileUpdated=true;
                                        if(isPasswordVisible){
                                            hidePassword();
                                        }
                                        btnUpdateProfile.setVisibility(View.GONE);
                                        tvEdit.setVisibility(View.VISIBLE);
                                        imgPick.setVisibility(View.GONE);
                                        edtPassword.setEnabled(false);
                                        edtDisplayName.setEnabled(false);
                                        swEnablePush.setEnabled(false);
                                        userPojo.setPassword(edtPassword.getText().toString().trim());
                                        userPojo.setEnablePushNotification(swEnablePush.isChecked()?"1":"0");
                                        userPojo.setName(edtDisplayName.getText().toString().trim());
                                        SharedPrefUtils.setUserInfo(ActivityProfile.this,userPojo);
                                        btnLogout.setVisibility(View.VISIBLE);
                                    }
                                    Toast.makeText(ActivityProfile.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }catch (Exception e){
                        onFailed(responseBody);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            hideProgress();
        }

    }

    /**
     * Posts to the UI thread, so network callbacks can call it to hide progress and show a
     * message.
     */
    private void onFailed(final String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                Toast.makeText(ActivityProfile.this,strMsg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showPassword() {
        // Shows the password characters as typed. hidePassword restores the dot masking.
        edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        isPasswordVisible=true;
        imgViewPwd.setImageDrawable(getDrawable(R.drawable.ic_password_visible));
    }


    public void hidePassword() {
        edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isPasswordVisible=false;
        imgViewPwd.setImageDrawable(getDrawable(R.drawable.ic_password_invisible));
    }

    /**
     * Edit mode reveals the image picker and update button, enables the inputs, and hides logout.
     * A successful update reverses each of these steps.
     */
    private void enableEdit() {
        tvEdit.setVisibility(View.GONE);
        imgPick.setVisibility(View.VISIBLE);
        btnUpdateProfile.setVisibility(View.VISIBLE);
        edtPassword.setEnabled(true);
        edtDisplayName.setEnabled(true);
        swEnablePush.setEnabled(true);
        btnLogout.setVisibility(View.GONE);
    }

    /**
     * Unlike hideProgress, this does not post to the UI thread, so it must be called on the main
     * thread.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // Posts to the UI thread because it is also called from the network response callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void setResultBack(){
        // Returns RESULT_OK after an update or logout, otherwise RESULT_CANCELED.
        // supportFinishAfterTransition then plays the shared-element return animation before
        // finishing.
        setResult(profileUpdated?RESULT_OK:RESULT_CANCELED);
        supportFinishAfterTransition();
    }
}
