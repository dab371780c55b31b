/*
 * Holds typed references to the views of add_email_layout: a text view, a button, an edit text, a
 * progress bar and an error text view. Callers come in through inflate or bind. bind checks the
 * five views in declaration order and builds the instance only when all are present; otherwise it
 * throws a NullPointerException naming the first absent view.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class AddEmailLayoutBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot. It is the very view given to bind, cast to the ConstraintLayout
   * type imported above.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final AppCompatButton btnGetCode;

  @NonNull
  public final AppCompatEditText etEmail;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView tvError;

  private AddEmailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView2, @NonNull AppCompatButton btnGetCode,
      @NonNull AppCompatEditText etEmail, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView tvError) {
    this.rootView = rootView;
    this.appCompatTextView2 = appCompatTextView2;
    this.btnGetCode = btnGetCode;
    this.etEmail = etEmail;
    this.progressBar = progressBar;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddEmailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddEmailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the next step because attaching inside inflate would return the
    // parent, and bind needs the inflated root instead.
    View root = inflater.inflate(R.layout.add_email_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddEmailLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the instruction binding, the root is not bound to a field of its own; only the five
    // children are looked up.
    missingId: {
      id = R.id.appCompatTextView2;
      AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = R.id.btn_get_code;
      AppCompatButton btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.etEmail;
      AppCompatEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvError;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass, so a root of another class throws
      // ClassCastException even when every child was found.
      return new AddEmailLayoutBinding((ConstraintLayout) rootView, appCompatTextView2, btnGetCode,
          etEmail, progressBar, tvError);
    }
    // Example: if etEmail is absent, the lookups for appCompatTextView2 and btn_get_code have
    // already passed. id is R.id.etEmail, and progressBar and tvError are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
