package com.mivorio.dev722938.app1011841;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The set-as chooser's support on old devices, and the system wallpaper picker as the fallback
 * where no app takes the chooser.
 */
public final class WallpaperHelper {
    public static boolean supportsSetAsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasWallpaperFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void showWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
