/*
 * Binds the dialog_email_verified_successfully layout, holding a text view, a tick image and a
 * second text view, to typed fields. Inflating ends in bind, which resolves the three children by
 * id and builds the binding, throwing for the first child not found.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogEmailVerifiedSuccessfullyBinding implements ViewBinding {
  /**
   * The tree's root ConstraintLayout, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView8;

  @NonNull
  public final AppCompatImageView ivTick;

  @NonNull
  public final AppCompatTextView tvEmailVerifiedSuccessfully;

  /**
   * Only bind calls this, once all three lookups have returned non-null views.
   */
  private DialogEmailVerifiedSuccessfullyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView8, @NonNull AppCompatImageView ivTick,
      @NonNull AppCompatTextView tvEmailVerifiedSuccessfully) {
    this.rootView = rootView;
    this.appCompatTextView8 = appCompatTextView8;
    this.ivTick = ivTick;
    this.tvEmailVerifiedSuccessfully = tvEmailVerifiedSuccessfully;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmailVerifiedSuccessfullyBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without parent layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmailVerifiedSuccessfullyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the new layout rather than parent;
    // attachToParent true then adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.dialog_email_verified_successfully, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmailVerifiedSuccessfullyBinding bind(@NonNull View rootView) {
    int id;
    // Checks run appCompatTextView8, ivTick, then tvEmailVerifiedSuccessfully; the first null
    // breaks out with id naming that child.
    missingId: {
      id = R.id.appCompatTextView8;
      AppCompatTextView appCompatTextView8 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView8 == null) {
        break missingId;
      }

      id = R.id.ivTick;
      AppCompatImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.tvEmailVerifiedSuccessfully;
      AppCompatTextView tvEmailVerifiedSuccessfully = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailVerifiedSuccessfully == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new DialogEmailVerifiedSuccessfullyBinding((ConstraintLayout) rootView,
          appCompatTextView8, ivTick, tvEmailVerifiedSuccessfully);
    }
    // Only reached by a break, so id is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
