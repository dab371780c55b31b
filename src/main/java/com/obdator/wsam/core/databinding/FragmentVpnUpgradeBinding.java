/*
 * Binds the fragment_vpn_upgrade layout to typed fields. inflate builds the view tree and passes
 * its root to bind, which finds each required child by id and hands them to the private
 * constructor. Callers that already hold an inflated tree can call bind directly. The result only
 * holds references: getRoot gives back the root to install, and the public fields reach the
 * upgrade button, back arrow, image and two text views inside it.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentVpnUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnPlanUpgrade;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final AppCompatImageView ivVPN;

  @NonNull
  public final AppCompatTextView tvVpn;

  @NonNull
  public final AppCompatTextView vpnDescription;

  /**
   * Private, so every instance comes from bind after all five children have been found non-null.
   */
  private FragmentVpnUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnPlanUpgrade, @NonNull ImageView ivBackNavigationArrow,
      @NonNull AppCompatImageView ivVPN, @NonNull AppCompatTextView tvVpn,
      @NonNull AppCompatTextView vpnDescription) {
    this.rootView = rootView;
    this.btnPlanUpgrade = btnPlanUpgrade;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivVPN = ivVPN;
    this.tvVpn = tvVpn;
    this.vpnDescription = vpnDescription;
  }

  /**
   * Returns the same ConstraintLayout that bind was given, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVpnUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attach set to false and then added by hand, so the returned
   * binding's root is the layout root and not the parent; with attachToParent true, a null parent
   * makes parent.addView throw NullPointerException.
   */
  @NonNull
  public static FragmentVpnUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vpn_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVpnUpgradeBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when a lookup yields null and the break leaves the
    // labeled block, id still names the missing view.
    int id;
    missingId: {
      id = R.id.btn_plan_upgrade;
      AppCompatButton btnPlanUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanUpgrade == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so if both ivVPN and tvVpn are absent the exception names
      // ivVPN, the first one reached.
      id = R.id.ivVPN;
      AppCompatImageView ivVPN = ViewBindings.findChildViewById(rootView, id);
      if (ivVPN == null) {
        break missingId;
      }

      id = R.id.tvVpn;
      AppCompatTextView tvVpn = ViewBindings.findChildViewById(rootView, id);
      if (tvVpn == null) {
        break missingId;
      }

      id = R.id.vpnDescription;
      AppCompatTextView vpnDescription = ViewBindings.findChildViewById(rootView, id);
      if (vpnDescription == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child has been found.
      return new FragmentVpnUpgradeBinding((ConstraintLayout) rootView, btnPlanUpgrade,
          ivBackNavigationArrow, ivVPN, tvVpn, vpnDescription);
    }
    // Turns the numeric id back into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
