/*
 * Connects an ActivityAddPanelist to its layout. The constructor finds each view by id, checks its
 * type and stores it in the activity's fields. It also routes clicks on the add button to
 * onViewClicked. unbind clears those fields and the listener, and it may run only once per
 * binding.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ActivityAddPanelist_ViewBinding implements Unbinder {
  private ActivityAddPanelist target;

  /**
   * Kept so unbind can remove the click listener after the activity's own field has been set to
   * null.
   */
  private View btnAddPanelistView;

  public ActivityAddPanelist_ViewBinding(ActivityAddPanelist target) {
    // Searches from the window's decor view, so the content view must already be set.
    // ActivityAddPanelist binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAddPanelist_ViewBinding(final ActivityAddPanelist target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws here with the quoted field name, so a layout
    // change fails at bind time instead of leaving a null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", TextInputLayout.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAddPanelist, "field 'btnAddPanelist' and method 'onViewClicked'");
    target.btnAddPanelist = Utils.castView(view, R.id.btnAddPanelist, "field 'btnAddPanelist'", AppCompatButton.class);
    btnAddPanelistView = view;
    // The debouncing listener drops clicks that come before the main thread re-enables clicking,
    // which limits duplicate add requests from a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.panelistContainer = Utils.findRequiredViewAsType(source, R.id.panelistContainer, "field 'panelistContainer'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", AppCompatTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivityAddPanelist target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtName = null;
    target.edtEmail = null;
    target.btnAddPanelist = null;
    target.panelistContainer = null;
    target.tvEmpty = null;
    target.progress = null;

    btnAddPanelistView.setOnClickListener(null);
    btnAddPanelistView = null;
  }
}
