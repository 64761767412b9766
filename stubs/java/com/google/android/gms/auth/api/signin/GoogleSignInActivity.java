// Stand-in for Google Sign-In (play-services-auth; Google's service cannot run without a Google
// project): GoogleSignInActivity, the account picker (declared in the app manifest). It takes
// the device's first Google account (type "com.google") from AccountManager and returns
// RESULT_OK with its email and a display name; AccountManager keeps no display name, so the
// email's part before "@" stands in for it. With no Google account it returns RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length > 0) {
            String email = accounts[0].name;
            Intent result = new Intent();
            result.putExtra(GoogleSignIn.EXTRA_EMAIL, email);
            result.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, email.split("@")[0]);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
