/*
 * Stand-in for the entry class of Twilio Voice (com.twilio.voice.Voice, voice-android 6.9.0). The
 * real class hands a call to native media code (loaded through relinker, which isn't served) and
 * to Twilio's cloud; neither can run here. This class is compiled over the AAR's Voice, so it takes
 * its place; every other Twilio class the app uses (Call and its Listener, ConnectOptions,
 * CallException, LogLevel) is the real one. connect() hands the call to CloudCall, which does the
 * cloud's part. It holds the members the app calls, plus those the real SDK classes read (region,
 * getLogger).
 */
package com.twilio.voice;

import android.content.Context;
import android.util.Log;

public abstract class Voice {
    /** Read by the real Call (InternalCall). */
    static String region = "gll";
    static LogLevel level = LogLevel.ERROR;

    Voice() {
    }

    public static Call connect(Context context, ConnectOptions connectOptions, Call.Listener listener) {
        return CloudCall.dial(context.getApplicationContext(), connectOptions, listener);
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    /** Where the real SDK classes' log lines go. */
    static LoggerInterface getLogger() {
        return parameters -> Log.println(Log.WARN, "TwilioVoice", String.valueOf(parameters.message));
    }
}
