// Stand-in for TedPermission 2.x, AndroidX line (not served here): TedPermissionActivity, the
// library's transparent activity that asks the system for the runtime permissions
// TedPermission.Builder.check() found missing and tells the waiting listener the outcome.
// Manifest entry:
// <activity android:name="com.gun0912.tedpermission.TedPermissionActivity"
//     android:theme="@android:style/Theme.Translucent.NoTitleBar" android:exported="false" />
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQ_CODE_REQUEST_PERMISSION = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQ_CODE_REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String[] requested = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        TedPermission.setFirstRequestDone(this, requested);
        List<String> denied = new ArrayList<>();
        for (String permission : requested) {
            if (!TedPermission.isGranted(this, permission))
                denied.add(permission);
        }
        PermissionListener listener = TedPermission.listeners.pop();
        finish();
        if (denied.isEmpty())
            listener.onPermissionGranted();
        else
            listener.onPermissionDenied(denied);
    }
}
