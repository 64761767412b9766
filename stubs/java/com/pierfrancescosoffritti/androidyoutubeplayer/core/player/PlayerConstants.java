// Stand-in for android-youtube-player 10.x core (only 11+ is served, with a different API):
// PlayerConstants, of which the app uses the player states.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public final class PlayerConstants {

    public enum PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, VIDEO_CUED
    }
}
