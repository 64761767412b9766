// Stand-in for android-youtube-player 10.x core (only 11+ is served, with a different API):
// YouTubePlayerUtils.loadOrCueVideo, which plays the video when the lifecycle is resumed and
// only cues it otherwise, as the library does.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public final class YouTubePlayerUtils {

    public static void loadOrCueVideo(YouTubePlayer youTubePlayer, Lifecycle lifecycle, String videoId, float startSeconds) {
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED)
            youTubePlayer.loadVideo(videoId, startSeconds);
        else
            youTubePlayer.cueVideo(videoId, startSeconds);
    }
}
