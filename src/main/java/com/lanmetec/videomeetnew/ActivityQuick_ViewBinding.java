/*
 * Binds ActivityQuick's views by id and sends clicks from btnOk and ibBack to the activity's
 * onViewClicked(View). Both edtEmail and edtDisplayName are bound as TextInputLayout, so the
 * layout must use that wrapper type. panSep and panSep2 are taken as plain views. unbind nulls
 * every field, detaches both listeners and throws if called a second time.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ActivityQuick_ViewBinding implements Unbinder {
  private ActivityQuick target;

  private View btnOkView;

  private View ibBackView;

  @UiThread
  public ActivityQuick_ViewBinding(ActivityQuick target) {
    // Uses the decor view as the search root, so the content view must already be set or the first
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityQuick_ViewBinding(final ActivityQuick target, View source) {
    this.target = target;

    View view;
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", TextInputLayout.class);
    target.tvRoomPassword = Utils.findRequiredViewAsType(source, R.id.tvRoomPassword, "field 'tvRoomPassword'", AppCompatTextView.class);
    // The uncast view is saved in btnOkView so that unbind can detach its listener after
    // target.btnOk has been nulled.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", AppCompatButton.class);
    btnOkView = view;
    // This listener is debounced together with every other debounced listener. If ibBack and btnOk
    // are tapped before the main loop runs again, only the first tap reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loadingMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'loadingMsg'", AppCompatTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.edtDisplayName = Utils.findRequiredViewAsType(source, R.id.edtDisplayName, "field 'edtDisplayName'", TextInputLayout.class);
    target.tvPanelistCode = Utils.findRequiredViewAsType(source, R.id.tvPanelistCode, "field 'tvPanelistCode'", AppCompatTextView.class);
    // No type is given, so panSep and panSep2 accept any View subclass. Only a missing id fails
    // here.
    target.panSep = Utils.findRequiredView(source, R.id.panSep, "field 'panSep'");
    target.panSep2 = Utils.findRequiredView(source, R.id.panSep2, "field 'panSep2'");
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tvRoomName, "field 'tvRoomName'", AppCompatTextView.class);
    target.tvRoomTopic = Utils.findRequiredViewAsType(source, R.id.tvRoomTopic, "field 'tvRoomTopic'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ibBack, "field 'ibBack'", AppCompatImageButton.class);
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before any field. A second unbind then throws at the check rather
    // than reaching the nulled btnOkView.
    ActivityQuick target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;
    target.tvRoomPassword = null;
    target.btnOk = null;
    target.loadingMsg = null;
    target.progress = null;
    target.edtDisplayName = null;
    target.tvPanelistCode = null;
    target.panSep = null;
    target.panSep2 = null;
    target.tvRoomName = null;
    target.tvRoomTopic = null;
    target.ibBack = null;

    // The listeners are detached through the saved views, because the target's fields were nulled
    // just above.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
