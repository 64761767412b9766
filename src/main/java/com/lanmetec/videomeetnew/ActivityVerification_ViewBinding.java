/*
 * Binds ActivityVerification's views to its fields by id and routes clicks on both buttons to
 * onViewClicked through debouncing listeners, and unbind clears all of it. Required lookups fail
 * at once if a view is missing or of the wrong type, so layout ids and field types must stay in
 * step with the activity.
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

public class ActivityVerification_ViewBinding implements Unbinder {
  private ActivityVerification target;

  private View resendOtpView;

  private View btnSendOtpView;

  @UiThread
  public ActivityVerification_ViewBinding(ActivityVerification target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityVerification_ViewBinding(final ActivityVerification target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtOtp = Utils.findRequiredViewAsType(source, R.id.edtOtp, "field 'edtOtp'", TextInputLayout.class);
    // The raw view is kept in a field so unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.resendOtp, "field 'resendOtp' and method 'onViewClicked'");
    target.resendOtp = Utils.castView(view, R.id.resendOtp, "field 'resendOtp'", AppCompatButton.class);
    resendOtpView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // does not resend twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendOtp, "field 'btnSendOtp' and method 'onViewClicked'");
    target.btnSendOtp = Utils.castView(view, R.id.btnSendOtp, "field 'btnSendOtp'", AppCompatButton.class);
    btnSendOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'progressMsg'", AppCompatTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", AppCompatTextView.class);
    target.tvEmailOtpTxt = Utils.findRequiredViewAsType(source, R.id.tvEmailOtpTxt, "field 'tvEmailOtpTxt'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityVerification target = this.target;
    // Clearing the target first makes a second unbind throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtOtp = null;
    target.resendOtp = null;
    target.btnSendOtp = null;
    target.progressMsg = null;
    target.progress = null;
    target.txtTitle = null;
    target.tvEmailOtpTxt = null;

    // Removing the listeners drops their reference to the activity held by the views.
    resendOtpView.setOnClickListener(null);
    resendOtpView = null;
    btnSendOtpView.setOnClickListener(null);
    btnSendOtpView = null;
  }
}
