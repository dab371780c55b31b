/*
 * Binds the activity_acc_set_prompt layout to typed fields. inflate builds the tree and hands the
 * root to bind, which looks up each required child by id. bind then builds the binding or throws
 * if any child is absent. The private constructor sets each field once, so any binding holds all
 * its views. The root doubles as activityAccSetPromptLayout.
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

public final class ActivityAccSetPromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accSetPromptPosBtn;

  @NonNull
  public final TextView accSetPromptSkipView;

  @NonNull
  public final TextView accSetPromptSubheaderView;

  @NonNull
  public final TextView accSetPromptTitleView;

  @NonNull
  public final ConstraintLayout activityAccSetPromptLayout;

  @NonNull
  public final Toolbar activitySetupToolbar;

  @NonNull
  public final ConstraintLayout layoutAccSetPrompt;

  private ActivityAccSetPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button accSetPromptPosBtn, @NonNull TextView accSetPromptSkipView,
      @NonNull TextView accSetPromptSubheaderView, @NonNull TextView accSetPromptTitleView,
      @NonNull ConstraintLayout activityAccSetPromptLayout, @NonNull Toolbar activitySetupToolbar,
      @NonNull ConstraintLayout layoutAccSetPrompt) {
    this.rootView = rootView;
    this.accSetPromptPosBtn = accSetPromptPosBtn;
    this.accSetPromptSkipView = accSetPromptSkipView;
    this.accSetPromptSubheaderView = accSetPromptSubheaderView;
    this.accSetPromptTitleView = accSetPromptTitleView;
    this.activityAccSetPromptLayout = activityAccSetPromptLayout;
    this.activitySetupToolbar = activitySetupToolbar;
    this.layoutAccSetPrompt = layoutAccSetPrompt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccSetPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout params are not resolved against a container, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccSetPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of parent, which bind needs;
    // attaching is done by hand next. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_acc_set_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccSetPromptBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id left at the failing id. If the title
    // view is missing, the throw reports R.id.accSetPromptTitleView, and later views are never
    // searched.
    missingId: {
      id = R.id.accSetPromptPosBtn;
      Button accSetPromptPosBtn = ViewBindings.findChildViewById(rootView, id);
      if (accSetPromptPosBtn == null) {
        break missingId;
      }

      id = R.id.accSetPromptSkipView;
      TextView accSetPromptSkipView = ViewBindings.findChildViewById(rootView, id);
      if (accSetPromptSkipView == null) {
        break missingId;
      }

      id = R.id.accSetPromptSubheaderView;
      TextView accSetPromptSubheaderView = ViewBindings.findChildViewById(rootView, id);
      if (accSetPromptSubheaderView == null) {
        break missingId;
      }

      id = R.id.accSetPromptTitleView;
      TextView accSetPromptTitleView = ViewBindings.findChildViewById(rootView, id);
      if (accSetPromptTitleView == null) {
        break missingId;
      }

      // The root itself is the named layout, so it is cast rather than looked up; any other root
      // type throws ClassCastException.
      ConstraintLayout activityAccSetPromptLayout = (ConstraintLayout) rootView;

      id = R.id.activitySetupToolbar;
      Toolbar activitySetupToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySetupToolbar == null) {
        break missingId;
      }

      id = R.id.layoutAccSetPrompt;
      ConstraintLayout layoutAccSetPrompt = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccSetPrompt == null) {
        break missingId;
      }

      return new ActivityAccSetPromptBinding((ConstraintLayout) rootView, accSetPromptPosBtn,
          accSetPromptSkipView, accSetPromptSubheaderView, accSetPromptTitleView,
          activityAccSetPromptLayout, activitySetupToolbar, layoutAccSetPrompt);
    }
    // The resource name comes back in package:id/entry form, which makes the failure message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
