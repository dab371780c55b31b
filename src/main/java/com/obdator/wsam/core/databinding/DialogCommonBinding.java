/*
 * Gives typed access to the views of the dialog_common layout. bind looks up four children by id
 * and takes the root itself as layoutDialogCommon, so a binding exists only when the whole
 * expected view set is present.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderTitle;

  @NonNull
  public final AppCompatButton btnOk;

  /**
   * Same object as rootView; it is filled by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout layoutDialogCommon;

  @NonNull
  public final TextView textConfirmBody;

  @NonNull
  public final TextView textConfirmTitle;

  private DialogCommonBinding(@NonNull ConstraintLayout rootView, @NonNull View borderTitle,
      @NonNull AppCompatButton btnOk, @NonNull ConstraintLayout layoutDialogCommon,
      @NonNull TextView textConfirmBody, @NonNull TextView textConfirmTitle) {
    this.rootView = rootView;
    this.borderTitle = borderTitle;
    this.btnOk = btnOk;
    this.layoutDialogCommon = layoutDialogCommon;
    this.textConfirmBody = textConfirmBody;
    this.textConfirmTitle = textConfirmTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout_ attributes produce no
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. parent only shapes layout parameters, and the
    // addView call below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is assigned before every lookup, so after a break it identifies the first missing view.
    // With btn_ok absent, border_title is found and id ends as R.id.btn_ok.
    missingId: {
      id = R.id.border_title;
      View borderTitle = ViewBindings.findChildViewById(rootView, id);
      if (borderTitle == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // No null check is needed because the root is already in hand; the cast throws
      // ClassCastException if it is not a ConstraintLayout.
      ConstraintLayout layoutDialogCommon = (ConstraintLayout) rootView;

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

      return new DialogCommonBinding((ConstraintLayout) rootView, borderTitle, btnOk,
          layoutDialogCommon, textConfirmBody, textConfirmTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
