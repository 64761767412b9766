/*
 * Binds ActivitySignUpOptions' toolbar, input wrapper, OTP button and progress views by id. Clicks
 * on btnSendOtp go to onViewClicked(View), which switches on the view's id. The constructor fills
 * the fields that onCreate relies on, and unbind clears them and the listener. unbind throws if it
 * is called after the binding is already cleared.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ActivitySignUpOptions_ViewBinding implements Unbinder {
  private ActivitySignUpOptions target;

  private View btnSendOtpView;

  public ActivitySignUpOptions_ViewBinding(ActivitySignUpOptions target) {
    // The decor view is the search root, so setContentView must come first or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ActivitySignUpOptions_ViewBinding(final ActivitySignUpOptions target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtData = Utils.findRequiredViewAsType(source, R.id.edtData, "field 'edtData'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSendOtp, "field 'btnSendOtp' and method 'onViewClicked'");
    target.btnSendOtp = Utils.castView(view, R.id.btnSendOtp, "field 'btnSendOtp'", AppCompatButton.class);
    btnSendOtpView = view;
    // The listener is debounced through ButterKnife's shared flag, so a double tap sends at most
    // one OTP request per main-loop pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is forwarded so that the activity's switch on its id reaches the
        // btnSendOtp case.
        target.onViewClicked(clickedView);
      }
    });
    target.progressMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'progressMsg'", AppCompatTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // this.target is nulled before the fields, so a repeated unbind throws at the check instead of
    // failing on the null btnSendOtpView.
    ActivitySignUpOptions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtData = null;
    target.btnSendOtp = null;
    target.progressMsg = null;
    target.progress = null;

    btnSendOtpView.setOnClickListener(null);
    btnSendOtpView = null;
  }
}
