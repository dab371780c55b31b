/*
 * Binds the keycode_with_expiry_item layout, whose root is the android.support ConstraintLayout,
 * to three typed views: the keycode text, its expiry date text and a copy control. inflate builds
 * the tree and passes its root to bind, which requires all three ids to be present before it
 * creates the binding.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class KeycodeWithExpiryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain TextView although it is used as the copy control; click handling attaches
   * to it as to any view.
   */
  @NonNull
  public final TextView btnCopy;

  @NonNull
  public final AppCompatTextView keycode;

  @NonNull
  public final AppCompatTextView tvKeycodeExpiryDate;

  private KeycodeWithExpiryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCopy, @NonNull AppCompatTextView keycode,
      @NonNull AppCompatTextView tvKeycodeExpiryDate) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.keycode = keycode;
    this.tvKeycodeExpiryDate = tvKeycodeExpiryDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeycodeWithExpiryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is always false in the inflate call, so the returned root is the item layout itself;
   * attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static KeycodeWithExpiryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.keycode_with_expiry_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeycodeWithExpiryItemBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that a break leaves it naming the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.btn_copy;
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.keycode;
      AppCompatTextView keycode = ViewBindings.findChildViewById(rootView, id);
      if (keycode == null) {
        break missingId;
      }

      id = R.id.tvKeycodeExpiryDate;
      AppCompatTextView tvKeycodeExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvKeycodeExpiryDate == null) {
        break missingId;
      }

      // The root must be the android.support ConstraintLayout; the androidx one or any other class
      // throws ClassCastException here.
      return new KeycodeWithExpiryItemBinding((ConstraintLayout) rootView, btnCopy, keycode,
          tvKeycodeExpiryDate);
    }
    // Reached only through a break; if both btn_copy and keycode are missing, the message names
    // btn_copy, which is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
