/*
 * Connects ActivityFileDownload's annotated fields and its click handler to the views in its
 * layout. The constructor looks up each view id in the source view, fails if one is missing or of
 * the wrong type, and assigns it to the activity. Both clickable views get a debouncing listener
 * that forwards to onViewClicked. unbind reverses this by clearing the fields and listeners, and
 * may be called only once.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityFileDownload_ViewBinding implements Unbinder {
  private ActivityFileDownload target;

  /**
   * Kept so that unbind can remove the listener after the activity's field has been cleared.
   */
  private View btnDownloadView;

  private View fabEndView;

  public ActivityFileDownload_ViewBinding(ActivityFileDownload target) {
    // For an activity, the window's decor view is the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityFileDownload_ViewBinding(final ActivityFileDownload target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class.
    // The quoted text names the field in that error.
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tvFileSize, "field 'tvFileSize'", AppCompatTextView.class);
    target.tvValidDate = Utils.findRequiredViewAsType(source, R.id.tvValidDate, "field 'tvValidDate'", AppCompatTextView.class);
    target.tvLinkDesc = Utils.findRequiredViewAsType(source, R.id.tvLinkDesc, "field 'tvLinkDesc'", AppCompatTextView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.downloadProgress, "field 'downloadProgress'", ProgressBar.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'onViewClicked'");
    target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", AppCompatButton.class);
    btnDownloadView = view;
    // Debouncing drops repeated clicks that arrive in quick succession before forwarding to the
    // shared handler.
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
  }

  @Override
  public void unbind() {
    ActivityFileDownload target = this.target;
    // A second call throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileSize = null;
    target.tvValidDate = null;
    target.tvLinkDesc = null;
    target.downloadProgress = null;
    target.tvFileName = null;
    target.btnDownload = null;
    target.fabEnd = null;

    // The listeners are removed so the views no longer hold references back to the activity.
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    fabEndView.setOnClickListener(null);
    fabEndView = null;
  }
}
