/*
 * Binds the dialog_trail_confirm layout: a border view, a close image, a continue Button, a
 * create-account AppCompatButton, and title and body texts, inside a ConstraintLayout root.
 * inflate produces the view tree and forwards its root to bind, and bind can also be called with a
 * root inflated elsewhere. bind checks the children one at a time and either throws for the first
 * missing id or constructs the binding with all of them. getRoot and
 * layoutDialogMitigateRemoveConfirm both give back that same root.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogTrailConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderTitle;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  /**
   * A plain Button, while btnCreateAccount below is an AppCompatButton. Each lookup is cast to the
   * matching type.
   */
  @NonNull
  public final Button btnContinue;

  @NonNull
  public final AppCompatButton btnCreateAccount;

  /**
   * Holds the root view itself. bind fills it by casting, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout layoutDialogMitigateRemoveConfirm;

  @NonNull
  public final TextView textConfirmBody;

  @NonNull
  public final TextView textConfirmTitle;

  private DialogTrailConfirmBinding(@NonNull ConstraintLayout rootView, @NonNull View borderTitle,
      @NonNull AppCompatImageView btnCloseDialog, @NonNull Button btnContinue,
      @NonNull AppCompatButton btnCreateAccount,
      @NonNull ConstraintLayout layoutDialogMitigateRemoveConfirm,
      @NonNull TextView textConfirmBody, @NonNull TextView textConfirmTitle) {
    this.rootView = rootView;
    this.borderTitle = borderTitle;
    this.btnCloseDialog = btnCloseDialog;
    this.btnContinue = btnContinue;
    this.btnCreateAccount = btnCreateAccount;
    this.layoutDialogMitigateRemoveConfirm = layoutDialogMitigateRemoveConfirm;
    this.textConfirmBody = textConfirmBody;
    this.textConfirmTitle = textConfirmTitle;
  }

  /**
   * Returns the root as ConstraintLayout instead of the View declared by ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrailConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root keeps default layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrailConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back even when parent is given. The
    // attach step is done separately below.
    View root = inflater.inflate(R.layout.dialog_trail_confirm, parent, false);
    // With attachToParent true, parent must not be null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrailConfirmBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Four child lookups come before the root cast and two after it. A null from any lookup breaks
    // here to the throw, and the return inside runs only on full success.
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

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // A view with id btn_create_account that is not an AppCompatButton fails with
      // ClassCastException at this assignment, not with the missing-view error.
      id = R.id.btn_create_account;
      AppCompatButton btnCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateAccount == null) {
        break missingId;
      }

      // A non-ConstraintLayout root throws ClassCastException here, after the four button and
      // border lookups have passed.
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

      return new DialogTrailConfirmBinding((ConstraintLayout) rootView, borderTitle, btnCloseDialog,
          btnContinue, btnCreateAccount, layoutDialogMitigateRemoveConfirm, textConfirmBody,
          textConfirmTitle);
    }
    // Names the id left by the failed lookup, for example one ending in id/text_confirm_title when
    // only that text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails bind, and through it inflate, with an unchecked NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
