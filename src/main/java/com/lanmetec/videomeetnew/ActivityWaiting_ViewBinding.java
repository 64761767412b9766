/*
 * Binds ActivityWaiting's toolbar field and sends debounced taps on the leave button to its
 * onViewClicked. unbind undoes both steps and can run only once.
 */
package com.lanmetec.videomeetnew;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityWaiting_ViewBinding implements Unbinder {
  private ActivityWaiting target;

  private View btnLeaveView;

  public ActivityWaiting_ViewBinding(ActivityWaiting target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityWaiting_ViewBinding(final ActivityWaiting target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btnLeave, "method 'onViewClicked'");
    btnLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityWaiting target = this.target;
    // A second unbind finds target already null and throws, so each binding instance is
    // single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // Removing the listener drops the anonymous class's hold on the activity once the screen is
    // gone.
    btnLeaveView.setOnClickListener(null);
    btnLeaveView = null;
  }
}
