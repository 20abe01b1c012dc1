package com.mivorio.dev678369.app708360;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

/**
 * The wallpaper flow's capability and fallback.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether the chooser route can run below API 9: it needs external storage for its copy.
     */
    public static boolean supportsSetAsChooser() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether some app handles the system's set-wallpaper action.
     */
    public static boolean canOpenWallpaperSettings() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void openWallpaperSettings(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
