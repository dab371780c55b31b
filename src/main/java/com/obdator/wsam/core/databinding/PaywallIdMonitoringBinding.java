/*
 * Binds the alert image, title text and button of the paywall_id_monitoring layout to typed
 * fields. Both inflate methods end in bind. bind looks up the three children in order and throws a
 * NullPointerException naming the first missing one, so a returned binding always holds non-null
 * views. getRoot returns the root, cast to LinearLayoutCompat.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class PaywallIdMonitoringBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView paywallBannerAlert;

  @NonNull
  public final AppCompatTextView paywallBannerTitle;

  @NonNull
  public final AppCompatButton paywallButton;

  /**
   * Private, so the non-null values come only from the checks in bind.
   */
  private PaywallIdMonitoringBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView paywallBannerAlert,
      @NonNull AppCompatTextView paywallBannerTitle, @NonNull AppCompatButton paywallButton) {
    this.rootView = rootView;
    this.paywallBannerAlert = paywallBannerAlert;
    this.paywallBannerTitle = paywallBannerTitle;
    this.paywallButton = paywallButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallIdMonitoringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and adds the root afterwards when requested, so the
   * returned view is always the layout root. A true flag needs a non-null parent.
   */
  @NonNull
  public static PaywallIdMonitoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.paywall_id_monitoring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallIdMonitoringBinding bind(@NonNull View rootView) {
    // Each required lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run alert, then title, then button. If the title is missing, id still holds
    // R.id.paywall_banner_title when the block is left, and that name goes into the message.
    missingId: {
      id = R.id.paywall_banner_alert;
      AppCompatImageView paywallBannerAlert = ViewBindings.findChildViewById(rootView, id);
      if (paywallBannerAlert == null) {
        break missingId;
      }

      id = R.id.paywall_banner_title;
      AppCompatTextView paywallBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (paywallBannerTitle == null) {
        break missingId;
      }

      id = R.id.paywall_button;
      AppCompatButton paywallButton = ViewBindings.findChildViewById(rootView, id);
      if (paywallButton == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a LinearLayoutCompat, even
      // when all three children were found.
      return new PaywallIdMonitoringBinding((LinearLayoutCompat) rootView, paywallBannerAlert,
          paywallBannerTitle, paywallButton);
    }
    // Converts the failed id into its package:type/entry resource name so the exception text names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
