/*
 * Holds only a one-value State enum and can't be instantiated.
 */
package com.mivorio.dev678369.app708360;

public final class AudioPlayer {

    public enum State {
        Paused
    }

    private AudioPlayer() {
    }
}
