/*
 * Binds the fragment_b_m_otp_validation layout under an androidx ConstraintLayout root. bind looks
 * up, in order, an included OTP entry layout, a text view, two guidelines, a back-arrow image, two
 * linear containers and a progress bar. The include is wrapped in AddOtpLayoutBinding and the rest
 * are stored as found. Both inflate overloads end in bind, so every binding returned holds
 * non-null references, and any absent view makes bind throw with that view's resource name
 * instead.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentBMOtpValidationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding of the included OTP layout rather than a raw view; its own fields reach the views
   * inside the include.
   */
  @NonNull
  public final AddOtpLayoutBinding addOtpLayout;

  @NonNull
  public final AppCompatTextView appCompatTextView3;

  /**
   * Guidelines are views with ids in the layout, so they are looked up and null-checked like any
   * other child.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guidelineStart;

  /**
   * Typed as ImageView, so the view with this id in the layout must be an ImageView or a subclass
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final LinearLayoutCompat navigationParent;

  @NonNull
  public final LinearLayoutCompat otpLay;

  @NonNull
  public final ProgressBar otpProgress;

  private FragmentBMOtpValidationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AddOtpLayoutBinding addOtpLayout,
      @NonNull AppCompatTextView appCompatTextView3, @NonNull Guideline guideline4,
      @NonNull Guideline guidelineStart, @NonNull ImageView ivBackNavigationArrow,
      @NonNull LinearLayoutCompat navigationParent, @NonNull LinearLayoutCompat otpLay,
      @NonNull ProgressBar otpProgress) {
    this.rootView = rootView;
    this.addOtpLayout = addOtpLayout;
    this.appCompatTextView3 = appCompatTextView3;
    this.guideline4 = guideline4;
    this.guidelineStart = guidelineStart;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
    this.otpLay = otpLay;
    this.otpProgress = otpProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBMOtpValidationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBMOtpValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root for bind. parent, if given,
    // only supplies layout params, and it must be non-null when attachToParent is true since
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_b_m_otp_validation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBMOtpValidationBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = R.id.addOtpLayout;
      View addOtpLayout = ViewBindings.findChildViewById(rootView, id);
      if (addOtpLayout == null) {
        break missingId;
      }
      // Wrapped only after the include's root passed its null check, so a missing include is
      // reported as R.id.addOtpLayout.
      AddOtpLayoutBinding binding_addOtpLayout = AddOtpLayoutBinding.bind(addOtpLayout);

      id = R.id.appCompatTextView3;
      AppCompatTextView appCompatTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayoutCompat navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.otpLay;
      LinearLayoutCompat otpLay = ViewBindings.findChildViewById(rootView, id);
      if (otpLay == null) {
        break missingId;
      }

      id = R.id.otpProgress;
      ProgressBar otpProgress = ViewBindings.findChildViewById(rootView, id);
      if (otpProgress == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded; rootView must also be an androidx
      // ConstraintLayout for this cast.
      return new FragmentBMOtpValidationBinding((ConstraintLayout) rootView, binding_addOtpLayout,
          appCompatTextView3, guideline4, guidelineStart, ivBackNavigationArrow, navigationParent,
          otpLay, otpProgress);
    }
    // For example, if otpProgress is the only missing view, the first seven lookups pass, id is
    // left at R.id.otpProgress, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
