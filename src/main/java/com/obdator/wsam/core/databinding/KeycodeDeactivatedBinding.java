/*
 * Binds the keycode_deactivated layout, whose root is an androidx ConstraintLayout, to typed
 * fields. It exposes a title, body text, a border view, an image used as a close control and an OK
 * button. bind looks up five children by id and also exposes the root as
 * layoutDialogMitigateRemoveConfirm. As a result, getRoot and that field return the same object. A
 * missing child ends bind with a NullPointerException naming its id.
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

public final class KeycodeDeactivatedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderTitle;

  /**
   * An AppCompatImageView rather than a button type; click handling attaches to it as to any view.
   */
  @NonNull
  public final AppCompatImageView btnCloseDialog;

  @NonNull
  public final AppCompatButton btnOk;

  /**
   * Refers to the same object as rootView; bind assigns the root here instead of looking it up by
   * id.
   */
  @NonNull
  public final ConstraintLayout layoutDialogMitigateRemoveConfirm;

  @NonNull
  public final TextView textConfirmBody;

  @NonNull
  public final TextView textConfirmTitle;

  /**
   * Private; bind passes the root both as rootView and as layoutDialogMitigateRemoveConfirm.
   */
  private KeycodeDeactivatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderTitle, @NonNull AppCompatImageView btnCloseDialog,
      @NonNull AppCompatButton btnOk, @NonNull ConstraintLayout layoutDialogMitigateRemoveConfirm,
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
  public static KeycodeDeactivatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; the manual addView runs only for attachToParent
   * true, which then needs a non-null parent.
   */
  @NonNull
  public static KeycodeDeactivatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.keycode_deactivated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeycodeDeactivatedBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so a break leaves it naming the absent view.
    int id;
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

      // Not a lookup, so there is no null check and id is unchanged; a root of another type throws
      // ClassCastException here, before the two text views are checked.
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

      // The second cast of the root yields the object already held in
      // layoutDialogMitigateRemoveConfirm.
      return new KeycodeDeactivatedBinding((ConstraintLayout) rootView, borderTitle, btnCloseDialog,
          btnOk, layoutDialogMitigateRemoveConfirm, textConfirmBody, textConfirmTitle);
    }
    // Runs only after a break, naming the first missing id in lookup order: border_title,
    // btn_close_dialog, btn_ok, text_confirm_body, then text_confirm_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
