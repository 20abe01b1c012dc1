/*
 * Checks at which point InterstitialHelperBase runs the callback given to requestAd, using a
 * subclass whose timing and ad readiness are fixed when it is built. Each test counts callback
 * runs through requestAd, onAdFailed and onAdClosed. Each callback must run exactly once, or not
 * yet.
 */
package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/**
 * When InterstitialHelperBase runs the callback of a request, for each timing.
 */
public class InterstitialHelperBaseTest {

    /**
     * Stands for an ad network whose ad is ready or not.
     */
    private static final class TestInterstitial extends InterstitialHelperBase {
        /**
         * The InterstitialTiming constant that getState reports to the base class.
         */
        final int state;
        /**
         * One flag answers canShow, isReady and showAd alike, so the fake has an ad on every check
         * or on none.
         */
        final boolean canShow;

        TestInterstitial(int state, boolean canShow) {
            this.state = state;
            this.canShow = canShow;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean canShow() {
            return canShow;
        }

        @Override
        protected boolean isReady() {
            return canShow;
        }

        @Override
        protected boolean showAd(Activity currentActivity) {
            return canShow;
        }
    }

    /**
     * Counts run calls so that a callback run twice shows up as 2 rather than passing unnoticed.
     */
    private static final class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void runsAtRequestBeforeShowAndAfterRequest() {
        // For both timings, requestAd with an ad ready returns true and runs the callback before
        // it returns, and the later close must not run it again.
        for (int state : new int[]{InterstitialTiming.BEFORE_SHOW, InterstitialTiming.AFTER_REQUEST}) {
            TestInterstitial ad = new TestInterstitial(state, true);
            Counter callback = new Counter();
            assertTrue(ad.requestAd(callback));
            assertEquals(1, callback.runs);
            ad.onAdClosed();
            assertEquals("once only", 1, callback.runs);
        }
    }

    @Test
    public void onCloseWaitsForTheCloseAndIgnoresAFailure() {
        // With ON_CLOSE a failure does not count, and only the first of two closes runs the
        // callback.
        TestInterstitial ad = new TestInterstitial(InterstitialTiming.ON_CLOSE, true);
        Counter callback = new Counter();
        ad.requestAd(callback);
        assertEquals(0, callback.runs);
        ad.onAdFailed();
        assertEquals(0, callback.runs);
        ad.onAdClosed();
        ad.onAdClosed();
        assertEquals(1, callback.runs);
    }

    @Test
    public void onCloseOrFailureRunsOnAFailure() {
        // With ON_CLOSE_OR_FAILURE the failure alone runs the callback, with no close needed.
        TestInterstitial ad = new TestInterstitial(InterstitialTiming.ON_CLOSE_OR_FAILURE, true);
        Counter callback = new Counter();
        ad.requestAd(callback);
        assertEquals(0, callback.runs);
        ad.onAdFailed();
        assertEquals(1, callback.runs);
    }

    @Test
    public void noAdToShowRunsAtOnce() {
        // Even under ON_CLOSE, with no ad to show requestAd returns false and runs the callback at
        // once, since no close will ever come.
        TestInterstitial ad = new TestInterstitial(InterstitialTiming.ON_CLOSE, false);
        Counter callback = new Counter();
        assertFalse(ad.requestAd(callback));
        assertEquals(1, callback.runs);
    }
}
