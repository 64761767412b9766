// Stand-in for android-youtube-player 10.x core (only 11+ is served, with a different API):
// YouTubePlayerView. The real view plays YouTube's iframe player in a WebView under its default
// controls; this plain one plays nothing: it shows the video id and player state under the same
// controls the app looks up (R.id.panel, a touch panel over the video, and R.id.play_pause_button,
// which toggles play and pause) and a seek bar. Its player is ready at once (every listener gets
// onReady, posted) and reports each change of state (VIDEO_CUED on cue, PLAYING on load or play,
// PAUSED on pause) to the listeners. As a lifecycle observer it pauses on stop and releases on
// destroy, as the library does.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {
    private final Player player = new Player();
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();

    private final TextView videoView;
    private final AppCompatImageView playPauseButton;
    private final SeekBar seekBar;

    private final PlayerUiController playerUiController = new PlayerUiController() {
        @Override
        public PlayerUiController showSeekBar(boolean show) {
            seekBar.setVisibility(show ? VISIBLE : GONE);
            return this;
        }
    };

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        videoView = new TextView(context);
        videoView.setGravity(Gravity.CENTER);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View panel = new View(context);
        panel.setId(R.id.panel);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        playPauseButton = new AppCompatImageView(context);
        playPauseButton.setId(R.id.play_pause_button);
        playPauseButton.setOnClickListener(v -> {
            if (player.state == PlayerConstants.PlayerState.PLAYING)
                player.pause();
            else
                player.play();
        });
        controls.addView(playPauseButton);
        seekBar = new SeekBar(context);
        seekBar.setVisibility(GONE);
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        showPlayer();
    }

    public PlayerUiController getPlayerUiController() {
        return playerUiController;
    }

    public void addYouTubePlayerListener(YouTubePlayerListener listener) {
        listeners.add(listener);
        post(() -> {
            if (listeners.contains(listener))
                listener.onReady(player);
        });
    }

    public void enterFullScreen() {
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        setLayoutParams(getLayoutParams());
    }

    public void exitFullScreen() {
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(getLayoutParams());
    }

    /** Drops the listeners and the player's views, so nothing is reported afterwards. */
    public void release() {
        listeners.clear();
        removeAllViews();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP)
            player.pause();
        else if (event == Lifecycle.Event.ON_DESTROY)
            release();
    }

    private void showPlayer() {
        videoView.setText(player.videoId == null ? player.state.name() : player.videoId + "\n" + player.state.name());
        playPauseButton.setImageResource(player.state == PlayerConstants.PlayerState.PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNKNOWN;

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            setState(PlayerConstants.PlayerState.PLAYING);
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            setState(PlayerConstants.PlayerState.VIDEO_CUED);
        }

        @Override
        public void play() {
            if (videoId != null)
                setState(PlayerConstants.PlayerState.PLAYING);
        }

        @Override
        public void pause() {
            if (state == PlayerConstants.PlayerState.PLAYING)
                setState(PlayerConstants.PlayerState.PAUSED);
        }

        /** Only a change is reported, as the iframe player reports only changes. */
        private void setState(PlayerConstants.PlayerState newState) {
            if (state == newState)
                return;
            state = newState;
            showPlayer();
            for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                listener.onStateChange(this, newState);
            }
        }
    }
}
