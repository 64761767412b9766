// Stand-in for android-youtube-player 10.x core (only 11+ is served, with a different API):
// PlayerUiController, the player's default controls (the app only shows the seek bar).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.ui;

public interface PlayerUiController {
    PlayerUiController showSeekBar(boolean show);
}
