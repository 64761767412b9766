// Stand-in for the Jitsi Meet Android SDK 2.x (not served here): JitsiMeetOngoingConferenceService,
// which runs while a conference is on (declared in the app manifest). The real one is a
// foreground service with an ongoing-call notification; this one is a plain started service
// with no notification. launch() starts it (public here, as the app calls it from its own
// package) and abort() stops it, as the SDK does when the conference ends.
package org.jitsi.meet.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class JitsiMeetOngoingConferenceService extends Service {

    public static void launch(Context context) {
        context.startService(new Intent(context, JitsiMeetOngoingConferenceService.class));
    }

    static void abort(Context context) {
        context.stopService(new Intent(context, JitsiMeetOngoingConferenceService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
