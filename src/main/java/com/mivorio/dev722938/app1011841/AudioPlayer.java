package com.mivorio.dev722938.app1011841;

/**
 * The audio player's playback states, as its status broadcasts name them.
 */
public final class AudioPlayer {
    public enum State {
        Playing,
        Paused,
        Stopped
    }
}
