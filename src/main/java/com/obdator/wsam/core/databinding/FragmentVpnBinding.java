package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Holds typed references to the views of the fragment_vpn layout, each looked up once in bind so
 * callers need no findViewById calls.
 */
public final class FragmentVpnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnVpn;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final AppCompatImageView ivVPN;

  @NonNull
  public final LinearLayout navigationParent;

  @NonNull
  public final AppCompatTextView tvSecondLine;

  @NonNull
  public final AppCompatTextView tvSteps;

  private FragmentVpnBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnVpn,
      @NonNull ImageView ivBackNavigationArrow, @NonNull AppCompatImageView ivVPN,
      @NonNull LinearLayout navigationParent, @NonNull AppCompatTextView tvSecondLine,
      @NonNull AppCompatTextView tvSteps) {
    this.rootView = rootView;
    this.btnVpn = btnVpn;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivVPN = ivVPN;
    this.navigationParent = navigationParent;
    this.tvSecondLine = tvSecondLine;
    this.tvSteps = tvSteps;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vpn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVpnBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.btnVpn;
      AppCompatButton btnVpn = ViewBindings.findChildViewById(rootView, id);
      if (btnVpn == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivVPN;
      AppCompatImageView ivVPN = ViewBindings.findChildViewById(rootView, id);
      if (ivVPN == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayout navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.tvSecondLine;
      AppCompatTextView tvSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondLine == null) {
        break missingId;
      }

      id = R.id.tvSteps;
      AppCompatTextView tvSteps = ViewBindings.findChildViewById(rootView, id);
      if (tvSteps == null) {
        break missingId;
      }

      return new FragmentVpnBinding((ConstraintLayout) rootView, btnVpn, ivBackNavigationArrow,
          ivVPN, navigationParent, tvSecondLine, tvSteps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
