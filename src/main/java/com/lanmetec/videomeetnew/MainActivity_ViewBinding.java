/*
 * Finds the toolbar and three buttons in the given view and stores them on MainActivity. Each
 * button's debounced tap is passed to onViewClicked together with the tapped view, so the activity
 * can switch on its id. unbind nulls the fields and the listeners, and may run only once.
 */
package com.lanmetec.videomeetnew;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnSignInView;

  private View btnMyMeetingsView;

  private View btnProfileView;

  public MainActivity_ViewBinding(MainActivity target) {
    // This constructor uses the window's decor view, so setContentView must already have run or
    // the required views aren't found.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view isn't a Toolbar; the message
    // names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'btnSignIn' and method 'onViewClicked'");
    // castView throws if the view found isn't an AppCompatButton.
    target.btnSignIn = Utils.castView(view, R.id.btnSignIn, "field 'btnSignIn'", AppCompatButton.class);
    // The raw view is kept here so unbind can clear its listener after the activity's field has
    // been nulled.
    btnSignInView = view;
    // The debouncing listener ignores a tap that arrives before the previous one is reset on the
    // main thread, so a double tap doesn't open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMyMeetings, "field 'btnMyMeetings' and method 'onViewClicked'");
    target.btnMyMeetings = Utils.castView(view, R.id.btnMyMeetings, "field 'btnMyMeetings'", AppCompatButton.class);
    btnMyMeetingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProfile, "field 'btnProfile' and method 'onViewClicked'");
    target.btnProfile = Utils.castView(view, R.id.btnProfile, "field 'btnProfile'", AppCompatButton.class);
    btnProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnSignIn = null;
    target.btnMyMeetings = null;
    target.btnProfile = null;

    // Clearing each listener stops the anonymous listeners from keeping the activity reachable.
    btnSignInView.setOnClickListener(null);
    btnSignInView = null;
    btnMyMeetingsView.setOnClickListener(null);
    btnMyMeetingsView = null;
    btnProfileView.setOnClickListener(null);
    btnProfileView = null;
  }
}
