package com.mivorio.dev722938.app1011841;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it has no ad to show, so an ad slot is
 * left empty and collapsed, and the interstitial is StandInInterstitialHelper.
 */
public final class AdLoader {
    private static InterstitialHelperBase interstitialHelper;

    public static void loadAd(MivorioActivity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdConfig.Placement.CONTENT);
    }

    public static void loadAd(MivorioActivity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }

    static synchronized InterstitialHelperBase getInterstitialHelper() {
        if (interstitialHelper == null) {
            interstitialHelper = new StandInInterstitialHelper();
        }
        return interstitialHelper;
    }

    /**
     * Asks for the next interstitial once one is done or skipped.
     */
    public static void onInterstitialFinished() {
        getInterstitialHelper().requestAd();
    }
}
