/*
 * Binds the activity_setup layout to its frame, its toolbar and its ConstraintLayout root. inflate
 * builds the tree and passes the root to bind, which finds the frame and the toolbar by id. bind
 * then wraps them or throws naming the first id not found. The root is held twice, as rootView and
 * activitySetupLayout.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class ActivitySetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout activitySetupFrame;

  @NonNull
  public final ConstraintLayout activitySetupLayout;

  @NonNull
  public final Toolbar activitySetupToolbar;

  private ActivitySetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout activitySetupFrame, @NonNull ConstraintLayout activitySetupLayout,
      @NonNull Toolbar activitySetupToolbar) {
    this.rootView = rootView;
    this.activitySetupFrame = activitySetupFrame;
    this.activitySetupLayout = activitySetupLayout;
    this.activitySetupToolbar = activitySetupToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout params are not resolved and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's own root rather than parent; any attach is done
    // by hand next and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks here with id left at the failing id. If the frame is absent, id is
    // R.id.activitySetupFrame and the toolbar is never searched.
    missingId: {
      id = R.id.activitySetupFrame;
      FrameLayout activitySetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (activitySetupFrame == null) {
        break missingId;
      }

      // The root is this layout itself, so it is cast, not looked up; a non-ConstraintLayout root
      // throws ClassCastException.
      ConstraintLayout activitySetupLayout = (ConstraintLayout) rootView;

      id = R.id.activitySetupToolbar;
      Toolbar activitySetupToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySetupToolbar == null) {
        break missingId;
      }

      return new ActivitySetupBinding((ConstraintLayout) rootView, activitySetupFrame,
          activitySetupLayout, activitySetupToolbar);
    }
    // The qualified resource name, in package:id/entry form, tells which required view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
