// Stand-in for the push messaging SDK: no push server here, so the token is local.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = "local-" + UUID.randomUUID(); // one per process

    public static FirebaseMessaging getInstance() { return INSTANCE; }
    /**
     * Completes at once; the SDK asks the push service.
     */
    public Task<String> getToken() { return Tasks.forResult(TOKEN); }
}
