package com.mivorio.dev722938.app1011841;

/**
 * The states of an interstitial ad.
 */
public final class AdState {
    public static final int DISABLED = 0;
    public static final int NOT_READY = 1;
    public static final int CLOSED = 2;
    public static final int COMPLETED = 3;
}
