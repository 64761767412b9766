/*
 * Binds ActivitySignUp's form views by id: toolbar, four TextInputLayout wrappers, the submit
 * button and the progress overlay. Only btnSubmit has a click listener, and it calls
 * onViewClicked(View). unbind nulls all eight fields and detaches the listener, and it throws if
 * the binding has already been cleared.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ActivitySignUp_ViewBinding implements Unbinder {
  private ActivitySignUp target;

  private View btnSubmitView;

  @UiThread
  public ActivitySignUp_ViewBinding(ActivitySignUp target) {
    // Searches the window's decor view, so the content view must be set first or the first
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySignUp_ViewBinding(final ActivitySignUp target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // tvMobileOrEmail is cast to TextInputLayout. The layout must declare that type at this id, or
    // binding throws.
    target.tvMobileOrEmail = Utils.findRequiredViewAsType(source, R.id.tvMobileOrEmail, "field 'tvMobileOrEmail'", TextInputLayout.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", TextInputLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", TextInputLayout.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", TextInputLayout.class);
    // The uncast view is kept in btnSubmitView so that unbind can detach its listener after
    // target.btnSubmit is nulled.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    btnSubmitView = view;
    // The listener is debounced, so a double tap on submit reaches onViewClicked once per
    // main-loop pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'progressMsg'", AppCompatTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target first makes a second unbind fail at the check with "Bindings already
    // cleared."
    ActivitySignUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvMobileOrEmail = null;
    target.edtName = null;
    target.edtPassword = null;
    target.etUserName = null;
    target.btnSubmit = null;
    target.progressMsg = null;
    target.progress = null;

    // Detaching the listener drops the anonymous listener's captured reference to the activity
    // from the button.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
