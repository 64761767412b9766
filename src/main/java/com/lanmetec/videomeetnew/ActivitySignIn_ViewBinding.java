/*
 * Binds ActivitySignIn's views by id and wires four buttons. Sign in, forgot password and sign up
 * call onViewClicked(View). The Google button calls a separate no-argument onViewClicked(), so the
 * activity must declare both overloads. The user name and password fields are bound as
 * TextInputLayout wrappers. unbind nulls the nine fields, detaches all four listeners and throws
 * if called twice.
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

public class ActivitySignIn_ViewBinding implements Unbinder {
  private ActivitySignIn target;

  private View btnSignInView;

  private View btnForgotPwdView;

  private View btnSignUpView;

  private View buttonGoogleSignInView;

  @UiThread
  public ActivitySignIn_ViewBinding(ActivitySignIn target) {
    // The content view must be set first, since the lookups search the window's decor view and
    // throw when an id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySignIn_ViewBinding(final ActivitySignIn target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edtUserName, "field 'edtUserName'", TextInputLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", TextInputLayout.class);
    // Each clickable view is found uncast, cast into the target field and kept in its own field.
    // That kept reference lets unbind detach the listener after the target field is nulled.
    view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'btnSignIn' and method 'onViewClicked'");
    target.btnSignIn = Utils.castView(view, R.id.btnSignIn, "field 'btnSignIn'", AppCompatButton.class);
    btnSignInView = view;
    // All four listeners share ButterKnife's debounce flag. Tapping sign in and then sign up
    // before the main loop runs again only triggers sign in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnForgotPwd, "field 'btnForgotPwd' and method 'onViewClicked'");
    target.btnForgotPwd = Utils.castView(view, R.id.btnForgotPwd, "field 'btnForgotPwd'", AppCompatButton.class);
    btnForgotPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'onViewClicked'");
    target.btnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'btnSignUp'", AppCompatButton.class);
    btnSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.progressMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'progressMsg'", AppCompatTextView.class);
    // The layout id button_google_sign_in binds to the field buttonGoogleSignIn.
    view = Utils.findRequiredView(source, R.id.button_google_sign_in, "field 'buttonGoogleSignIn' and method 'onViewClicked'");
    target.buttonGoogleSignIn = Utils.castView(view, R.id.button_google_sign_in, "field 'buttonGoogleSignIn'", AppCompatButton.class);
    buttonGoogleSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped here. The no-argument handler therefore cannot branch on the
        // id and always means the Google button.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before anything else, so a second call stops at the check instead of
    // failing on null listener views.
    ActivitySignIn target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtUserName = null;
    target.edtPassword = null;
    target.btnSignIn = null;
    target.btnForgotPwd = null;
    target.btnSignUp = null;
    target.progress = null;
    target.progressMsg = null;
    target.buttonGoogleSignIn = null;

    // The listeners are cleared through the saved views, because the target's fields were nulled
    // just above.
    btnSignInView.setOnClickListener(null);
    btnSignInView = null;
    btnForgotPwdView.setOnClickListener(null);
    btnForgotPwdView = null;
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    buttonGoogleSignInView.setOnClickListener(null);
    buttonGoogleSignInView = null;
  }
}
