// Stand-in for Google Sign-In (play-services-auth; Google's service cannot run without a Google
// project): GoogleSignInAccount, the signed-in account's email and display name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
