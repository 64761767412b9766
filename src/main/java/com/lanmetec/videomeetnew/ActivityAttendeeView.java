/*
 * Plays a meeting stream for a watching attendee and adds buttons for questions, polls, microphone
 * requests and joining as a panelist. onCreate reads a RoomModel from the intent and checks an
 * optional GMT start and expiry window. It then either registers with the server in joinRoom
 * before startVideo, or, for stream types that are not online, plays at once. Streams whose type
 * starts with "videomeet" play through ExoPlayer and "youtube" ones through the YouTube view.
 * Server replies arrive as JSON strings; mHistoryId ties questions and leaving to this session,
 * while mWaitingId, isRequestSubmitted and timer carry a microphone request from
 * enterInMeetingRoom through checkHostApproved to goToJoinMeeting.
 */
package com.lanmetec.videomeetnew;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanmetec.videomeetnew.pojo.PollModel;
import com.lanmetec.videomeetnew.pojo.RoomModel;
import com.lanmetec.videomeetnew.pojo.VerifyPanelistModel;
import com.lanmetec.videomeetnew.util.AlertUtils;
import com.lanmetec.videomeetnew.util.SharedPrefUtils;
import com.lanmetec.videomeetnew.viewmodel.WaitingViewModel;
import com.lanmetec.videomeetnew.viewmodel.YoutubeViewModel;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.widget.HeartLayout;

/**
 * Each server exchange here follows one shape: build a string map, pass it to a view model call,
 * then observe that view model's LiveData and parse the JSON string it delivers on the main
 * thread.
 */
public class ActivityAttendeeView extends AppBaseActivity {

    private static final String TAG = "ActivityYoutubeView";
    @BindView(R.id.tvRoomName)
    AppCompatTextView tvRoomName;
    @BindView(R.id.tvDesc)
    AppCompatTextView tvDesc;
    @BindView(R.id.logo)
    AppCompatImageView logo;
    @BindView(R.id.player_view)
    PlayerView playerView;
    @BindView(R.id.fabAccessMike)
    FloatingActionButton fabAccessMike;
    @BindView(R.id.fabQuestions)
    FloatingActionButton fabQuestions;
    @BindView(R.id.fabPoll)
    FloatingActionButton fabPoll;
    @BindView(R.id.fabJoinPanelist)
    FloatingActionButton fabJoinPanelist;
    @BindView(R.id.fabEnd)
    FloatingActionButton fabEnd;
    @BindView(R.id.parent)
    RelativeLayout parent;
    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youtubePlayerView;
    @BindView(R.id.txtTime)
    AppCompatTextView txtTime;
    @BindView(R.id.optionContainer)
    LinearLayout optionContainer;
    /**
     * Hidden by setTitleWithDesc when the room turns attendee options off.
     */
    @BindView(R.id.frameUnmute)
    FrameLayout frameUnmute;
    /**
     * Full-screen loading overlay toggled by showProgress and hideProgress; loadingMsg is its
     * caption.
     */
    @BindView(R.id.loading_view)
    RelativeLayout loading;
    @BindView(R.id.loadingMsg)
    AppCompatTextView loadingMsg;
    /**
     * Target for the floating reaction icons added by broadcastReceiver.
     */
    @BindView(R.id.animation_layout)
    HeartLayout animationLayout;

    /**
     * Newest-first text of the questions the server accepted, built by askQuestion and shown above
     * the input in the ask dialog.
     */
    private String prevQuestions = "";
    private Activity mActivityContext;
    private YoutubeViewModel viewModel;
    private WaitingViewModel waitingViewModel;
    /**
     * Session id from a successful joinRoom. It stays empty for view-only playback and after a
     * failed join, which onResume uses to skip resuming playback.
     */
    private String mHistoryId = "";
    /**
     * Waiting-room entry id from enterInMeetingRoom. Empty or null means the next microphone
     * request must create a new entry first; a value lets showMikeAccessDialog go straight to the
     * countdown and polling.
     */
    private String mWaitingId = "";
    /**
     * Holds either the 60-second microphone countdown from startTimer or the 6-second auto-join
     * countdown from checkHostApproved, so onDestroy cancels whichever is live.
     */
    private CountDownTimer timer;
    /**
     * Ticks since the last host check, kept between 0 and 4 by startTimer's onTick.
     */
    private int mTimeCount;
    private RoomModel roomModel;
    /**
     * Set when the YouTube view reports ready; it stays null while ExoPlayer is used.
     */
    private YouTubePlayer mYouTubePlayer;
    /**
     * Created lazily by initializePlayer and released in onDestroy.
     */
    private SimpleExoPlayer player;

    /**
     * Starts this screen for a room; the RoomModel travels as a Serializable extra under
     * "videoConfig", the same key onCreate reads back.
     */
    public static void openAttendeeView(Context context, RoomModel roomModel) {
        Intent intent = new Intent(context, ActivityAttendeeView.class);
        intent.putExtra("videoConfig", roomModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake for the whole visit; the flag is set before super.onCreate and
        // the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendee_view);
        // Binds the annotated views and click handlers; every later view access depends on this
        // call.
        ButterKnife.bind(this);
        mActivityContext = this;
        roomModel = (RoomModel) getIntent().getSerializableExtra("videoConfig");
        // Without a room there is nothing to play, so the screen closes before any view model or
        // player is created.
        if (roomModel == null) {
            goBack();
            return;
        }
        setTitle(roomModel.getRoomname());
        // Fills the title and description and may hide the attendee action buttons before playback
        // decides anything else.
        setTitleWithDesc();

        // Both view models are scoped to this activity; YoutubeViewModel carries join, leave,
        // question, poll and panelist calls, WaitingViewModel the microphone-request calls.
        viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        waitingViewModel = new ViewModelProvider(this).get(WaitingViewModel.class);

        // The window check runs only when both bounds are present; if either is empty the stream
        // plays with no time limit.
        if (!TextUtils.isEmpty(roomModel.getUrlStartDt()) && !TextUtils.isEmpty(roomModel.getUrlExpireDt())) {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            // Both strings are parsed as GMT in the form yyyy-MM-dd HH:mm:ss. The comparison below
            // is between instants, so the zone only matters for parsing. A value in another form
            // throws ParseException, which is logged, and the stream then plays as if no window
            // were set.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(tz);
            try {
                Date dateAfter = sdf.parse(roomModel.getUrlStartDt());
                Date dateBefore = sdf.parse(roomModel.getUrlExpireDt());
                // Access is refused unless now is strictly after the start and strictly before the
                // expiry, so being exactly at either bound also fails.
                if (!Calendar.getInstance(tz).getTime().after(dateAfter) || !Calendar.getInstance(tz).getTime().before(dateBefore)) {
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, "Resource not available, kindly contact to host.", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goBack();
                        }
                    });
                    // Returning here skips all player setup, so the alert's button is the way out
                    // of the screen.
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Registers the YouTube view with the activity lifecycle so it receives lifecycle events,
        // even when ExoPlayer ends up being used.
        getLifecycle().addObserver(youtubePlayerView);
        // Online rooms start playback only after joinRoom's server reply; other stream types skip
        // the server and hide every interactive button.
        if (isOnlineVideo()) {
            joinRoom();
        } else {
            optionContainer.setVisibility(View.GONE);
            fabAccessMike.setVisibility(View.GONE);
            fabJoinPanelist.setVisibility(View.GONE);
            fabQuestions.setVisibility(View.GONE);
            fabPoll.setVisibility(View.GONE);
            // Errors thrown while setting up playback become an alert whose button closes the
            // screen.
            try {
                startVideo();
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtils.showAlert(mActivityContext, R.string.app_name, "Something went wrong. Unable to play video.", "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goBack();
                    }
                });
            }
        }
        // Applies the current orientation once here; onConfigurationChanged reapplies it later.
        setLayout(getResources().getConfiguration().orientation);
        setLogo();
    }

    private void setTitleWithDesc() {
        // Title reads topic, a vertical bar, then the room name.
        tvRoomName.setText(roomModel.getTopic() + " | " + roomModel.getRoomname());
        tvDesc.setText(roomModel.getLinkDesc());
        // The description is shown only when it has text other than whitespace.
        if (!TextUtils.isEmpty(roomModel.getLinkDesc().trim())) {
            tvDesc.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        // Only the exact value "0" hides the attendee actions; any other value leaves them as laid
        // out.
        if (roomModel.getEnableAttendeeModeOption().equals("0")) {
            frameUnmute.setVisibility(View.GONE);
            fabJoinPanelist.setVisibility(View.GONE);
            fabPoll.setVisibility(View.GONE);
            fabQuestions.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the stream type whole, ignoring case. startVideo and setLayout instead use
     * case-sensitive startsWith, so a type that begins with "youtube" but is longer counts as not
     * online here, skips joinRoom, yet still plays through the YouTube branch.
     */
    private boolean isOnlineVideo() {
        return !TextUtils.isEmpty(roomModel.getStreamType()) && (roomModel.getStreamType().equalsIgnoreCase("youtube")
                || roomModel.getStreamType().equalsIgnoreCase("videomeet"));
    }

    private void setLogo() {
        // The logo path is appended to the app's base URL; ic_logo is shown while loading and also
        // if loading fails.
        Glide.with(this)
                .load(VideomeetApp.getBaseUrl() + roomModel.getLogoUrl())
                .error(R.drawable.ic_logo)
                .placeholder(R.drawable.ic_logo)
                .into(logo);
    }

    private void startVideo() {
        // The player is chosen by the prefix of the stream type; a type matching neither prefix
        // shows no player at all.
        optionContainer.setVisibility(View.VISIBLE);
        if (roomModel.getStreamType().startsWith("videomeet")) {
            playerView.setVisibility(View.VISIBLE);
            // Ties the button bar to ExoPlayer's controls: it shows with them and hides with them,
            // while the title hides only in landscape and stays visible in portrait.
            playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    if (visibility == View.VISIBLE) {
                        optionContainer.setVisibility(View.VISIBLE);
                        tvRoomName.setVisibility(View.VISIBLE);
                    } else {
                        optionContainer.setVisibility(View.GONE);
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            tvRoomName.setVisibility(View.GONE);
                        } else {
                            tvRoomName.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // initializePlayer builds the player once; playerView.onResume then resumes the view's
            // surface.
            initializePlayer();
            playerView.onResume();
        } else if (roomModel.getStreamType().startsWith("youtube")) {
            // The YouTube view keeps its own controls with a seek bar; the video id is resolved
            // only after the player reports ready.
            youtubePlayerView.getPlayerUiController().showSeekBar(true);
            youtubePlayerView.setVisibility(View.VISIBLE);
            // Touches on the YouTube view's panel toggle the button bar and title together, but
            // only on ACTION_DOWN and only in landscape.
            youtubePlayerView.findViewById(R.id.panel).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (optionContainer.getVisibility() == View.VISIBLE) {
                            optionContainer.setVisibility(View.GONE);
                            tvRoomName.setVisibility(View.GONE);
                        } else {
                            optionContainer.setVisibility(View.VISIBLE);
                            tvRoomName.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returning false leaves the touch unconsumed so the player's own controls
                    // still react.
                    return false;
                }
            });
            youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    // Kept so onStateChange and onResume can drive playback later.
                    mYouTubePlayer = youTubePlayer;
                    hideProgress();
                    // A URL from which getVideoId extracts no id leads to an alert that closes the
                    // screen.
                    String videoId = getVideoId(roomModel.getLiveStreamUrl());
                    if (!TextUtils.isEmpty(videoId)) {
                        // Loads and plays the id from position 0 when the lifecycle allows it,
                        // otherwise only cues it.
                        YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), videoId, 0f);
                    } else {
                        AlertUtils.showAlert(mActivityContext, R.string.app_name, "Something went wrong.Unable to play video.", "Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goBack();
                            }
                        });
                    }
                }

                @Override
                public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                    // When the video ends the session is closed on the server and the screen
                    // leaves after the reply.
                    if (state == PlayerConstants.PlayerState.ENDED) {
                        leaveRoom(true);
                    } else if (state == PlayerConstants.PlayerState.PLAYING) {
                        // Reported PLAYING and PAUSED states are passed back to the stored player
                        // as play and pause calls.
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.play();
                        }
                    } else if (state == PlayerConstants.PlayerState.PAUSED) {
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.pause();
                        }
                    } else if (state == PlayerConstants.PlayerState.UNSTARTED) {
                        // An unstarted video is started by clicking the player's own play button,
                        // as a user tap would.
                        clickPlayButton();
                    }
                }
            });
        }
    }

    /**
     * Looks up the play/pause button inside the YouTube view and clicks it; if the button is not
     * found nothing happens, and any exception is only logged.
     */
    private void clickPlayButton() {
        try {
            AppCompatImageView view = youtubePlayerView.findViewById(R.id.play_pause_button);
            if (view != null) {
                view.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scheme and extension are checked on the whole string, so a query after the extension
     * changes the result: a URL ending in ".m3u8?x=1" is played as a progressive stream, not HLS.
     * rtmp goes through the RTMP data source and rtsp through ExoPlayer's RTSP source.
     */
    private MediaSource createMediaSource(String url) {
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
        // HTTP-based sources send a user agent built from the app context and the name
        // "VideoMeet".
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory =
                new DefaultHttpDataSourceFactory(Util
                        .getUserAgent(mActivityContext, "VideoMeet"));
        // The checks read the URI held by the MediaItem, which is the parsed form of url.
        Uri source = mediaItem.playbackProperties.uri;
        if (source.toString().startsWith("rtmp://")) {
            RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
            // RTMP bytes are fetched through the RTMP data source and fed to a progressive source,
            // which detects the container from the data itself.
            return new ProgressiveMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(mediaItem);
        } else if (source.toString().startsWith("rtsp://")) {
            return new RtspMediaSource.Factory().createMediaSource(mediaItem);
        } else if (source.toString().endsWith(".m3u8")) {
            return new HlsMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(mediaItem);
        } else if (source.toString().endsWith(".mpd")) {
            return new DashMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(mediaItem);
        } else {
            return new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(mediaItem);
        }
    }

    /**
     * Starts the 60-second wait after a microphone request: it shows the countdown, greys out and
     * flattens the mic button and marks the request as pending, so onViewClicked and
     * showMikeAccessDialog refuse a second one.
     */
    private void startTimer() {
        txtTime.setVisibility(View.VISIBLE);
        txtTime.setText("60");
        isRequestSubmitted = true;
        fabAccessMike.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#cccccc")));
        fabAccessMike.setElevation(0);
        // Ticks once a second; each tick shows the whole seconds left, so 42500 ms shows "42".
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtTime.setText("" + millisUntilFinished / 1000);
                mTimeCount++;
                // Poll the host's decision every fifth tick
                if (mTimeCount == 5) {
                    mTimeCount = 0;
                    // With one-second ticks the host is asked roughly every five seconds, about a
                    // dozen times before the minute ends.
                    checkHostApproved();
                }
            }

            // After the full minute with no decision the request lapses: the button is restored
            // and a new request is allowed, reusing mWaitingId if it is still set.
            public void onFinish() {
                txtTime.setVisibility(View.GONE);
                mTimeCount = 0;
                isRequestSubmitted = false;
                fabAccessMike.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivityContext, R.color.colorPrimary)));
                fabAccessMike.setElevation(6);
            }
        }.start();
    }

    /**
     * Stops the microphone countdown and restores the button's colour and elevation. It does not
     * clear isRequestSubmitted or mTimeCount; callers reset the flag themselves, and a leftover
     * tick count can bring the first check of a later countdown forward.
     */
    private void cancelTimer() {
        txtTime.setVisibility(View.GONE);
        fabAccessMike.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivityContext, R.color.colorPrimary)));
        fabAccessMike.setElevation(6);
        // Nulling the field lets checkHostApproved put the auto-join countdown in the same slot.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the pending countdown, then releases the YouTube view and the ExoPlayer, each inside
     * its own try so one failure does not skip the rest, and finally cancels mTimer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (youtubePlayerView != null)
                youtubePlayerView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (player != null)
                player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Returns the YouTube id found in a URL, or null for a null, blank or unmatched URL.
     */
    private String getVideoId(String videoUrl) {
        if (videoUrl == null || videoUrl.trim().length() <= 0)
            return null;

        // The lookbehind accepts the text that precedes an id in common YouTube URL forms, plain
        // and percent-encoded, and the id runs up to the first #, &, ? or newline; a URL ending in
        // "watch?v=abc123&t=5" yields "abc123".
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);

        try {
            // Only the first match is used.
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * One handler for all bound buttons. Every action except ending needs an online room and
     * otherwise shows a view-only notice. Clicks on parent are received and ignored.
     */
    @OnClick({R.id.fabPoll, R.id.fabQuestions, R.id.fabAccessMike, R.id.fabJoinPanelist, R.id.fabEnd, R.id.parent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fabPoll:
                if (isOnlineVideo()) {
                    checkPoll();
                } else {
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, "You are in view only mode.", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.fabQuestions:
                if (isOnlineVideo()) {
                    openAskQuestionWindow();
                } else {
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, "You are in view only mode.", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.fabAccessMike:
                if (isOnlineVideo()) {
                    // The host must allow unmute requests with the exact value "1"; while a
                    // request is pending a second one only gets a toast.
                    if (roomModel.getAllowParticipantsUnmuteRequest().equals("1")) {
                        if (!isRequestSubmitted) {
                            showMikeAccessDialog();
                        } else {
                            Toast.makeText(mActivityContext, "Request already sent to host, kindly wait for response from host.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AlertUtils.showAlert(mActivityContext, R.string.app_name, "Request for mic is disabled by host.", "Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, "You are in view only mode.", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.parent:
                break;
            case R.id.fabJoinPanelist:
                if (isOnlineVideo()) {
                    // Rooms with backstage set to "1" cannot be joined as panelist from this app
                    // and only show a notice; otherwise the join-code dialog opens.
                    if (!TextUtils.isEmpty(roomModel.getEnableBackstage()) && roomModel.getEnableBackstage().equals("1")) {
                        AlertUtils.showAlert(mActivityContext, R.string.app_name, "Please join the meeting from Laptop / Computer as Panelist. This meeting is not enabled for panelist to join from mobile / ipad.", getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        openPanelistWindow();
                    }
                } else {
                    AlertUtils.showAlert(mActivityContext, R.string.app_name, "You are in view only mode.", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.fabEnd:
                // Online sessions are closed on the server first and goBack runs from the reply;
                // view-only playback leaves directly.
                if (isOnlineVideo()) {
                    leaveRoom(true);
                } else {
                    goBack();
                }
                break;
        }
    }

    /**
     * Builds the ask-question dialog; the history of accepted questions is shown above the input
     * when there is any.
     */
    private void openAskQuestionWindow() {
        View child = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_ask_question, null);
        AppCompatButton btnOk = child.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = child.findViewById(R.id.btnCancel);
        AppCompatTextView txtPrevQuestions = child.findViewById(R.id.txtPrevQuestions);
        AppCompatEditText edtQuestion = child.findViewById(R.id.edtQuestion);
        if (!TextUtils.isEmpty(prevQuestions)) {
            txtPrevQuestions.setText("Previous Questions \n\n" + prevQuestions);
            txtPrevQuestions.setVisibility(View.VISIBLE);
        }
        // Not cancelable, so it closes only through its two buttons.
        AlertDialog dialog = new AlertDialog.Builder(mActivityContext).setView(child).setCancelable(false).create();
        try {
            // Window.requestFeature throws once content has been added, so the call is wrapped and
            // a failure is ignored.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }
        // Insets the rounded stroke background by 40 pixels on each side so the dialog sits with a
        // margin.
        InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(inset);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = edtQuestion.getText().toString().trim();
                // A blank or whitespace-only question keeps the dialog open and shows a centred
                // toast.
                if (!TextUtils.isEmpty(question)) {
                    dialog.dismiss();
                    askQuestion(question);
                } else {
                    Toast toast = Toast.makeText(mActivityContext, getString(R.string.enter_question),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 10);
                    toast.show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is not shown while the activity is finishing, since it would have no live
        // window to attach to.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Number of questions accepted so far; it numbers the entries in prevQuestions.
     */
    private int queCount;

    /**
     * Sends one question tagged with the session's history id and the attendee's name and email.
     * No progress overlay is shown for it, though the reply hides any overlay that is visible.
     */
    private void askQuestion(final String question) {
        if (CommonUtils.isNetworkConnected(mActivityContext)) {
            Map<String, String> map = new HashMap<>();
            map.put("username", roomModel.getDisplayname());
            map.put("roomname", roomModel.getRoomname());
            map.put("questiontext", question);
            map.put("historyid", "0");
            map.put("conference_history_detail", mHistoryId);
            map.put("authkey", getString(R.string.auth_key));
            map.put("participantEmail", roomModel.getParticipantEmail());
            viewModel.askQuestion(map);
            viewModel.getAskQuestionObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    hideProgress();
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // A missing status counts as 0, so only an explicit 1 records the
                            // question.
                            if (object.optInt("status", 0) == 1) {
                                // Accepted questions are numbered and prepended: after "Hi" then
                                // "Why" are accepted the text starts "Q2.Why(t2)", a blank line,
                                // then "Q1.Hi(t1)", where t is the time from
                                // CommonUtils.getCurrentTime.
                                prevQuestions = "Q" + (++queCount) + "." + question + "(" + CommonUtils.getCurrentTime() + ")" + "\n\n" + prevQuestions;
                                Toast.makeText(mActivityContext, "Question sent to host successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                // A rejected question shows the server's msg, which may be empty.
                                Toast.makeText(mActivityContext, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(mActivityContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server for the room's active poll and opens it unless this device already answered
     * it.
     */
    private void checkPoll() {
        if (CommonUtils.isNetworkConnected(mActivityContext)) {
            showProgress("Checking New Polls ...");
            try {
                Map<String, String> map = new HashMap<>();
                map.put("roomname", roomModel.getRoomname());
                map.put("authkey", getString(R.string.auth_key));
                map.put("participantEmail", roomModel.getParticipantEmail());
                viewModel.checkPoll(map);
                viewModel.getCheckPollObserver().observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        hideProgress();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = jsonObject.optInt("status", 0);
                                if (status == 1) {
                                    // The poll itself is the JSON string under data, parsed by
                                    // Gson into PollModel.
                                    PollModel model = new Gson().fromJson(jsonObject.optString("data"), PollModel.class);
                                    if (model != null) {
                                        // Poll ids are stored by submitPoll after a successful
                                        // answer; a stored id blocks opening the same poll again.
                                        if (!SharedPrefUtils.getPolls(mActivityContext).contains(model.getPollId())) {
                                            showPollWindow(model);
                                        } else {
                                            Toast.makeText(mActivityContext, "You already attempted the poll.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // Any status other than 1 means no poll to show; the server's
                                    // msg is used when present, else a default text.
                                    Toast.makeText(mActivityContext, jsonObject.optString("msg", "No active poll found"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivityContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the poll title and up to five options; an option appears only if its text is
     * non-empty.
     */
    private void showPollWindow(PollModel pollModel) {
        View child = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_poll, null);
        AppCompatButton btnOk = child.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = child.findViewById(R.id.btnCancel);
        ((AppCompatTextView) child.findViewById(R.id.txtQuestion)).setText(pollModel.getTitle());
        AppCompatRadioButton option1 = child.findViewById(R.id.option1);
        if (!TextUtils.isEmpty(pollModel.getOption1())) {
            option1.setText(pollModel.getOption1());
            option1.setVisibility(View.VISIBLE);
        }
        AppCompatRadioButton option2 = child.findViewById(R.id.option2);
        if (!TextUtils.isEmpty(pollModel.getOption2())) {
            option2.setText(pollModel.getOption2());
            option2.setVisibility(View.VISIBLE);
        }
        AppCompatRadioButton option3 = child.findViewById(R.id.option3);
        if (!TextUtils.isEmpty(pollModel.getOption3())) {
            option3.setText(pollModel.getOption3());
            option3.setVisibility(View.VISIBLE);
        }
        AppCompatRadioButton option4 = child.findViewById(R.id.option4);
        if (!TextUtils.isEmpty(pollModel.getOption4())) {
            option4.setText(pollModel.getOption4());
            option4.setVisibility(View.VISIBLE);
        }
        AppCompatRadioButton option5 = child.findViewById(R.id.option5);
        if (!TextUtils.isEmpty(pollModel.getOption5())) {
            option5.setText(pollModel.getOption5());
            option5.setVisibility(View.VISIBLE);
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivityContext).setView(child).setCancelable(false).create();
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }
        InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(inset);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each visible option is sent as options[optionN] with "1" if checked and "0" if
                // not, and hidden options are left out. With three options and the second checked,
                // the map holds option1=0, option2=1, option3=0. Submitting with nothing checked
                // sends all zeros.
                Map<String, String> params = new HashMap<>();
                params.put("username", roomModel.getDisplayname());
                params.put("poll_id", pollModel.getPollId());
                params.put("authkey", getString(R.string.auth_key));
                if (option1.getVisibility() == View.VISIBLE) {
                    params.put("options[option1]", option1.isChecked() ? "1" : "0");
                }
                if (option2.getVisibility() == View.VISIBLE) {
                    params.put("options[option2]", option2.isChecked() ? "1" : "0");
                }
                if (option3.getVisibility() == View.VISIBLE) {
                    params.put("options[option3]", option3.isChecked() ? "1" : "0");
                }
                if (option4.getVisibility() == View.VISIBLE) {
                    params.put("options[option4]", option4.isChecked() ? "1" : "0");
                }
                if (option5.getVisibility() == View.VISIBLE) {
                    params.put("options[option5]", option5.isChecked() ? "1" : "0");
                }
                // The dialog closes before the request, so a failed submission can only be retried
                // through checkPoll.
                dialog.dismiss();
                submitPoll(params, pollModel.getPollId());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Each time the window regains focus, for instance after a dialog closes, immersive mode is
     * applied again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // Sticky immersive mode with status and navigation bars hidden
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Places the button bar by orientation: a vertical column at the right in landscape, a
     * horizontal row at the bottom in portrait. Landscape also hides the description and logo and
     * makes YouTube full screen or gives ExoPlayer a black background; portrait undoes all of it.
     * Other orientation values change nothing.
     */
    private void setLayout(int orientation) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
            optionContainer.setOrientation(LinearLayout.VERTICAL);
            optionContainer.setLayoutParams(params);
            tvDesc.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
            if (roomModel.getStreamType().startsWith("youtube")) {
                youtubePlayerView.enterFullScreen();
            } else if (roomModel.getStreamType().startsWith("videomeet")) {
                playerView.setBackgroundColor(Color.BLACK);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.gravity = Gravity.BOTTOM|Gravity.CENTER;
            // Portrait forces the bar and title visible because the landscape touch and controller
            // listeners may have hidden them.
            optionContainer.setVisibility(View.VISIBLE);
            optionContainer.setOrientation(LinearLayout.HORIZONTAL);
            optionContainer.setLayoutParams(params);
            tvRoomName.setVisibility(View.VISIBLE);
            tvDesc.setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
            tvDesc.setVisibility(View.VISIBLE);
            if (roomModel.getStreamType().startsWith("youtube")) {
                youtubePlayerView.exitFullScreen();
            } else if (roomModel.getStreamType().startsWith("videomeet")) {
                playerView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Runs when the activity receives configuration changes itself instead of being recreated;
     * only the orientation is acted on.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayout(newConfig.orientation);
    }

    /**
     * Sends a poll answer; on status 1 the poll id is saved so checkPoll will not offer it again.
     * The server's msg is toasted either way, even when empty.
     */
    private void submitPoll(Map<String, String> params, String pollId) {
        showProgress("Submitting poll ...");
        try {
            viewModel.submitPoll(params);
            viewModel.getSubmitPollObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    hideProgress();
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("status", 0) == 1) {
                                SharedPrefUtils.setPoll(mActivityContext, pollId);
                            }
                            Toast.makeText(mActivityContext, jsonObject.optString("msg", ""), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty message keeps whatever caption was already set and only shows the overlay.
     */
    private void showProgress(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            loadingMsg.setText(msg);
            loadingMsg.setVisibility(View.VISIBLE);
        }
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Posts to the UI thread so it can be called from any callback.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                loadingMsg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True from the moment a microphone request is confirmed until the host answers or the
     * 60-second wait ends.
     */
    private boolean isRequestSubmitted;

    /**
     * Confirms the microphone request. Without a waiting id the request first enters the waiting
     * room, and the countdown starts only once the server returns an id; with an id, the countdown
     * and polling start again at once.
     */
    private void showMikeAccessDialog() {
        new AlertDialog.Builder(mActivityContext).setMessage("Your request for microphone access will be sent to host. If allowed, you will rejoin the meeting with microphone access.").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!isRequestSubmitted) {
                    if (TextUtils.isEmpty(mWaitingId)) {
                        enterInMeetingRoom();
                    } else {
                        // startTimer sets this flag too.
                        isRequestSubmitted = true;
                        startTimer();
                    }
                } else {
                    Toast.makeText(mActivityContext, "Request already sent to host, kindly wait for response from host.", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Back presses do nothing, so the screen is left through its own buttons and dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * When this is the only activity in its task, MainActivity is started first so closing does
     * not leave the task empty.
     */
    private void goBack() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Rejoins the room as a panelist with camera and microphone, asking for both permissions
     * first; if any is denied nothing further happens. panelistEmail replaces the stored
     * participant email, so the microphone-approval path, which passes an empty string, clears it.
     */
    private void goToJoinMeeting(String panelistEmail, boolean isFromPanelistJoin) {
        TedPermission.with(mActivityContext)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            if (CommonUtils.isNetworkConnected(mActivityContext)) {

                                // The room model is changed in place before it is handed to the
                                // next screen.
                                roomModel.setParticipantEmail(panelistEmail);
                                roomModel.setUserRole("panelist");
                                roomModel.setPanelist(true);
                                // Mode "2" sets resolution 360 and mode "1" sets 180; any other
                                // mode keeps the room's value.
                                if (roomModel.getMode().equals("2"))
                                    roomModel.setResolution(360);
                                else if (roomModel.getMode().equals("1"))
                                    roomModel.setResolution(180);

                                // The waiting room is used only for a panelist-code join in a room
                                // whose waiting room is enabled with "1"; microphone approval and
                                // other rooms enter the meeting directly.
                                if (roomModel.getWaitingroomenable() == null || !roomModel.getWaitingroomenable().equals("1") || !isFromPanelistJoin)
                                    VideoMeetActivity.enterInMeeting(mActivityContext, roomModel);
                                else ActivityWaiting.enterInWaitingRoom(mActivityContext, roomModel);
                                // This screen closes after handing off to the meeting or waiting
                                // screen.
                                finish();
                            } else {
                                // Without network the user stays here with an alert.
                                AlertUtils.showAlert(mActivityContext, R.string.app_name, getString(R.string.no_internet));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                })
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .check();
    }

    /**
     * Shows a server failure message on the UI thread after clearing the progress overlay.
     */
    private void onFailed(String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                AlertUtils.showAlert(mActivityContext, R.string.app_name, strMsg);
            }
        });
    }

    /**
     * Registers the attendee as a participant and, on status 1, stores the session id and starts
     * playback. Any other status tells the user the meeting has not started and closes the screen.
     * With no network only a toast is shown and nothing plays.
     */
    private void joinRoom() {
        if (CommonUtils.isNetworkConnected(this)) {
            try {
                showProgress("Joining room ...");
                Map<String, String> map = new HashMap<>();
                map.put("user_role", "participant");
                map.put("participant_type", "1");
                map.put("roomname", roomModel.getRoomname());
                map.put("app_version", "132");
                map.put("name", roomModel.getDisplayname());
                map.put("request_origin", "android");
                map.put("info", "");
                map.put("authkey", getString(R.string.auth_key));
                map.put("device_id", CommonUtils.getDeviceID(mActivityContext));
                map.put("email_address", roomModel.getParticipantEmail());
                viewModel.joinRoom(map);
                viewModel.getJoinRoomObserver().observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        hideProgress();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A missing status counts as 0 and takes the not-started branch.
                                if (jsonObject.optInt("status") == 1) {
                                    // The session id sits under data.conference_history_detail_id;
                                    // a reply without it throws, is only logged and leaves the
                                    // screen with no video.
                                    mHistoryId = jsonObject.optJSONObject("data").getString("conference_history_detail_id");
                                    try {
                                        startVideo();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AlertUtils.showAlert(mActivityContext, R.string.app_name, "Something went wrong. Unable to play video.", "Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                goBack();
                                            }
                                        });
                                    }
                                } else {
                                    new AlertDialog.Builder(mActivityContext).setMessage("Meeting has not started yet, please try again after some time.").setCancelable(false)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    goBack();
                                                }
                                            }).create().show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the server this session ended. With finishActivity the screen leaves once the reply
     * arrives, even if it is empty; without it the screen stays, as when a handoff to a meeting
     * follows. If building or sending the request throws, the screen leaves regardless of the
     * flag.
     */
    private void leaveRoom(final boolean finishActivity) {
        try {
            showProgress("leaving room ...");
            Map<String, String> params = new HashMap<>();
            params.put("conference_history_detail_id", mHistoryId);
            params.put("authkey", getString(R.string.auth_key));
            params.put("participantEmail", roomModel.getParticipantEmail());
            viewModel.leaveRoom(params);
            viewModel.getLeaveRoomObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // The reply is only logged, never checked for success.
                    hideProgress();
                    if (!TextUtils.isEmpty(s)) {
                        Log.d(TAG, "onResponse: " + s);
                    }
                    if (finishActivity) {
                        goBack();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            goBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emoji broadcasts are received only while the screen is in the foreground; onPause
        // unregisters the same receiver.
        LocalBroadcastManager.getInstance(mActivityContext).registerReceiver(broadcastReceiver, new IntentFilter("com.videomeet.action.emoji"));
        // Only joined online sessions resume playback here.
        if (!TextUtils.isEmpty(mHistoryId)) {
            Uri source = Uri.parse(roomModel.getLiveStreamUrl());
            if (source.toString().startsWith("rtmp://") || source.toString().startsWith("rtsp://")) {
                if ((Util.SDK_INT <= 23 || player == null)) {
                    initializePlayer();
                    if (playerView != null) {
                        playerView.onResume();
                    }
                }
            } else if (mYouTubePlayer != null) {
                mYouTubePlayer.play();
            }
        }
    }

    /**
     * Builds the ExoPlayer once with a default track selector, attaches it to playerView, loads
     * the room's stream through createMediaSource and starts as soon as it can. Later calls change
     * nothing while the player exists.
     */
    private void initializePlayer() {
        if (player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(mActivityContext);
            player = new SimpleExoPlayer.Builder(mActivityContext)
                    .setTrackSelector(trackSelector)
                    .build();
            playerView.setPlayer(player);
            player.setMediaSource(createMediaSource(roomModel.getLiveStreamUrl()));
            player.prepare();
            player.setPlayWhenReady(true);
            // Playback errors are only logged; the user gets no message.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.d(TAG, "onPlayerError: ");
                }
            });
        }
    }

    /**
     * One poll of the host's decision on the pending microphone request. data "1" approves, "2"
     * refuses, and any other or empty value leaves the countdown running so the next fifth tick
     * asks again. A status other than 1 shows the server's msg.
     */
    private void checkHostApproved() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("waiting_id", mWaitingId);
            params.put("authkey", "YOUR_AUTH_KEY");
            params.put("participantEmail", roomModel.getParticipantEmail());
            // The previous poll's observer is dropped, so replies held while the screen was stopped
            // are not all handled when it starts again.
            if (waitingViewModel.getCheckWaitingApprovedObserver() != null) {
                waitingViewModel.getCheckWaitingApprovedObserver().removeObservers(this);
            }
            waitingViewModel.checkWaitingApproved(params);
            waitingViewModel.getCheckWaitingApprovedObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // An empty or non-JSON reply throws here and is only logged.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optInt("status") == 1) {
                            String isAllowed = jsonObject.optString("data");
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(isAllowed)) {
                                if (isAllowed.equals("1")) {
                                    // Approval stops the request countdown, records leaving on the
                                    // server without closing the screen, and shows a dialog that
                                    // rejoins with microphone access.
                                    isRequestSubmitted = false;
                                    cancelTimer();
                                    leaveRoom(false);
                                    View child = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_custom, null);
                                    ((AppCompatTextView) child.findViewById(R.id.tvInfo)).setText("Microphone access allowed.");
                                    AppCompatButton btnOk = child.findViewById(R.id.btnOk);
                                    btnOk.setText(R.string.preoceed_to_join);
                                    AppCompatButton btnCancel = child.findViewById(R.id.btnCancel);
                                    btnCancel.setVisibility(View.GONE);
                                    AlertDialog dialog = new AlertDialog.Builder(mActivityContext).setView(child).setCancelable(false).create();
                                    try {
                                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    } catch (Exception e) {

                                    }
                                    InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
                                    dialog.getWindow().setBackgroundDrawable(inset);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Rejoins without a panelist email and bypasses the
                                            // waiting room.
                                            goToJoinMeeting("", false);
                                        }
                                    });
                                    if (!isFinishing()) {
                                        dialog.show();
                                    }
                                    // Join automatically once the countdown ends
                                    String joinTitle = getString(R.string.preoceed_to_join);
                                    // Six one-second ticks relabel the button with the whole
                                    // seconds left, so 3400 ms shows 3; onFinish then clicks it as
                                    // a tap would.
                                    timer = new CountDownTimer(6000, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            btnOk.setText(joinTitle + "    " + (millisUntilFinished / 1000));
                                        }

                                        public void onFinish() {
                                            btnOk.setText(joinTitle + "    0");
                                            btnOk.performClick();
                                        }
                                    };
                                    // The countdown is stored in timer so onDestroy cancels it if
                                    // the screen goes first.
                                    timer.start();
                                } else if (isAllowed.equals("2")) {
                                    cancelTimer();
                                    isRequestSubmitted = false;
                                    // Clearing the waiting id makes the next request enter the
                                    // waiting room again.
                                    mWaitingId = null;
                                    new AlertDialog.Builder(mActivityContext).setMessage("Microphone access not allowed.")
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }
                            }
                        } else {
                            onFailed(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters the waiting room as a watcher to ask for microphone access; the server's waiting_id
     * is kept and starts the countdown. A reply with no data or an empty id starts nothing,
     * leaving a new request possible, and parse errors are dropped without a message.
     */
    private void enterInMeetingRoom() {
        try {
            showProgress("Sending request to Host ...");
            Map<String, String> params = new HashMap<>();
            params.put("username", roomModel.getDisplayname());
            params.put("roomname", roomModel.getRoomname());
            // The device manufacturer is sent as the request source.
            params.put("source", Build.MANUFACTURER);
            params.put("iswatcher", "1");
            params.put("authkey", "YOUR_AUTH_KEY");
            params.put("email_address", roomModel.getParticipantEmail());
            waitingViewModel.enterInWaitingRoom(params);
            waitingViewModel.getEnterInWaitingRoomObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    hideProgress();
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("status") == 1) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                if (dataObj != null) {
                                    mWaitingId = dataObj.optString("waiting_id");
                                    if (!TextUtils.isEmpty(mWaitingId)) {
                                        startTimer();
                                    }
                                }
                            } else {
                                // A status other than 1, including a missing one, shows the
                                // server's msg in an alert.
                                onFailed(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Asks for a panelist join code; a blank code keeps the dialog open with a toast, otherwise
     * the dialog closes and the code is verified.
     */
    private void openPanelistWindow() {
        View child = LayoutInflater.from(mActivityContext).inflate(R.layout.view_dialog_panelist, null);
        ((AppCompatTextView) child.findViewById(R.id.tvInfo)).setText(getString(R.string.panelis_title));
        AppCompatButton btnOk = child.findViewById(R.id.btnOk);
        AppCompatButton btnCancel = child.findViewById(R.id.btnCancel);
        AppCompatEditText edtJoinCode = child.findViewById(R.id.edtJoinCode);
        AlertDialog dialog = new AlertDialog.Builder(mActivityContext).setView(child).setCancelable(false).create();
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }
        InsetDrawable inset = new InsetDrawable(getDrawable(R.drawable.stroke_bg_corner), 40);
        dialog.getWindow().setBackgroundDrawable(inset);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String joinCode = edtJoinCode.getText().toString().trim();
                if (!TextUtils.isEmpty(joinCode)) {
                    dialog.dismiss();
                    verifyPanelist(roomModel.getRoomname(), joinCode, dialog);
                } else {
                    Toast toast = Toast.makeText(mActivityContext, getString(R.string.enter_join_code),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 10);
                    toast.show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Checks a panelist code for the room, sending the room name trimmed and in lower case. On
     * status 1 the email from data, or an empty string, is used to rejoin as panelist; other
     * statuses show the server's msg. Replies Gson cannot parse are ignored.
     */
    private void verifyPanelist(final String roomName, final String panelistCode, final AlertDialog dialog) {
        if (CommonUtils.isNetworkConnected(ActivityAttendeeView.this)) {
            try {
                showProgress("Verifying Panelist ...");
                Map<String, String> map = new HashMap<>();
                map.put("roomname", roomName.trim().toLowerCase());
                map.put("authkey", "YOUR_AUTH_KEY");
                map.put("code", panelistCode);
                map.put("participantEmail", roomModel.getParticipantEmail());
                viewModel.verifyPanelist(map);
                viewModel.getVerifyPanelistObserver().observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        hideProgress();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                VerifyPanelistModel model = new Gson().fromJson(s, VerifyPanelistModel.class);
                                if (panelistCode != null && model != null) {
                                    if (model.getStatus() == 1) {
                                        String panelistEmail = "";
                                        if (model.getData() != null && !TextUtils.isEmpty(model.getData().getEmail())) {
                                            panelistEmail = model.getData().getEmail();
                                        }
                                        // The attendee session is closed on the server without
                                        // leaving the screen, because goToJoinMeeting finishes it
                                        // after the permission check.
                                        leaveRoom(false);
                                        goToJoinMeeting(panelistEmail, true);
                                    } else {
                                        onFailed(model.getMsg());
                                    }
                                }
                            } catch (IllegalStateException | JsonSyntaxException exception) {
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pairs with the registration in onResume; the receiver field is set at construction, so the
     * check always passes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * A java.util.Timer starts its background thread when constructed; onDestroy cancels it.
     */
    private Timer mTimer = new Timer();

    /**
     * Source of the random reaction colours.
     */
    private Random random = new Random();
    // Shows a burst of floating emoji for each received reaction
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The type extra selects the icon through getDrawableForType.
            String type = intent.getStringExtra("type");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each broadcast adds five icons, posted to the layout one at a time, all with
                    // the same drawable but each with its own colour.
                    for (int i = 0; i < 5; ++i) {
                        animationLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                int drawable = getDrawableForType(type);
                                // nextInt(0xFF) yields 0 to 254 for each colour channel.
                                int x = random.nextInt(0xFF);
                                int y = random.nextInt(0xFF);
                                int z = random.nextInt(0xFF);
                                int color = Color.rgb(x, y, z);
                                animationLayout.addHeart(color, drawable, drawable);
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Maps reaction types "1" to "9" to their icons; any other string, such as "10" or an empty
     * one, falls back to the heart.
     */
    private int getDrawableForType(String type) {
        int drawableId = 0;
        switch (type) {
            case "1":
                drawableId = R.drawable.done;
                break;
            case "2":
                drawableId = R.drawable.go_fast;
                break;
            case "3":
                drawableId = R.drawable.ok;
                break;
            case "4":
                drawableId = R.drawable.repete;
                break;
            case "5":
                drawableId = R.drawable.skip;
                break;
            case "6":
                drawableId = R.drawable.yes;
                break;
            case "7":
                drawableId = R.drawable.clap;
                break;
            case "8":
                drawableId = R.drawable.good;
                break;
            case "9":
                drawableId = R.drawable.happy;
                break;
            default:
                drawableId = R.drawable.heart;
        }
        return drawableId;
    }
}
