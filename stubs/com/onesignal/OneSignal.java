// Stand-in for the OneSignal push SDK: the three calls the app makes at start. It only records (logs) the app id
// it registers with; no push messages arrive.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
        Log.i("OneSignalStub", "registered for push with app id " + appId);
    }
}
