/*
 * Binds the dialog_sms_permission layout: a border view, a close image, two Buttons btnNo and
 * btnYes, and title and body texts, under a ConstraintLayout root that
 * layoutDialogMitigateRemoveConfirm also exposes. Control goes from inflate through bind to the
 * private constructor, and bind alone also works on a root made elsewhere. bind returns only when
 * every looked-up child is present. Otherwise it throws with the missing id's resource name, so
 * callers can read all fields without null checks.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogSmsPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderTitle;

  /**
   * Typed as AppCompatImageView. If the layout's btn_close_dialog has another class, bind fails
   * with ClassCastException at its lookup.
   */
  @NonNull
  public final AppCompatImageView btnCloseDialog;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  /**
   * Refers to the root view, not to a child of it.
   */
  @NonNull
  public final ConstraintLayout layoutDialogMitigateRemoveConfirm;

  @NonNull
  public final TextView textConfirmBody;

  @NonNull
  public final TextView textConfirmTitle;

  private DialogSmsPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderTitle, @NonNull AppCompatImageView btnCloseDialog,
      @NonNull Button btnNo, @NonNull Button btnYes,
      @NonNull ConstraintLayout layoutDialogMitigateRemoveConfirm,
      @NonNull TextView textConfirmBody, @NonNull TextView textConfirmTitle) {
    this.rootView = rootView;
    this.borderTitle = borderTitle;
    this.btnCloseDialog = btnCloseDialog;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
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
  public static DialogSmsPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSmsPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root that bind needs, while parent, when
    // non-null, still sets its layout params.
    View root = inflater.inflate(R.layout.dialog_sms_permission, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSmsPermissionBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Lookups run in field order and stop at the first null. If btn_yes is absent, the text views
    // are never searched and the message names btn_yes.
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

      id = R.id.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      // Set from the root by cast and not by lookup, so no missing-id case exists for it. A root
      // of another type throws ClassCastException here, before the text lookups.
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

      // Both root fields end up holding the same object.
      return new DialogSmsPermissionBinding((ConstraintLayout) rootView, borderTitle,
          btnCloseDialog, btnNo, btnYes, layoutDialogMitigateRemoveConfirm, textConfirmBody,
          textConfirmTitle);
    }
    // The id still holds the failed lookup's value, which getResourceName turns into a
    // package:type/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
