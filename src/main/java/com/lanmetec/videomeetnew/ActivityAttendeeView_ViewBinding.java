/*
 * Connects an ActivityAttendeeView to its layout. The constructor finds each required view by id,
 * checks its type and assigns it to the activity's fields, including the stream player, the
 * YouTube player view and the heart animation layout. Six views, the five floating buttons and the
 * parent layout, also forward clicks to the activity's single onViewClicked, which must tell them
 * apart by view id. The views that carry listeners are kept in their own fields so unbind can
 * detach each listener after the activity's references are cleared. unbind may run only once.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import tyrantgit.widget.HeartLayout;

public class ActivityAttendeeView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what makes a second unbind throw.
   */
  private ActivityAttendeeView target;

  /**
   * The views holding click listeners, one per clickable id. They are kept only so unbind can
   * detach those listeners.
   */
  private View fabAccessMikeView;

  private View fabQuestionsView;

  private View fabPollView;

  private View fabJoinPanelistView;

  private View fabEndView;

  private View parentView;

  @UiThread
  public ActivityAttendeeView_ViewBinding(ActivityAttendeeView target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAttendeeView_ViewBinding(final ActivityAttendeeView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the id is absent or the view has
    // another type, so the layout must contain every id bound here.
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tvRoomName, "field 'tvRoomName'", AppCompatTextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", AppCompatTextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", AppCompatImageView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
    // A clickable view is first found without a type and then cast, so the same reference serves
    // both as the field and as the view that gets the listener.
    view = Utils.findRequiredView(source, R.id.fabAccessMike, "field 'fabAccessMike' and method 'onViewClicked'");
    target.fabAccessMike = Utils.castView(view, R.id.fabAccessMike, "field 'fabAccessMike'", FloatingActionButton.class);
    fabAccessMikeView = view;
    // Debounced: repeat clicks that come before the main thread re-enables clicking are dropped,
    // so one quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabQuestions, "field 'fabQuestions' and method 'onViewClicked'");
    target.fabQuestions = Utils.castView(view, R.id.fabQuestions, "field 'fabQuestions'", FloatingActionButton.class);
    fabQuestionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabPoll, "field 'fabPoll' and method 'onViewClicked'");
    target.fabPoll = Utils.castView(view, R.id.fabPoll, "field 'fabPoll'", FloatingActionButton.class);
    fabPollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabJoinPanelist, "field 'fabJoinPanelist' and method 'onViewClicked'");
    target.fabJoinPanelist = Utils.castView(view, R.id.fabJoinPanelist, "field 'fabJoinPanelist'", FloatingActionButton.class);
    fabJoinPanelistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabEnd, "field 'fabEnd' and method 'onViewClicked'");
    target.fabEnd = Utils.castView(view, R.id.fabEnd, "field 'fabEnd'", FloatingActionButton.class);
    fabEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The root layout is clickable too and shares the same handler, so taps outside the buttons
    // also reach onViewClicked with the parent's id.
    view = Utils.findRequiredView(source, R.id.parent, "field 'parent' and method 'onViewClicked'");
    target.parent = Utils.castView(view, R.id.parent, "field 'parent'", RelativeLayout.class);
    parentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are bound as fields only, without listeners.
    target.youtubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youtubePlayerView'", YouTubePlayerView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", AppCompatTextView.class);
    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.optionContainer, "field 'optionContainer'", LinearLayout.class);
    target.frameUnmute = Utils.findRequiredViewAsType(source, R.id.frameUnmute, "field 'frameUnmute'", FrameLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading'", RelativeLayout.class);
    target.loadingMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'loadingMsg'", AppCompatTextView.class);
    target.animationLayout = Utils.findRequiredViewAsType(source, R.id.animation_layout, "field 'animationLayout'", HeartLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAttendeeView target = this.target;
    // Rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoomName = null;
    target.tvDesc = null;
    target.logo = null;
    target.playerView = null;
    target.fabAccessMike = null;
    target.fabQuestions = null;
    target.fabPoll = null;
    target.fabJoinPanelist = null;
    target.fabEnd = null;
    target.parent = null;
    target.youtubePlayerView = null;
    target.txtTime = null;
    target.optionContainer = null;
    target.frameUnmute = null;
    target.loading = null;
    target.loadingMsg = null;
    target.animationLayout = null;

    // Listeners are removed through the kept views, not the activity's fields, because those
    // fields were set to null just above.
    fabAccessMikeView.setOnClickListener(null);
    fabAccessMikeView = null;
    fabQuestionsView.setOnClickListener(null);
    fabQuestionsView = null;
    fabPollView.setOnClickListener(null);
    fabPollView = null;
    fabJoinPanelistView.setOnClickListener(null);
    fabJoinPanelistView = null;
    fabEndView.setOnClickListener(null);
    fabEndView = null;
    parentView.setOnClickListener(null);
    parentView = null;
  }
}
