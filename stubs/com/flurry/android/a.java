package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves, under the names the app calls:
 * a session starts and its listener is told; nothing is recorded or sent.
 */
public final class a {

    private a() {
    }

    /**
     * The SDK version the app asks for.
     */
    public static void a(String version) {
    }

    public static final class a_2 {
        public static SessionListener a;
        public boolean b;
        public int c;
        public boolean d;
        public boolean e;
        public boolean f;
        public boolean g;
        public boolean h;
    }

    /**
     * Starts the session.
     */
    public static void a(SessionListener listener, boolean b, int c, boolean d, boolean e, boolean f,
                         boolean g, boolean h, Context context, String apiKey) {
        if (listener != null)
            listener.onSessionStarted();
    }
}
