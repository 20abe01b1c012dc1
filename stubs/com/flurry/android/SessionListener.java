package com.flurry.android;

/**
 * Part of the stand-in for the Flurry analytics SDK (see a.java): told when a session starts.
 */
public interface SessionListener {

    void onSessionStarted();
}
