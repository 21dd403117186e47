package com.mivorio.dev722938.app1011841;

import android.app.Activity;

import java.util.Arrays;

/**
 * A gallery screen's id: its place in the launcher's list, or -1 for any other screen.
 */
public final class GalleryIdProvider {
    public static int getGalleryId(Activity activity) {
        return Arrays.asList(MainActivity.GALLERIES).indexOf(activity.getClass());
    }
}
