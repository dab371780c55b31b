/*
 * Binds the email_item_lay layout: a delete image, an email validation button, five text views, a
 * background RelativeLayout and a foreground ConstraintLayout, all under a LinearLayoutCompat
 * root. inflate creates the views and hands the root to bind, or callers bind a root they already
 * have. bind resolves the nine children by id, then casts the root and builds the instance. Any
 * missing child stops it with an exception naming that id, so a returned binding has every field
 * set.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class EmailItemLayBinding implements ViewBinding {
  /**
   * The root view bind received, typed as LinearLayoutCompat. Unlike the dialog bindings, no
   * public field exposes it, only getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView btnDelete;

  @NonNull
  public final AppCompatButton btnEmailValidation;

  @NonNull
  public final AppCompatTextView lastScanValue;

  @NonNull
  public final AppCompatTextView tvEmail;

  @NonNull
  public final AppCompatTextView tvEmailNotVerified;

  @NonNull
  public final AppCompatTextView tvEmailVerified;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final RelativeLayout viewBackground;

  /**
   * A ConstraintLayout child found by id. It is not the root.
   */
  @NonNull
  public final ConstraintLayout viewForeground;

  private EmailItemLayBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView btnDelete, @NonNull AppCompatButton btnEmailValidation,
      @NonNull AppCompatTextView lastScanValue, @NonNull AppCompatTextView tvEmail,
      @NonNull AppCompatTextView tvEmailNotVerified, @NonNull AppCompatTextView tvEmailVerified,
      @NonNull AppCompatTextView tvError, @NonNull RelativeLayout viewBackground,
      @NonNull ConstraintLayout viewForeground) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEmailValidation = btnEmailValidation;
    this.lastScanValue = lastScanValue;
    this.tvEmail = tvEmail;
    this.tvEmailNotVerified = tvEmailNotVerified;
    this.tvEmailVerified = tvEmailVerified;
    this.tvError = tvError;
    this.viewBackground = viewBackground;
    this.viewForeground = viewForeground;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayoutCompat.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailItemLayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, which also means the root is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailItemLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than parent. Parent,
    // if present, only sets the layout params.
    View root = inflater.inflate(R.layout.email_item_lay, parent, false);
    // Requires a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailItemLayBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Nine lookups run in field order. The first null breaks to the throw, so with tvEmail and
    // tvError both missing, only tvEmail is reported.
    missingId: {
      // Ids here mix camelCase and snake_case, such as btnDelete and btn_email_validation. Each
      // field name is the camelCase form of its id.
      id = R.id.btnDelete;
      AppCompatImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_email_validation;
      AppCompatButton btnEmailValidation = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailValidation == null) {
        break missingId;
      }

      id = R.id.lastScanValue;
      AppCompatTextView lastScanValue = ViewBindings.findChildViewById(rootView, id);
      if (lastScanValue == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      AppCompatTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvEmailNotVerified;
      AppCompatTextView tvEmailNotVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailNotVerified == null) {
        break missingId;
      }

      id = R.id.tvEmailVerified;
      AppCompatTextView tvEmailVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailVerified == null) {
        break missingId;
      }

      id = R.id.tvError;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.view_background;
      RelativeLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.view_foreground;
      ConstraintLayout viewForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewForeground == null) {
        break missingId;
      }

      // The LinearLayoutCompat cast runs only after all nine lookups. A missing child is therefore
      // reported before a wrong root type, which would throw ClassCastException here.
      return new EmailItemLayBinding((LinearLayoutCompat) rootView, btnDelete, btnEmailValidation,
          lastScanValue, tvEmail, tvEmailNotVerified, tvEmailVerified, tvError, viewBackground,
          viewForeground);
    }
    // Converts the id of the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so no throws clause is needed on bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
