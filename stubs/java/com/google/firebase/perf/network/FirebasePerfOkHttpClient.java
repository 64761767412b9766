// Stand-in for Firebase Performance Monitoring (it cannot start without a Google project):
// FirebasePerfOkHttpClient, which times OkHttp calls for the console and otherwise hands them on
// to OkHttp. Here it only hands them on.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
