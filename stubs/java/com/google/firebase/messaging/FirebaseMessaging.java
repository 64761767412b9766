// Stand-in for Firebase Cloud Messaging (firebase-messaging 21+ API; it cannot start without a
// Google project): FirebaseMessaging.getToken(). The real token comes from Google's servers and
// is kept per install; this one is a random UUID made once and kept in memory for the life of
// the process (the real library finds its Context through its own manifest-declared provider,
// which a stand-in without a Google project does not have).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
