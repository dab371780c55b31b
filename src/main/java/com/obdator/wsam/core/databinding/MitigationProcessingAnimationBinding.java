/*
 * Wraps the mitigation_processing_animation layout, whose root is itself a Lottie animation view,
 * in a binding with no child lookups. bind only checks for null and casts, so getRoot and
 * mitigationAnimationView always return the same view.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.obdator.wsam.core.R;

public final class MitigationProcessingAnimationBinding implements ViewBinding {
  @NonNull
  private final LottieAnimationView rootView;

  @NonNull
  public final LottieAnimationView mitigationAnimationView;

  private MitigationProcessingAnimationBinding(@NonNull LottieAnimationView rootView,
      @NonNull LottieAnimationView mitigationAnimationView) {
    this.rootView = rootView;
    this.mitigationAnimationView = mitigationAnimationView;
  }

  @Override
  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }

  @NonNull
  public static MitigationProcessingAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MitigationProcessingAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mitigation_processing_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MitigationProcessingAnimationBinding bind(@NonNull View rootView) {
    // There is no child lookup that could fail, and casting null succeeds, so without this check a
    // null root would produce a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    LottieAnimationView mitigationAnimationView = (LottieAnimationView) rootView;

    return new MitigationProcessingAnimationBinding((LottieAnimationView) rootView,
        mitigationAnimationView);
  }
}
