/*
 * Holds typed references to the 24 views of add_otp_layout besides its root. These are six edit
 * texts eT1 through eT6, two guidelines, three LinearLayoutCompat containers, a horizontal scroll
 * container, a progress bar, one AppCompatButton and ten AppCompatTextView fields. inflate feeds
 * the inflated root into bind, which resolves the views in a fixed order and passes them
 * positionally to the private constructor. The first missing id aborts binding with a
 * NullPointerException naming that resource. Once built, the references never change; the views
 * themselves stay owned by the view hierarchy.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class AddOtpLayoutBinding implements ViewBinding {
  /**
   * Typed as the androidx ConstraintLayout imported above, which is the class bind casts the root
   * to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView4;

  @NonNull
  public final AppCompatTextView appCompatTextView5;

  /**
   * Declared and looked up as an AppCompatTextView rather than a button type, so only text-view
   * methods are reachable through this field.
   */
  @NonNull
  public final AppCompatTextView btnCancel;

  @NonNull
  public final AppCompatButton btnVerify;

  /**
   * eT1 through eT6 are looked up in numeric order, and each one must exist for binding to
   * succeed. The binding itself ties no relation between their contents.
   */
  @NonNull
  public final AppCompatEditText eT1;

  @NonNull
  public final AppCompatEditText eT2;

  @NonNull
  public final AppCompatEditText eT3;

  @NonNull
  public final AppCompatEditText eT4;

  @NonNull
  public final AppCompatEditText eT5;

  @NonNull
  public final AppCompatEditText eT6;

  /**
   * Guidelines are views in the hierarchy, so they are found by id like the rest, and the absence
   * of either one fails the whole bind.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final HorizontalScrollView scrollContainer;

  @NonNull
  public final LinearLayoutCompat topLay;

  @NonNull
  public final AppCompatTextView tvCodeHasExpired;

  @NonNull
  public final AppCompatTextView tvEditEmail;

  @NonNull
  public final AppCompatTextView tvEmail;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvNoCodeReceived;

  @NonNull
  public final AppCompatTextView tvResendBtn;

  @NonNull
  public final AppCompatTextView tvResendTimer;

  /**
   * Arguments are matched only by position. Many neighbours share a type, such as the six
   * AppCompatEditText and ten AppCompatTextView parameters, so swapping two of them still compiles
   * but binds the wrong views. Any added view needs a field, a parameter, an assignment, a lookup
   * and a constructor argument, all in the same order.
   */
  private AddOtpLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView4, @NonNull AppCompatTextView appCompatTextView5,
      @NonNull AppCompatTextView btnCancel, @NonNull AppCompatButton btnVerify,
      @NonNull AppCompatEditText eT1, @NonNull AppCompatEditText eT2,
      @NonNull AppCompatEditText eT3, @NonNull AppCompatEditText eT4,
      @NonNull AppCompatEditText eT5, @NonNull AppCompatEditText eT6,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull LinearLayoutCompat linearLayoutCompat,
      @NonNull LinearLayoutCompat linearLayoutCompat3, @NonNull ProgressBar progressBar,
      @NonNull HorizontalScrollView scrollContainer, @NonNull LinearLayoutCompat topLay,
      @NonNull AppCompatTextView tvCodeHasExpired, @NonNull AppCompatTextView tvEditEmail,
      @NonNull AppCompatTextView tvEmail, @NonNull AppCompatTextView tvError,
      @NonNull AppCompatTextView tvNoCodeReceived, @NonNull AppCompatTextView tvResendBtn,
      @NonNull AppCompatTextView tvResendTimer) {
    this.rootView = rootView;
    this.appCompatTextView4 = appCompatTextView4;
    this.appCompatTextView5 = appCompatTextView5;
    this.btnCancel = btnCancel;
    this.btnVerify = btnVerify;
    this.eT1 = eT1;
    this.eT2 = eT2;
    this.eT3 = eT3;
    this.eT4 = eT4;
    this.eT5 = eT5;
    this.eT6 = eT6;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.linearLayoutCompat = linearLayoutCompat;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.progressBar = progressBar;
    this.scrollContainer = scrollContainer;
    this.topLay = topLay;
    this.tvCodeHasExpired = tvCodeHasExpired;
    this.tvEditEmail = tvEditEmail;
    this.tvEmail = tvEmail;
    this.tvError = tvError;
    this.tvNoCodeReceived = tvNoCodeReceived;
    this.tvResendBtn = tvResendBtn;
    this.tvResendTimer = tvResendTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOtpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not turned into layout parameters, and
    // the result is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddOtpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, is returned for bind to
    // search. Attaching happens by hand below.
    View root = inflater.inflate(R.layout.add_otp_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddOtpLayoutBinding bind(@NonNull View rootView) {
    int id;
    // All 24 lookups share this labelled block. The first null breaks out, leaving id on the
    // resource that failed, so later views are never searched.
    missingId: {
      id = R.id.appCompatTextView4;
      AppCompatTextView appCompatTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView4 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView5;
      AppCompatTextView appCompatTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView5 == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      AppCompatTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_verify;
      AppCompatButton btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.eT1;
      AppCompatEditText eT1 = ViewBindings.findChildViewById(rootView, id);
      if (eT1 == null) {
        break missingId;
      }

      id = R.id.eT2;
      AppCompatEditText eT2 = ViewBindings.findChildViewById(rootView, id);
      if (eT2 == null) {
        break missingId;
      }

      id = R.id.eT3;
      AppCompatEditText eT3 = ViewBindings.findChildViewById(rootView, id);
      if (eT3 == null) {
        break missingId;
      }

      id = R.id.eT4;
      AppCompatEditText eT4 = ViewBindings.findChildViewById(rootView, id);
      if (eT4 == null) {
        break missingId;
      }

      id = R.id.eT5;
      AppCompatEditText eT5 = ViewBindings.findChildViewById(rootView, id);
      if (eT5 == null) {
        break missingId;
      }

      id = R.id.eT6;
      AppCompatEditText eT6 = ViewBindings.findChildViewById(rootView, id);
      if (eT6 == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat linearLayoutCompat3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat3 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Several resource ids use underscores where the fields are camelCase, for example
      // scroll_container, top_lay, tv_email and btn_verify. An error message therefore shows the
      // resource spelling, not the field name.
      id = R.id.scroll_container;
      HorizontalScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.top_lay;
      LinearLayoutCompat topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }

      id = R.id.tvCodeHasExpired;
      AppCompatTextView tvCodeHasExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeHasExpired == null) {
        break missingId;
      }

      id = R.id.tvEditEmail;
      AppCompatTextView tvEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEditEmail == null) {
        break missingId;
      }

      id = R.id.tv_email;
      AppCompatTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvError;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvNoCodeReceived;
      AppCompatTextView tvNoCodeReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCodeReceived == null) {
        break missingId;
      }

      id = R.id.tvResendBtn;
      AppCompatTextView tvResendBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvResendBtn == null) {
        break missingId;
      }

      id = R.id.tvResendTimer;
      AppCompatTextView tvResendTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvResendTimer == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded. A root of a different class throws
      // ClassCastException here rather than the NullPointerException below.
      return new AddOtpLayoutBinding((ConstraintLayout) rootView, appCompatTextView4,
          appCompatTextView5, btnCancel, btnVerify, eT1, eT2, eT3, eT4, eT5, eT6, guidelineEnd,
          guidelineStart, linearLayoutCompat, linearLayoutCompat3, progressBar, scrollContainer,
          topLay, tvCodeHasExpired, tvEditEmail, tvEmail, tvError, tvNoCodeReceived, tvResendBtn,
          tvResendTimer);
    }
    // Example: if only tvResendTimer is missing, the 23 earlier lookups succeed, id ends as
    // R.id.tvResendTimer, and getResourceName supplies its full package-qualified name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
