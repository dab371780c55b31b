/*
 * Gives typed access to the views of the dialog_available_keycode layout. inflate builds the tree
 * and calls bind, which finds nine child views by id in field order and fails on the first one
 * that is absent. One field, layoutDialogMitigateRemoveConfirm, is the root itself rather than a
 * child.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Every field is set once by the private constructor, which bind calls only after all lookups
 * succeed.
 */
public final class DialogAvailableKeycodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderTitle;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  /**
   * Guidelines are bound like any other child, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final RecyclerView keyCodeList;

  /**
   * Refers to the same object as rootView; bind fills it with the root instead of searching for
   * it.
   */
  @NonNull
  public final ConstraintLayout layoutDialogMitigateRemoveConfirm;

  @NonNull
  public final TextView noKeycodeAvailable;

  @NonNull
  public final TextView textConfirmBody;

  @NonNull
  public final AppCompatTextView textConfirmTitle;

  @NonNull
  public final RelativeLayout topLayout;

  private DialogAvailableKeycodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderTitle, @NonNull AppCompatImageView btnCloseDialog,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull RecyclerView keyCodeList,
      @NonNull ConstraintLayout layoutDialogMitigateRemoveConfirm,
      @NonNull TextView noKeycodeAvailable, @NonNull TextView textConfirmBody,
      @NonNull AppCompatTextView textConfirmTitle, @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.borderTitle = borderTitle;
    this.btnCloseDialog = btnCloseDialog;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.keyCodeList = keyCodeList;
    this.layoutDialogMitigateRemoveConfirm = layoutDialogMitigateRemoveConfirm;
    this.noKeycodeAvailable = noKeycodeAvailable;
    this.textConfirmBody = textConfirmBody;
    this.textConfirmTitle = textConfirmTitle;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAvailableKeycodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent or attachment; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAvailableKeycodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent only supplies layout parameters, and the explicit
    // addView below does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_available_keycode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAvailableKeycodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id first, so breaking out leaves id holding the first missing view.
    // With keyCodeList absent, four lookups pass and the message names keyCodeList, even if later
    // views are also missing.
    missingId: {
      id = R.id.border_title;
      View borderTitle = ViewBindings.findChildViewById(rootView, id);
      if (borderTitle == null) {
        break missingId;
      }

      id = R.id.btn_close_dialog;
      AppCompatImageView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.keyCodeList;
      RecyclerView keyCodeList = ViewBindings.findChildViewById(rootView, id);
      if (keyCodeList == null) {
        break missingId;
      }

      // The root itself fills this field, so no search or null check is made; findChildViewById
      // looks only beneath the root.
      ConstraintLayout layoutDialogMitigateRemoveConfirm = (ConstraintLayout) rootView;

      id = R.id.noKeycodeAvailable;
      TextView noKeycodeAvailable = ViewBindings.findChildViewById(rootView, id);
      if (noKeycodeAvailable == null) {
        break missingId;
      }

      id = R.id.textConfirmBody;
      TextView textConfirmBody = ViewBindings.findChildViewById(rootView, id);
      if (textConfirmBody == null) {
        break missingId;
      }

      id = R.id.text_confirm_title;
      AppCompatTextView textConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (textConfirmTitle == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Both rootView and layoutDialogMitigateRemoveConfirm name the same root object, which was
      // already cast once above.
      return new DialogAvailableKeycodeBinding((ConstraintLayout) rootView, borderTitle,
          btnCloseDialog, guidelineEnd, guidelineStart, keyCodeList,
          layoutDialogMitigateRemoveConfirm, noKeycodeAvailable, textConfirmBody, textConfirmTitle,
          topLayout);
    }
    // Reached only by a break. getResourceName gives the package:type/entry form of id, so the
    // NullPointerException names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
