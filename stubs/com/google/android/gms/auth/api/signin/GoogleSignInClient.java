// Stand-in for Google Sign-In (not served here): hands out the sign-in Intent, which nothing
// on the host answers; a test returns the result itself.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** An Intent with action {@link GoogleSignIn#ACTION_SIGN_IN}. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
