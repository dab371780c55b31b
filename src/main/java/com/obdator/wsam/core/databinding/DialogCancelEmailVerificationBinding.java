/*
 * Gives typed access to the views of the dialog_cancel_email_verification layout. inflate creates
 * the tree, and bind checks five required children by id before building the binding, throwing on
 * the first one missing.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Instances come only from bind, so all five view fields are non-null once an object exists.
 */
public final class DialogCancelEmailVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView9;

  @NonNull
  public final AppCompatButton btnCancelWithoutSaving;

  @NonNull
  public final AppCompatImageButton btnClose;

  @NonNull
  public final AppCompatButton btnSaveAndVerifyLater;

  @NonNull
  public final View view4;

  private DialogCancelEmailVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView9,
      @NonNull AppCompatButton btnCancelWithoutSaving, @NonNull AppCompatImageButton btnClose,
      @NonNull AppCompatButton btnSaveAndVerifyLater, @NonNull View view4) {
    this.rootView = rootView;
    this.appCompatTextView9 = appCompatTextView9;
    this.btnCancelWithoutSaving = btnCancelWithoutSaving;
    this.btnClose = btnClose;
    this.btnSaveAndVerifyLater = btnSaveAndVerifyLater;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancelEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not turned into layout
    // parameters and the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCancelEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. parent is passed only for layout parameters, and addView
    // attaches by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_cancel_email_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCancelEmailVerificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, with id set before each one. If btnClose and view4 are both
    // absent, the break happens at btnClose and only that name is reported.
    missingId: {
      id = R.id.appCompatTextView9;
      AppCompatTextView appCompatTextView9 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView9 == null) {
        break missingId;
      }

      id = R.id.btnCancelWithoutSaving;
      AppCompatButton btnCancelWithoutSaving = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelWithoutSaving == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save_and_verify_later;
      AppCompatButton btnSaveAndVerifyLater = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAndVerifyLater == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not the imported ConstraintLayout type.
      return new DialogCancelEmailVerificationBinding((ConstraintLayout) rootView,
          appCompatTextView9, btnCancelWithoutSaving, btnClose, btnSaveAndVerifyLater, view4);
    }
    // Converts the int id to its package:type/entry resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
