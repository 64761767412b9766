/*
 * Binds ActivityScheduleCallsList's views by id. The empty-state button and the fab both send
 * clicks to onViewClicked(View), so that method must branch on the view's id. The list must be the
 * app's EmptyRecyclerView, and the progress text is bound from R.id.loadingMsg into progressMsg.
 * unbind clears the nine fields and both listeners, and may run only once.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanmetec.videomeetnew.util.EmptyRecyclerView;

public class ActivityScheduleCallsList_ViewBinding implements Unbinder {
  private ActivityScheduleCallsList target;

  private View buttonEmptyClickView;

  private View fabView;

  @UiThread
  public ActivityScheduleCallsList_ViewBinding(ActivityScheduleCallsList target) {
    // The decor view is the search root, so this runs after setContentView or the required lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityScheduleCallsList_ViewBinding(final ActivityScheduleCallsList target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // castView-style checking makes binding fail if the layout declares a plain RecyclerView here
    // instead of util.EmptyRecyclerView.
    target.listViewConference = Utils.findRequiredViewAsType(source, R.id.listViewConference, "field 'listViewConference'", EmptyRecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.imageEmptyView = Utils.findRequiredViewAsType(source, R.id.image_empty_view, "field 'imageEmptyView'", AppCompatImageView.class);
    // The layout id button_empty_click maps to the field buttonEmptyClick. The description string
    // uses the field name, so error messages name the Java field.
    view = Utils.findRequiredView(source, R.id.button_empty_click, "field 'buttonEmptyClick' and method 'onViewClicked'");
    target.buttonEmptyClick = Utils.castView(view, R.id.button_empty_click, "field 'buttonEmptyClick'", AppCompatButton.class);
    buttonEmptyClickView = view;
    // Debounced through the flag shared by all debounced listeners, so a quick tap on the fab
    // right after this button is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'emptyViewContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // The field progressMsg takes the view with id loadingMsg. The names differ on purpose of the
    // binding and must be kept in step by hand.
    target.progressMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'progressMsg'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind has already run. this.target is nulled before the fields so that
    // a repeated call throws here.
    ActivityScheduleCallsList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listViewConference = null;
    target.progress = null;
    target.imageEmptyView = null;
    target.buttonEmptyClick = null;
    target.emptyViewContainer = null;
    target.fab = null;
    target.swipeRefresh = null;
    target.progressMsg = null;

    // The saved raw views are needed because target.buttonEmptyClick and target.fab are already
    // null at this point.
    buttonEmptyClickView.setOnClickListener(null);
    buttonEmptyClickView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
