/*
 * Gives typed access to the dialog_email_exists_already layout: two text views, a close image
 * button, an OK button and the views view4 and view5. Inflation leads to bind, which resolves
 * these six children by id in a fixed order and, if all exist, wraps them with the root in a new
 * instance; otherwise it throws, naming the first missing id.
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

public final class DialogEmailExistsAlreadyBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot hands back this exact object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView10;

  @NonNull
  public final AppCompatTextView appCompatTextView9;

  @NonNull
  public final AppCompatImageButton btnClose;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  /**
   * Private: bind is the only path in, and it passes only references it has already null-checked.
   */
  private DialogEmailExistsAlreadyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView10,
      @NonNull AppCompatTextView appCompatTextView9, @NonNull AppCompatImageButton btnClose,
      @NonNull AppCompatButton btnOk, @NonNull View view4, @NonNull View view5) {
    this.rootView = rootView;
    this.appCompatTextView10 = appCompatTextView10;
    this.appCompatTextView9 = appCompatTextView9;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.view4 = view4;
    this.view5 = view5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmailExistsAlreadyBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no parent layout params and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmailExistsAlreadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false to the inflater and adding the view afterwards keeps root equal to the
    // inflated view; with attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_email_exists_already, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmailExistsAlreadyBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and lands on the error path; because id is
    // updated before each lookup, it identifies the child that was not found.
    missingId: {
      id = R.id.appCompatTextView10;
      AppCompatTextView appCompatTextView10 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView10 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView9;
      AppCompatTextView appCompatTextView9 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView9 == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      // Throws ClassCastException here if the bound root is not a ConstraintLayout, even when
      // every child was found.
      return new DialogEmailExistsAlreadyBinding((ConstraintLayout) rootView, appCompatTextView10,
          appCompatTextView9, btnClose, btnOk, view4, view5);
    }
    // The resource name makes the failure readable, for example naming btnOk when only
    // appCompatTextView10, appCompatTextView9 and btnClose were present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
