package com.mivorio.dev722938.app1011841;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for the ad network's interstitial, which is not rebuilt here: no ad is ever ready, so
 * show() runs the caller's action at once. It listens for the audio player's status broadcasts.
 */
final class StandInInterstitialHelper extends InterstitialHelperBase {

    StandInInterstitialHelper() {
        appContext = MivorioApplication.getAppContext();
        broadcastManager = LocalBroadcastManager.getInstance(appContext);
        audioReceiver = new AudioServiceReceiver();
        broadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
    }

    @Override
    protected int getState() {
        return AdState.NOT_READY;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isDisplaying() {
        return false;
    }

    @Override
    protected boolean isEligible() {
        return false;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected void requestAd() {
    }
}
