// Stand-in for Google Sign-In (play-services-auth; Google's service cannot run without a Google
// project): GoogleSignInClient. Its sign-in intent opens the stand-in GoogleSignInActivity; the
// stand-in keeps no signed-in account, so signing out is already done.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, GoogleSignInActivity.class);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
