package com.mivorio.dev678369.app708360;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which this build does not have: there is never an ad to show, so
 * a banner's layout is left empty and hidden, and the interstitial runs its callback at once.
 */
public final class AdLoader {

    private static InterstitialHelperBase interstitial;

    private AdLoader() {
    }

    public static void initialize() {
        interstitial = new NoAdInterstitial();
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.BannerType bannerType) {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }

    public static void onInterstitialFinished() {
    }

    public static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    /**
     * An interstitial that never has an ad ready.
     */
    private static final class NoAdInterstitial extends InterstitialHelperBase {

        @Override
        protected int getState() {
            return InterstitialTiming.ON_CLOSE;
        }

        @Override
        protected boolean canShow() {
            return false;
        }

        @Override
        protected boolean isReady() {
            return false;
        }

        @Override
        protected boolean showAd(Activity currentActivity) {
            return false;
        }
    }
}
