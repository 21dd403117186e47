package com.mivorio.dev722938.app1011841;

/**
 * Told which grid position the user tapped.
 */
public interface IndexListener {
    void onPositionChanged(int position);
}
