package com.mivorio.dev678369.app708360;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What the device and the app's settings allow: the wallpaper, and which store a link opens.
 */
public final class CapabilityChecks {

    private static final String DETAILS_PREFIX = "details?id=";

    private CapabilityChecks() {
    }

    public static boolean isAmazonBuild() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Apps can't set the wallpaper on Amazon's devices.
     */
    public static boolean isWallpaperDisabled() {
        return isAmazonBuild();
    }

    /**
     * The package that a "details?id=" link names, without further parameters; "" for any other
     * link, such as a developer or search page.
     */
    public static String extractPackageName(String subLink) {
        if (!subLink.startsWith(DETAILS_PREFIX))
            return "";
        String packageName = subLink.substring(DETAILS_PREFIX.length());
        int end = packageName.indexOf('&');
        return end < 0 ? packageName : packageName.substring(0, end);
    }

    public static boolean usesAlternateMarket() {
        return MivorioApplication.getAppResources().getString(R.string.alternate_market_link).length() > 0;
    }

    /**
     * The alternate store's link for the package that the sublink names, or "" when there is no
     * template or no package.
     */
    public static String getAlternateMarketLink(Context context, String subLink) {
        String template = context.getString(R.string.alternate_market_link);
        String packageName = extractPackageName(subLink);
        if (template.length() == 0 || packageName.length() == 0)
            return "";
        return String.format(template, packageName);
    }

    /**
     * Views the app link; when no app takes it, the web link.
     */
    public static void openLink(Context context, String appLink, String webLink) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
