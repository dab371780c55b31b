/*
 * Gives typed access to the views of the dialog_confirm_activate_new_keycode layout. Either
 * inflate overload creates the tree and passes its root to bind, which searches for nine child
 * views by id in field order. The binding is built only if every one is found; otherwise a
 * NullPointerException names the first missing id.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * All fields are final and set once in the private constructor, which only bind calls.
 */
public final class DialogConfirmActivateNewKeycodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderBtn;

  @NonNull
  public final View borderTitle;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  @NonNull
  public final AppCompatButton btnConfirm;

  /**
   * Guidelines are bound like visible children, so removing either one from the layout makes bind
   * fail.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatTextView textConfirmBody;

  @NonNull
  public final AppCompatTextView textConfirmTitle;

  @NonNull
  public final RelativeLayout topLayout;

  private DialogConfirmActivateNewKeycodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderBtn, @NonNull View borderTitle,
      @NonNull AppCompatImageView btnCloseDialog, @NonNull AppCompatButton btnConfirm,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull AppCompatTextView textConfirmBody, @NonNull AppCompatTextView textConfirmTitle,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.borderBtn = borderBtn;
    this.borderTitle = borderTitle;
    this.btnCloseDialog = btnCloseDialog;
    this.btnConfirm = btnConfirm;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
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
  public static DialogConfirmActivateNewKeycodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmActivateNewKeycodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false. A non-null parent only lets the inflater derive layout
    // parameters, and the addView below does the attaching, so attachToParent requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_confirm_activate_new_keycode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmActivateNewKeycodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Setting id before each lookup means a break leaves id on the first failing view. If
    // btn_confirm and top_layout are both absent, three lookups pass, the break happens at
    // btn_confirm, and top_layout is never checked.
    missingId: {
      id = R.id.border_btn;
      View borderBtn = ViewBindings.findChildViewById(rootView, id);
      if (borderBtn == null) {
        break missingId;
      }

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

      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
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

      id = R.id.text_confirm_body;
      AppCompatTextView textConfirmBody = ViewBindings.findChildViewById(rootView, id);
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

      // The cast throws ClassCastException if the root is not the imported ConstraintLayout type;
      // the found views are passed in field order.
      return new DialogConfirmActivateNewKeycodeBinding((ConstraintLayout) rootView, borderBtn,
          borderTitle, btnCloseDialog, btnConfirm, guidelineEnd, guidelineStart, textConfirmBody,
          textConfirmTitle, topLayout);
    }
    // Reached only through a break. getResourceName turns id into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
