// Stand-in for Google Sign-In (play-services-auth; Google's service cannot run without a Google
// project): GoogleSignInOptions. The stand-in's sign-in always hands back the account's email
// and display name, so the options carry nothing it reads.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
