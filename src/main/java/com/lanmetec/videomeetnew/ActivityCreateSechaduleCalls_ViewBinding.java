/*
 * Connects an ActivityCreateSechaduleCalls to its layout. Each required view is found by id,
 * checked for type and stored in the activity's fields. The save button's clicks go to
 * onViewClicked through a debouncing listener. unbind clears those fields and the listener, and it
 * throws if called a second time.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ActivityCreateSechaduleCalls_ViewBinding implements Unbinder {
  private ActivityCreateSechaduleCalls target;

  /**
   * Kept so unbind can remove the save button's listener after the activity's field has been set
   * to null.
   */
  private View btnSaveView;

  public ActivityCreateSechaduleCalls_ViewBinding(ActivityCreateSechaduleCalls target) {
    // The decor view is the search root, so setContentView must already have run. The activity
    // binds right after it.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCreateSechaduleCalls_ViewBinding(final ActivityCreateSechaduleCalls target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws here with the quoted field name, instead of
    // leaving a null for later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtRoomName = Utils.findRequiredViewAsType(source, R.id.edtRoomName, "field 'edtRoomName'", TextInputLayout.class);
    target.edtTopic = Utils.findRequiredViewAsType(source, R.id.edtTopic, "field 'edtTopic'", TextInputLayout.class);
    target.edtDateTime = Utils.findRequiredViewAsType(source, R.id.edtDateTime, "field 'edtDateTime'", TextInputLayout.class);
    target.edtDuration = Utils.findRequiredViewAsType(source, R.id.edtDuration, "field 'edtDuration'", TextInputLayout.class);
    target.spinnerTimezone = Utils.findRequiredViewAsType(source, R.id.spinnerTimezone, "field 'spinnerTimezone'", Spinner.class);
    target.edtRoomPass = Utils.findRequiredViewAsType(source, R.id.edtRoomPass, "field 'edtRoomPass'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", AppCompatButton.class);
    btnSaveView = view;
    // Clicks that come before the main thread re-enables clicking are dropped, which limits
    // duplicate save requests from a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The field progressMsg is bound to the loadingMsg id. Renaming either one must keep this
    // pairing.
    target.progressMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'progressMsg'", AppCompatTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivityCreateSechaduleCalls target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the null check above.
    this.target = null;

    target.toolbar = null;
    target.edtRoomName = null;
    target.edtTopic = null;
    target.edtDateTime = null;
    target.edtDuration = null;
    target.spinnerTimezone = null;
    target.edtRoomPass = null;
    target.btnSave = null;
    target.progressMsg = null;
    target.progress = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
