// Stand-in for Google Sign-In (not served here): the requested scopes and whether the email is asked.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.emptyList(), false);

    private final List<Scope> scopes;
    private final boolean emailRequested;

    private GoogleSignInOptions(List<Scope> scopes, boolean emailRequested) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
        this.emailRequested = emailRequested;
    }

    public static final class Builder {
        private final List<Scope> scopes;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions base) {
            scopes = new ArrayList<>(base.scopes);
            emailRequested = base.emailRequested;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            Collections.addAll(scopes, more);
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, emailRequested);
        }
    }
}
