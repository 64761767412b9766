// Stand-in for TedPermission 2.x, AndroidX line (not served here): TedPermission, which checks
// the real runtime permissions and, when some are missing, requests them through its own
// transparent TedPermissionActivity. As in the library, a permission counts as "first request"
// until it has been requested once (remembered in its own SharedPreferences), and after that
// it can be requested again only while the system would show a rationale for it.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayDeque;
import java.util.Deque;

public class TedPermission {
    private static final String PREFS_NAME = "PREFS_NAME_PERMISSION";
    private static final String PREFS_IS_FIRST_REQUEST = "IS_FIRST_REQUEST_";

    /** Listeners of the checks in flight; the newest TedPermissionActivity answers first. */
    static final Deque<PermissionListener> listeners = new ArrayDeque<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    public static boolean canRequestPermission(Activity activity, String... permissions) {
        boolean firstRequest = true;
        for (String permission : permissions) {
            firstRequest &= prefs(activity).getBoolean(PREFS_IS_FIRST_REQUEST + permission, true);
        }
        if (firstRequest)
            return true;
        for (String permission : permissions) {
            if (!isGranted(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return false;
        }
        return true;
    }

    public static Intent getSettingIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + context.getPackageName()));
    }

    static void setFirstRequestDone(Context context, String... permissions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String permission : permissions) {
            editor.putBoolean(PREFS_IS_FIRST_REQUEST + permission, false);
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            if (isGranted(context, permissions)) {
                listener.onPermissionGranted();
                return;
            }
            listeners.push(listener);
            Intent intent = new Intent(context, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, permissions);
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
