package com.mivorio.dev678369.app708360;

import com.flurry.android.FlurryAgentListener;

/**
 * The analytics session's listener; the app does nothing when a session starts.
 */
public class AnalyticsSessionListener implements FlurryAgentListener {

    @Override
    public void onSessionStarted() {
    }
}
