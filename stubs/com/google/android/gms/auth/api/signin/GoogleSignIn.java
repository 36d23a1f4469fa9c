// Stand-in for the sign-in SDK: the host's sign-in screen returns the account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Ignores the activity and keeps only the client id, where the SDK keeps all options.
        return new GoogleSignInClient(options.clientId);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account =
                data == null ? null : data.getParcelableExtra("googleSignInAccount");
        if (account == null) { // 12501: sign-in cancelled
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(account);
    }
}
