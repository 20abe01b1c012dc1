package com.mivorio.dev678369.app708360;

/**
 * When an interstitial runs its callback: before the ad shows, right after the request, when the
 * ad closes, or when it closes or fails.
 */
public final class InterstitialTiming {

    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FAILURE = 3;

    private InterstitialTiming() {
    }
}
