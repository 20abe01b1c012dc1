package com.mivorio.dev678369.app708360;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the wallpaper set with setStream. Robolectric 4.18.1's own shadow names a class that
 * SDK 35 lacks, so WallpaperManager can't load with it there.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    static byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int length; (length = bitmapData.read(buffer)) != -1; )
            bytes.write(buffer, 0, length);
        wallpaper = bytes.toByteArray();
        return 1;
    }
}
