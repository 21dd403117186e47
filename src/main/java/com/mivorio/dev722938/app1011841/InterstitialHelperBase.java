package com.mivorio.dev722938.app1011841;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a caller's action after an interstitial finishes, or immediately when none can be shown.
 * Subclasses report the state and eligibility.
 */
public abstract class InterstitialHelperBase {

    boolean adsEnabled = true;

    protected abstract int getState();
    protected abstract boolean isAdReady();
    protected abstract boolean isDisplaying();
    protected abstract boolean isEligible();
    protected abstract boolean canShow(Activity activity);
    protected abstract void requestAd();

    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }

    // Pending action that runs once the interstitial is done or cannot be shown
    private Runnable pendingAction;

    // This method does the following:
    //      1. Queues up the action as 'pending'
    //      2. Runs the action right away if no interstitial can be shown
    //      3. Returns whether the interstitial was eligible
    public final boolean show(Runnable action) {
        // A new call replaces any earlier action that has not run yet, and that earlier action is
        // then dropped.
        pendingAction = action;
        if (getState() == AdState.DISABLED) {
            // No interstitial while ads are disabled: the action runs now, the loader is told
            // once, and nothing is eligible.
            runPendingAction();
            AdLoader.onInterstitialFinished();
            return false;
        }
        boolean eligible = isEligible();
        if (!eligible || getState() == AdState.NOT_READY) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        // Returns true even when the action has already run because the ad was NOT_READY. True
        // therefore does not mean the action is deferred.
        return eligible;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            // Cleared only after run returns, so an action that throws stays pending.
            pendingAction = null;
        }
    }

    protected final void completeIfDone() {
        // Run the pending action once the ad is closed or completed
        if (getState() == AdState.CLOSED || getState() == AdState.COMPLETED) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void completeAfterDisplay() {
        // Run the pending action only once the ad is completed
        if (getState() == AdState.COMPLETED) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * Static, so this state is shared by every helper instance.
     */
    static boolean audioPending;
    static AudioItem pendingAudio;

    // Receivers
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String playbackStatus = intent.getStringExtra("");
                    // Enum.valueOf throws when the extra is missing or names no State.
                    AudioPlayer.State status = AudioPlayer.State.valueOf(playbackStatus);
                    switch (status) {
                        case Paused: {
                            if (audioPending) {
                                pendingAudio = intent.getParcelableExtra("");
                                audioPending = false;
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
            }
        }
    }
}
