// Stand-in for Google Sign-In (not served here): an account exists only once a sign-in result
// Intent carries an email; the last account is kept in SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Action of the Intent returned by {@link GoogleSignInClient#getSignInIntent()}. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** String extra of a sign-in result Intent holding the signed-in email. */
    public static final String EXTRA_EMAIL = "email";
    /** SharedPreferences file holding the last signed-in account. */
    private static final String PREFS_NAME = "google_sign_in";
    private static final String KEY_EMAIL = "last_email";

    /** Application context kept from getClient(...) so getSignedInAccountFromIntent can save. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    /**
     * Answers the account named by {@link #EXTRA_EMAIL} and remembers it as the last account;
     * without an email, fails with an ApiException (SIGN_IN_REQUIRED).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        // Remembered only once getClient(...) has run; with Google Sign-In the last account is
        // available after any successful sign-in.
        if (appContext != null) {
            prefs(appContext).edit().putString(KEY_EMAIL, email).apply();
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    /** The last remembered account, or null when none. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
