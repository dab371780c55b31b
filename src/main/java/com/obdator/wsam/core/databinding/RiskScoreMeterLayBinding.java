/*
 * Binds the risk_score_meter_lay layout, whose root is a ConstraintLayout, to fields for a
 * background view, a FrameLayout, four text labels and two slider images. The inflate overloads
 * inflate that layout and pass its root to bind. bind requires all eight children and fails with a
 * NullPointerException naming the first one it cannot find. getRoot returns the cast root.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class RiskScoreMeterLayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup. The other fields need
   * their declared class, and a mismatched type in the layout throws ClassCastException inside
   * bind.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final FrameLayout meterLay;

  @NonNull
  public final AppCompatTextView moderateRisky;

  @NonNull
  public final AppCompatTextView moderateSafe;

  @NonNull
  public final AppCompatTextView risky;

  @NonNull
  public final AppCompatTextView safe;

  @NonNull
  public final AppCompatImageView slider;

  @NonNull
  public final AppCompatImageView sliderThumb;

  /**
   * Private, so every instance passes through the null checks in bind first.
   */
  private RiskScoreMeterLayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundView, @NonNull FrameLayout meterLay,
      @NonNull AppCompatTextView moderateRisky, @NonNull AppCompatTextView moderateSafe,
      @NonNull AppCompatTextView risky, @NonNull AppCompatTextView safe,
      @NonNull AppCompatImageView slider, @NonNull AppCompatImageView sliderThumb) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.meterLay = meterLay;
    this.moderateRisky = moderateRisky;
    this.moderateSafe = moderateSafe;
    this.risky = risky;
    this.safe = safe;
    this.slider = slider;
    this.sliderThumb = sliderThumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RiskScoreMeterLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RiskScoreMeterLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params during inflation. Attaching is done by addView
    // below, so the returned root stays the layout's own root.
    View root = inflater.inflate(R.layout.risk_score_meter_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RiskScoreMeterLayBinding bind(@NonNull View rootView) {
    // Each required lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order. On the first null, break leaves id pointing at that view; for
    // example, it holds R.id.slider when only the slider is absent. The code after the block then
    // reports it.
    missingId: {
      id = R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.meter_lay;
      FrameLayout meterLay = ViewBindings.findChildViewById(rootView, id);
      if (meterLay == null) {
        break missingId;
      }

      id = R.id.moderate_risky;
      AppCompatTextView moderateRisky = ViewBindings.findChildViewById(rootView, id);
      if (moderateRisky == null) {
        break missingId;
      }

      id = R.id.moderate_safe;
      AppCompatTextView moderateSafe = ViewBindings.findChildViewById(rootView, id);
      if (moderateSafe == null) {
        break missingId;
      }

      id = R.id.risky;
      AppCompatTextView risky = ViewBindings.findChildViewById(rootView, id);
      if (risky == null) {
        break missingId;
      }

      id = R.id.safe;
      AppCompatTextView safe = ViewBindings.findChildViewById(rootView, id);
      if (safe == null) {
        break missingId;
      }

      id = R.id.slider;
      AppCompatImageView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.slider_thumb;
      AppCompatImageView sliderThumb = ViewBindings.findChildViewById(rootView, id);
      if (sliderThumb == null) {
        break missingId;
      }

      // Only reached when all eight lookups returned views. The root cast throws if the view
      // passed in is not a ConstraintLayout.
      return new RiskScoreMeterLayBinding((ConstraintLayout) rootView, backgroundView, meterLay,
          moderateRisky, moderateSafe, risky, safe, slider, sliderThumb);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
