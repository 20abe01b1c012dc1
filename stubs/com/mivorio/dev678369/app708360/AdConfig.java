package com.mivorio.dev678369.app708360;

/**
 * Stand-in for the ad network's settings, which this build does not have: the banner's size.
 */
public final class AdConfig {

    public enum BannerType {
        BANNER_360x50
    }

    private AdConfig() {
    }
}
