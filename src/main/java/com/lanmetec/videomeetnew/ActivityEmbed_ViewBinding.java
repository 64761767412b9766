/*
 * Binds ActivityEmbed's toolbar and WebView fields to their layout views by id, checking each
 * type. unbind clears both fields once, and a second unbind throws.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityEmbed_ViewBinding implements Unbinder {
  private ActivityEmbed target;

  public ActivityEmbed_ViewBinding(ActivityEmbed target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityEmbed_ViewBinding(ActivityEmbed target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ActivityEmbed target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
  }
}
