// Stand-in for Google Sign-In (not served here): ignores the options it is made with and hands out
// the sign-in Intent, which nothing on the host answers; a test returns the result itself.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient(GoogleSignInOptions options) {
    }

    /** An Intent with action {@link GoogleSignIn#ACTION_SIGN_IN}. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
