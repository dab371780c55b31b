/*
 * Holds typed references to the children of the dialog_confirmation_ignore layout so callers need
 * no lookups of their own. Both inflate overloads build the tree and pass it to bind, which finds
 * each required child by id and hands them to the private constructor; bind also works on a tree
 * inflated elsewhere. The object keeps only these references, and a tree missing any required id
 * fails in bind with an exception rather than producing a partly filled binding.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogConfirmationIgnoreBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; the same object is also published as
   * dialogIgnoreConfirmationRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyTextDialogIgnoreConfirmation;

  @NonNull
  public final AppCompatButton btnCancelDialogIgnoreConfirmation;

  @NonNull
  public final AppCompatImageButton btnCloseDialogIgnoreConfirmation;

  @NonNull
  public final AppCompatButton btnContinueDialogIgnoreConfirmation;

  @NonNull
  public final ConstraintLayout dialogIgnoreConfirmationRoot;

  @NonNull
  public final TextView titleDialogIgnoreConfirmation;

  @NonNull
  public final View titleSeparatorDialogIgnoreConfirmation;

  @NonNull
  public final LinearLayout upperPortionDialogIgnoredConfirmation;

  /**
   * Reached only from bind, after every lookup has succeeded, so no field is ever null.
   */
  private DialogConfirmationIgnoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bodyTextDialogIgnoreConfirmation,
      @NonNull AppCompatButton btnCancelDialogIgnoreConfirmation,
      @NonNull AppCompatImageButton btnCloseDialogIgnoreConfirmation,
      @NonNull AppCompatButton btnContinueDialogIgnoreConfirmation,
      @NonNull ConstraintLayout dialogIgnoreConfirmationRoot,
      @NonNull TextView titleDialogIgnoreConfirmation,
      @NonNull View titleSeparatorDialogIgnoreConfirmation,
      @NonNull LinearLayout upperPortionDialogIgnoredConfirmation) {
    this.rootView = rootView;
    this.bodyTextDialogIgnoreConfirmation = bodyTextDialogIgnoreConfirmation;
    this.btnCancelDialogIgnoreConfirmation = btnCancelDialogIgnoreConfirmation;
    this.btnCloseDialogIgnoreConfirmation = btnCloseDialogIgnoreConfirmation;
    this.btnContinueDialogIgnoreConfirmation = btnContinueDialogIgnoreConfirmation;
    this.dialogIgnoreConfirmationRoot = dialogIgnoreConfirmationRoot;
    this.titleDialogIgnoreConfirmation = titleDialogIgnoreConfirmation;
    this.titleSeparatorDialogIgnoreConfirmation = titleSeparatorDialogIgnoreConfirmation;
    this.upperPortionDialogIgnoredConfirmation = upperPortionDialogIgnoredConfirmation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmationIgnoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no layout params to apply to the root, and the view stays
    // detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmationIgnoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, because LayoutInflater would
    // otherwise return the parent instead of the new view; parent still supplies the layout
    // params. When attachToParent is true, parent must be non-null since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_confirmation_ignore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmationIgnoreBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; id is set
    // before every lookup, so after a break it holds the first child found missing, in the order
    // listed here.
    missingId: {
      id = R.id.bodyText_dialogIgnoreConfirmation;
      TextView bodyTextDialogIgnoreConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextDialogIgnoreConfirmation == null) {
        break missingId;
      }

      id = R.id.btnCancel_dialogIgnoreConfirmation;
      AppCompatButton btnCancelDialogIgnoreConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDialogIgnoreConfirmation == null) {
        break missingId;
      }

      id = R.id.btnClose_dialogIgnoreConfirmation;
      AppCompatImageButton btnCloseDialogIgnoreConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialogIgnoreConfirmation == null) {
        break missingId;
      }

      id = R.id.btnContinue_dialogIgnoreConfirmation;
      AppCompatButton btnContinueDialogIgnoreConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueDialogIgnoreConfirmation == null) {
        break missingId;
      }

      // Not looked up: the root itself fills this field, and the cast throws ClassCastException if
      // the view passed in is not a ConstraintLayout.
      ConstraintLayout dialogIgnoreConfirmationRoot = (ConstraintLayout) rootView;

      id = R.id.title_dialogIgnoreConfirmation;
      TextView titleDialogIgnoreConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (titleDialogIgnoreConfirmation == null) {
        break missingId;
      }

      id = R.id.titleSeparator_dialogIgnoreConfirmation;
      View titleSeparatorDialogIgnoreConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (titleSeparatorDialogIgnoreConfirmation == null) {
        break missingId;
      }

      id = R.id.upperPortion_dialogIgnoredConfirmation;
      LinearLayout upperPortionDialogIgnoredConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (upperPortionDialogIgnoredConfirmation == null) {
        break missingId;
      }

      return new DialogConfirmationIgnoreBinding((ConstraintLayout) rootView,
          bodyTextDialogIgnoreConfirmation, btnCancelDialogIgnoreConfirmation,
          btnCloseDialogIgnoreConfirmation, btnContinueDialogIgnoreConfirmation,
          dialogIgnoreConfirmationRoot, titleDialogIgnoreConfirmation,
          titleSeparatorDialogIgnoreConfirmation, upperPortionDialogIgnoredConfirmation);
    }
    // Converts the numeric id to its resource name for the message; for example, a tree without
    // btnContinue_dialogIgnoreConfirmation but with the three children checked before it fails
    // here naming that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
