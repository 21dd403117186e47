package com.mivorio.dev722938.app1011841;

/**
 * The ad slots of the screens.
 */
public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
