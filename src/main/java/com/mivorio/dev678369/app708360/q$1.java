package com.mivorio.dev678369.app708360;

import com.flurry.android.SessionListener;

/**
 * The analytics session's listener; the app does nothing when a session starts.
 */
public class q$1 implements SessionListener {

    @Override
    public void onSessionStarted() {
    }
}
