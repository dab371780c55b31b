/*
 * Binds the activity_acc_set_permissions layout to typed fields. inflate builds the view tree and
 * passes its root to bind. bind finds each required child by id, then builds the binding or throws
 * if any child is absent. The private constructor sets every field once, so a binding comes only
 * from inflate or bind and holds all seven views. The root is also exposed as
 * activityAccSetPermissionsLayout.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class ActivityAccSetPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accSetPermsPosBtn;

  @NonNull
  public final TextView accSetPermsSkipView;

  @NonNull
  public final TextView accSetPermsSubheaderView;

  @NonNull
  public final TextView accSetPermsTitleView;

  @NonNull
  public final ConstraintLayout activityAccSetPermissionsLayout;

  @NonNull
  public final Toolbar activitySetupToolbar;

  @NonNull
  public final ConstraintLayout layoutAccSetPerms;

  private ActivityAccSetPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button accSetPermsPosBtn, @NonNull TextView accSetPermsSkipView,
      @NonNull TextView accSetPermsSubheaderView, @NonNull TextView accSetPermsTitleView,
      @NonNull ConstraintLayout activityAccSetPermissionsLayout,
      @NonNull Toolbar activitySetupToolbar, @NonNull ConstraintLayout layoutAccSetPerms) {
    this.rootView = rootView;
    this.accSetPermsPosBtn = accSetPermsPosBtn;
    this.accSetPermsSkipView = accSetPermsSkipView;
    this.accSetPermsSubheaderView = accSetPermsSubheaderView;
    this.accSetPermsTitleView = accSetPermsTitleView;
    this.activityAccSetPermissionsLayout = activityAccSetPermissionsLayout;
    this.activitySetupToolbar = activitySetupToolbar;
    this.layoutAccSetPerms = layoutAccSetPerms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccSetPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout params are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccSetPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // parent, and the attach is done by hand below. If attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_acc_set_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccSetPermissionsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A break from this labelled block skips the return and falls to the throw, and id still holds
    // the id whose lookup just failed. For example, if the skip view is absent, id is
    // R.id.accSetPermsSkipView when the throw runs.
    missingId: {
      id = R.id.accSetPermsPosBtn;
      Button accSetPermsPosBtn = ViewBindings.findChildViewById(rootView, id);
      if (accSetPermsPosBtn == null) {
        break missingId;
      }

      id = R.id.accSetPermsSkipView;
      TextView accSetPermsSkipView = ViewBindings.findChildViewById(rootView, id);
      if (accSetPermsSkipView == null) {
        break missingId;
      }

      id = R.id.accSetPermsSubheaderView;
      TextView accSetPermsSubheaderView = ViewBindings.findChildViewById(rootView, id);
      if (accSetPermsSubheaderView == null) {
        break missingId;
      }

      id = R.id.accSetPermsTitleView;
      TextView accSetPermsTitleView = ViewBindings.findChildViewById(rootView, id);
      if (accSetPermsTitleView == null) {
        break missingId;
      }

      // The root is this layout itself, so it is cast rather than searched for. A root that is not
      // a ConstraintLayout throws ClassCastException here.
      ConstraintLayout activityAccSetPermissionsLayout = (ConstraintLayout) rootView;

      id = R.id.activitySetupToolbar;
      Toolbar activitySetupToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySetupToolbar == null) {
        break missingId;
      }

      id = R.id.layoutAccSetPerms;
      ConstraintLayout layoutAccSetPerms = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccSetPerms == null) {
        break missingId;
      }

      return new ActivityAccSetPermissionsBinding((ConstraintLayout) rootView, accSetPermsPosBtn,
          accSetPermsSkipView, accSetPermsSubheaderView, accSetPermsTitleView,
          activityAccSetPermissionsLayout, activitySetupToolbar, layoutAccSetPerms);
    }
    // getResourceName gives the qualified name in package:id/entry form, so the message names the
    // missing view's id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
