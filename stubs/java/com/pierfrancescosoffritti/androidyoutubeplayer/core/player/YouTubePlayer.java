// Stand-in for android-youtube-player 10.x core (only 11+ is served, with a different API):
// YouTubePlayer, the player a YouTubePlayerView hands its listeners.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);

    void cueVideo(String videoId, float startSeconds);

    void play();

    void pause();
}
