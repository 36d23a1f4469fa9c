// Stand-in for the sign-in SDK's client: the host owns sign-in; sign-out always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final String clientId;

    GoogleSignInClient(String clientId) { this.clientId = clientId; }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        return intent.putExtra("clientId", clientId);
    }

    /**
     * Succeeds at once; the SDK signs out through Play services.
     */
    public Task<Void> signOut() { return Tasks.forResult(null); }
    public Task<Void> revokeAccess() { return Tasks.forResult(null); }
}
