package com.mivorio.dev722938.app1011841;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen once the interstitial ad is done, or at once when none can be shown.
 */
public final class ActivityLauncher {
    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitialHelper().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
