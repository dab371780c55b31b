/*
 * Connects the dialog_email_delete_confirmation layout to fields for its two text views, its
 * cancel, close and delete buttons, and two plain views named view4 and view5. The inflate
 * overloads create the tree and forward it to bind, which resolves all seven children by id and
 * constructs the binding only when none is missing. The root is reachable only through getRoot,
 * with no separate public field for it.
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

public final class DialogEmailDeleteConfirmationBinding implements ViewBinding {
  /**
   * The layout's top view; it is not searched for among the children but taken from the view
   * passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView10;

  @NonNull
  public final AppCompatTextView appCompatTextView9;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatImageButton btnClose;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  /**
   * Only bind invokes this, so every field is non-null and fixed for the binding's life.
   */
  private DialogEmailDeleteConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView10,
      @NonNull AppCompatTextView appCompatTextView9, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatImageButton btnClose, @NonNull AppCompatButton btnDelete,
      @NonNull View view4, @NonNull View view5) {
    this.rootView = rootView;
    this.appCompatTextView10 = appCompatTextView10;
    this.appCompatTextView9 = appCompatTextView9;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnDelete = btnDelete;
    this.view4 = view4;
    this.view5 = view5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmailDeleteConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, leaving the caller to add the
    // root wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmailDeleteConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root; when attachToParent is
    // true the root is then added to parent, which therefore must not be null.
    View root = inflater.inflate(R.layout.dialog_email_delete_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmailDeleteConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the listed order and stop at the first one that returns null; for example, if
    // both btnClose and view5 are absent, the exception names btnClose because it is checked
    // first.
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

      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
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

      // The root's type is not checked above, so a root that is not a ConstraintLayout throws
      // ClassCastException only here, after all seven lookups pass.
      return new DialogEmailDeleteConfirmationBinding((ConstraintLayout) rootView,
          appCompatTextView10, appCompatTextView9, btnCancel, btnClose, btnDelete, view4, view5);
    }
    // Reached only via a break; id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
