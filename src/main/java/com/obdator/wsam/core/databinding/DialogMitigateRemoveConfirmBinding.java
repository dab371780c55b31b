/*
 * Binds the dialog_mitigate_remove_confirm layout: a border view, a close image button, a continue
 * button, title and body texts and a linear layout, inside a ConstraintLayout root. inflate
 * creates the tree and hands its root to bind, or a caller passes an existing root to bind
 * directly. bind resolves each child by id before calling the private constructor, so a returned
 * binding has no null field, and it throws as soon as one child is missing. The root is reachable
 * twice, through getRoot and through layoutDialogMitigateRemoveConfirm.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogMitigateRemoveConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderTitle;

  @NonNull
  public final AppCompatImageButton btnCloseDialog;

  @NonNull
  public final AppCompatButton btnContinue;

  /**
   * The same object as rootView. bind sets it by casting the root, with no id lookup.
   */
  @NonNull
  public final ConstraintLayout layoutDialogMitigateRemoveConfirm;

  @NonNull
  public final TextView textConfirmBody;

  @NonNull
  public final TextView textConfirmTitle;

  @NonNull
  public final LinearLayout upperPortionDialogRemovedConfirmation;

  private DialogMitigateRemoveConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderTitle, @NonNull AppCompatImageButton btnCloseDialog,
      @NonNull AppCompatButton btnContinue,
      @NonNull ConstraintLayout layoutDialogMitigateRemoveConfirm,
      @NonNull TextView textConfirmBody, @NonNull TextView textConfirmTitle,
      @NonNull LinearLayout upperPortionDialogRemovedConfirmation) {
    this.rootView = rootView;
    this.borderTitle = borderTitle;
    this.btnCloseDialog = btnCloseDialog;
    this.btnContinue = btnContinue;
    this.layoutDialogMitigateRemoveConfirm = layoutDialogMitigateRemoveConfirm;
    this.textConfirmBody = textConfirmBody;
    this.textConfirmTitle = textConfirmTitle;
    this.upperPortionDialogRemovedConfirmation = upperPortionDialogRemovedConfirmation;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMitigateRemoveConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMitigateRemoveConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root and not parent.
    // Attaching, when asked for, is done by hand just below.
    View root = inflater.inflate(R.layout.dialog_mitigate_remove_confirm, parent, false);
    // A null parent with attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMitigateRemoveConfirmBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Six id lookups guard this block. Any null breaks to the throw after it, and only a full set
    // reaches the return.
    missingId: {
      id = R.id.border_title;
      View borderTitle = ViewBindings.findChildViewById(rootView, id);
      if (borderTitle == null) {
        break missingId;
      }

      id = R.id.btn_close_dialog;
      AppCompatImageButton btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // Taken from the root itself, so it can never be reported missing and sets no id. If
      // rootView is not a ConstraintLayout, this cast throws ClassCastException before the two
      // text views are looked up.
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

      // The last lookup. A miss here is reported only after the five earlier children were found.
      id = R.id.upperPortion_dialogRemovedConfirmation;
      LinearLayout upperPortionDialogRemovedConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (upperPortionDialogRemovedConfirmation == null) {
        break missingId;
      }

      return new DialogMitigateRemoveConfirmBinding((ConstraintLayout) rootView, borderTitle,
          btnCloseDialog, btnContinue, layoutDialogMitigateRemoveConfirm, textConfirmBody,
          textConfirmTitle, upperPortionDialogRemovedConfirmation);
    }
    // Turns the int id of the failed lookup into its resource name. A missing close button, for
    // example, yields a name ending in id/btn_close_dialog.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so callers of bind and inflate need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
