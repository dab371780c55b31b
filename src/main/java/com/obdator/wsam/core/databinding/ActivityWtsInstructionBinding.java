/*
 * Holds typed references to the views of the activity_wts_instruction layout: a toolbar, an inner
 * layout, a button and three text views. Either inflate overload leads into bind, which looks the
 * views up one at a time and hands them to the private constructor. An instance therefore exists
 * only after every lookup has succeeded. The first view that cannot be found ends binding with a
 * NullPointerException naming its resource.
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

public final class ActivityWtsInstructionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object as activityWtsLayout,
   * because bind passes the one root view for both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activityWtsLayout;

  @NonNull
  public final Toolbar activityWtsToolbar;

  @NonNull
  public final ConstraintLayout layoutWtsInstruction;

  @NonNull
  public final Button wtsInstructionPosBtn;

  @NonNull
  public final TextView wtsInstructionSkipView;

  @NonNull
  public final TextView wtsInstructionSubheaderView;

  @NonNull
  public final TextView wtsInstructionTitleView;

  private ActivityWtsInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityWtsLayout, @NonNull Toolbar activityWtsToolbar,
      @NonNull ConstraintLayout layoutWtsInstruction, @NonNull Button wtsInstructionPosBtn,
      @NonNull TextView wtsInstructionSkipView, @NonNull TextView wtsInstructionSubheaderView,
      @NonNull TextView wtsInstructionTitleView) {
    this.rootView = rootView;
    this.activityWtsLayout = activityWtsLayout;
    this.activityWtsToolbar = activityWtsToolbar;
    this.layoutWtsInstruction = layoutWtsInstruction;
    this.wtsInstructionPosBtn = wtsInstructionPosBtn;
    this.wtsInstructionSkipView = wtsInstructionSkipView;
    this.wtsInstructionSubheaderView = wtsInstructionSubheaderView;
    this.wtsInstructionTitleView = wtsInstructionTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWtsInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent from which to build layout parameters for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWtsInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. With attachToRoot true it would return the parent
    // rather than the layout's root, and bind would then search the wrong view. Attaching is done
    // by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_wts_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWtsInstructionBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block to the error path below, with id still
    // holding the resource that was being sought.
    missingId: {
      // The root itself serves as this layout. A root of another class fails here with a
      // ClassCastException before any child is looked up.
      ConstraintLayout activityWtsLayout = (ConstraintLayout) rootView;

      id = R.id.activityWtsToolbar;
      Toolbar activityWtsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityWtsToolbar == null) {
        break missingId;
      }

      id = R.id.layoutWtsInstruction;
      ConstraintLayout layoutWtsInstruction = ViewBindings.findChildViewById(rootView, id);
      if (layoutWtsInstruction == null) {
        break missingId;
      }

      id = R.id.wtsInstructionPosBtn;
      Button wtsInstructionPosBtn = ViewBindings.findChildViewById(rootView, id);
      if (wtsInstructionPosBtn == null) {
        break missingId;
      }

      id = R.id.wtsInstructionSkipView;
      TextView wtsInstructionSkipView = ViewBindings.findChildViewById(rootView, id);
      if (wtsInstructionSkipView == null) {
        break missingId;
      }

      id = R.id.wtsInstructionSubheaderView;
      TextView wtsInstructionSubheaderView = ViewBindings.findChildViewById(rootView, id);
      if (wtsInstructionSubheaderView == null) {
        break missingId;
      }

      id = R.id.wtsInstructionTitleView;
      TextView wtsInstructionTitleView = ViewBindings.findChildViewById(rootView, id);
      if (wtsInstructionTitleView == null) {
        break missingId;
      }

      return new ActivityWtsInstructionBinding((ConstraintLayout) rootView, activityWtsLayout,
          activityWtsToolbar, layoutWtsInstruction, wtsInstructionPosBtn, wtsInstructionSkipView,
          wtsInstructionSubheaderView, wtsInstructionTitleView);
    }
    // Reached only by a break. For example, if the toolbar is found but layoutWtsInstruction is
    // not, id equals R.id.layoutWtsInstruction, the remaining four lookups never run, and the
    // message carries that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
