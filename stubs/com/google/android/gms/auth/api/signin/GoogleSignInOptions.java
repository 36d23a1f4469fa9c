// Stand-in for the sign-in SDK's options: only the id-token client id is passed on.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    final String clientId;

    private GoogleSignInOptions(String clientId) { this.clientId = clientId; }

    public static class Builder {
        private String clientId;

        public Builder(GoogleSignInOptions options) { clientId = options.clientId; }
        public Builder requestIdToken(String id) { clientId = id; return this; }
        /**
         * Ignored here; the SDK adds the email scope.
         */
        public Builder requestEmail() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(clientId); }
    }
}
