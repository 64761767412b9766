// Stand-in for TedPermission 2.x, AndroidX line (not served here): PermissionListener, told
// whether the requested runtime permissions were granted.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
