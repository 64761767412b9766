/*
 * Binds the profile screen's views to fields on ActivityProfile and sends clicks from five of them
 * (tvEdit, btnUpdateProfile, imgViewPwd, btnLogout, imgPick) to the one onViewClicked(View), which
 * must tell them apart by the view it is given. The constructor looks up every view by id, casts
 * it, stores it on the activity and installs the click listeners. unbind reverses this. It must
 * run at most once per binding, because a second call throws.
 */
package com.lanmetec.videomeetnew;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;

public class ActivityProfile_ViewBinding implements Unbinder {
  /**
   * Serves as the bound/unbound flag: it is non-null from construction until unbind, and null
   * afterwards.
   */
  private ActivityProfile target;

  /**
   * The raw views with listeners are kept here as well as on the target, because unbind nulls the
   * target's fields before it detaches the listeners.
   */
  private View tvEditView;

  private View btnUpdateProfileView;

  private View imgViewPwdView;

  private View btnLogoutView;

  private View imgPickView;

  @UiThread
  public ActivityProfile_ViewBinding(ActivityProfile target) {
    // Searches from the window's decor view, so it must run after setContentView. Before that,
    // none of the ids exist and the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProfile_ViewBinding(final ActivityProfile target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description in the
    // message, if the id is missing or the view has another type. A layout that drops any of these
    // ids therefore fails here at bind time, not later as a null field.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", CircularImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", AppCompatTextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", AppCompatTextView.class);
    target.tvMobileNumber = Utils.findRequiredViewAsType(source, R.id.tvMobileNumber, "field 'tvMobileNumber'", AppCompatTextView.class);
    target.tvEmailTitle = Utils.findRequiredViewAsType(source, R.id.tvEmailTitle, "field 'tvEmailTitle'", AppCompatTextView.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", AppCompatEditText.class);
    target.edtDisplayName = Utils.findRequiredViewAsType(source, R.id.edtDisplayName, "field 'edtDisplayName'", AppCompatEditText.class);
    // Lookup and cast are two steps because the uncast View is also kept for unbind. The
    // description names both the field and the click method so that a failure message points at
    // both.
    view = Utils.findRequiredView(source, R.id.tvEdit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tvEdit, "field 'tvEdit'", AppCompatTextView.class);
    tvEditView = view;
    // ButterKnife's DebouncingOnClickListener uses one enable flag shared by every such listener
    // and sets it again only on the next main-loop pass. A second tap in that window, on this view
    // or on any other debounced view, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    // The field progressMsg is bound to R.id.loadingMsg. Renaming either the field or the id does
    // not rename the other; this line must follow by hand.
    target.progressMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'progressMsg'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnUpdateProfile, "field 'btnUpdateProfile' and method 'onViewClicked'");
    target.btnUpdateProfile = Utils.castView(view, R.id.btnUpdateProfile, "field 'btnUpdateProfile'", AppCompatButton.class);
    btnUpdateProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swEnablePush = Utils.findRequiredViewAsType(source, R.id.swEnablePush, "field 'swEnablePush'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.imgViewPwd, "field 'imgViewPwd' and method 'onViewClicked'");
    target.imgViewPwd = Utils.castView(view, R.id.imgViewPwd, "field 'imgViewPwd'", AppCompatImageView.class);
    imgViewPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onViewClicked'");
    target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", AppCompatButton.class);
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.imgPick, "field 'imgPick' and method 'onViewClicked'");
    target.imgPick = Utils.castView(view, R.id.imgPick, "field 'imgPick'", AppCompatImageView.class);
    imgPickView = view;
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
    // The target is copied to a local and this.target is nulled first. A repeated call then stops
    // at the check with a clear message instead of failing on the already-nulled listener views.
    ActivityProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.imgProfile = null;
    target.tvUserName = null;
    target.tvEmail = null;
    target.tvMobileNumber = null;
    target.tvEmailTitle = null;
    target.edtPassword = null;
    target.edtDisplayName = null;
    target.tvEdit = null;
    target.progress = null;
    target.progressMsg = null;
    target.btnUpdateProfile = null;
    target.swEnablePush = null;
    target.imgViewPwd = null;
    target.btnLogout = null;
    target.toolbar = null;
    target.imgPick = null;

    // The listeners are anonymous classes that capture target. Clearing them drops the views' hold
    // on the activity, and nulling the saved views drops this object's hold on them.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    btnUpdateProfileView.setOnClickListener(null);
    btnUpdateProfileView = null;
    imgViewPwdView.setOnClickListener(null);
    imgViewPwdView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    imgPickView.setOnClickListener(null);
    imgPickView = null;
  }
}
