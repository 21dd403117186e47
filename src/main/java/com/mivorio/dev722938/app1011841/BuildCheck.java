package com.mivorio.dev722938.app1011841;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device allows.
 */
public final class BuildCheck {
    /**
     * True where this device has no wallpaper, or its policy forbids setting one.
     */
    public static boolean isWallpaperRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
