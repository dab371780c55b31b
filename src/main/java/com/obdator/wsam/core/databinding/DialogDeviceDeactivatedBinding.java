/*
 * Binds the dialog_device_deactivated layout's title, body, border, close image and OK button to
 * typed final fields. Inflation always ends in bind, which resolves each child by id under the
 * given root and then builds the object through the private constructor. The root serves as both
 * getRoot's result and the public layoutDialogMitigateRemoveConfirm field, and any absent child
 * makes bind throw.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogDeviceDeactivatedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderTitle;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final ConstraintLayout layoutDialogMitigateRemoveConfirm;

  @NonNull
  public final TextView textConfirmBody;

  @NonNull
  public final TextView textConfirmTitle;

  /**
   * Private so instances come only from bind, where every argument has been checked for null
   * first.
   */
  private DialogDeviceDeactivatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderTitle, @NonNull AppCompatImageView btnCloseDialog,
      @NonNull AppCompatButton btnOk,
      @NonNull ConstraintLayout layoutDialogMitigateRemoveConfirm,
      @NonNull TextView textConfirmBody, @NonNull TextView textConfirmTitle) {
    this.rootView = rootView;
    this.borderTitle = borderTitle;
    this.btnCloseDialog = btnCloseDialog;
    this.btnOk = btnOk;
    this.layoutDialogMitigateRemoveConfirm = layoutDialogMitigateRemoveConfirm;
    this.textConfirmBody = textConfirmBody;
    this.textConfirmTitle = textConfirmTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceDeactivatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree: with no parent, no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceDeactivatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new view is attached by hand rather than by the inflater so that root stays the inflated
    // layout, not the parent; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_device_deactivated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceDeactivatedBinding bind(@NonNull View rootView) {
    int id;
    // The first null result breaks to the code after this block, and id then still holds the id
    // that was being resolved, so the error names exactly that child.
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

      id = R.id.btn_ok;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // Reuses the root for this field instead of searching for it; a root that is not a
      // ConstraintLayout makes this cast throw.
      ConstraintLayout layoutDialogMitigateRemoveConfirm = (ConstraintLayout) rootView;

      id = R.id.text_confirm_body;
      TextView textConfirmBody = ViewBindings.findChildViewById(rootView, id);
      if (textConfirmBody == null) {
        break missingId;
      }

      id = R.id.text_confirm_title;
      TextView textConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (textConfirmTitle == null) {
        break missingId;
      }

      return new DialogDeviceDeactivatedBinding((ConstraintLayout) rootView, borderTitle,
          btnCloseDialog, btnOk, layoutDialogMitigateRemoveConfirm, textConfirmBody,
          textConfirmTitle);
    }
    // Looks up the resource name of the missing id so the NullPointerException reports a name
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
