/*
 * Binds the views of the fragment_b_m_results layout into one object that holds a typed, non-null
 * field for each required child id, so callers reach those views without repeated lookups. Both
 * inflate overloads build the view tree and pass it to bind. bind resolves every id in a fixed
 * order and wraps the included paywall_banner view in its own PaywallIdMonitoringBinding. It then
 * either constructs the binding or throws. The root must be a NestedScrollView, because bind casts
 * it to that type and getRoot returns it unchanged.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Instances come only from bind, because the constructor is private. Every public field is final
 * and set once there, so the object holds nothing beyond the references found at bind time.
 */
public final class FragmentBMResultsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView breachesListRecyclerView;

  @NonNull
  public final RelativeLayout childLinearLayoutToggle;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final AppCompatImageView ivShield;

  @NonNull
  public final AppCompatTextView lastScanValue;

  @NonNull
  public final LinearLayoutCompat navigationParent;

  @NonNull
  public final LinearLayoutCompat noBreachFoundParent;

  @NonNull
  public final AppCompatTextView noBreachLearnMore;

  /**
   * Unlike the other fields, this is a nested binding rather than a view; its own fields give
   * access to the children of the included paywall layout.
   */
  @NonNull
  public final PaywallIdMonitoringBinding paywallBanner;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayoutCompat scanResultsParent;

  @NonNull
  public final Switch switchHideResolvedThreats;

  @NonNull
  public final AppCompatTextView tvBreachesFoundCount;

  @NonNull
  public final AppCompatTextView tvEmail;

  private FragmentBMResultsBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView breachesListRecyclerView,
      @NonNull RelativeLayout childLinearLayoutToggle, @NonNull ImageView ivBackNavigationArrow,
      @NonNull AppCompatImageView ivShield, @NonNull AppCompatTextView lastScanValue,
      @NonNull LinearLayoutCompat navigationParent,
      @NonNull LinearLayoutCompat noBreachFoundParent, @NonNull AppCompatTextView noBreachLearnMore,
      @NonNull PaywallIdMonitoringBinding paywallBanner, @NonNull ProgressBar progressBar,
      @NonNull LinearLayoutCompat scanResultsParent, @NonNull Switch switchHideResolvedThreats,
      @NonNull AppCompatTextView tvBreachesFoundCount, @NonNull AppCompatTextView tvEmail) {
    this.rootView = rootView;
    this.breachesListRecyclerView = breachesListRecyclerView;
    this.childLinearLayoutToggle = childLinearLayoutToggle;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivShield = ivShield;
    this.lastScanValue = lastScanValue;
    this.navigationParent = navigationParent;
    this.noBreachFoundParent = noBreachFoundParent;
    this.noBreachLearnMore = noBreachLearnMore;
    this.paywallBanner = paywallBanner;
    this.progressBar = progressBar;
    this.scanResultsParent = scanResultsParent;
    this.switchHideResolvedThreats = switchHideResolvedThreats;
    this.tvBreachesFoundCount = tvBreachesFoundCount;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBMResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params in the XML get no parent to resolve against, and
    // the view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBMResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so that LayoutInflater can build the root's
    // layout params from it without adding the view. The add happens on the next lines, only when
    // requested. Calling with attachToParent true and a null parent reaches parent.addView and
    // fails with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_b_m_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBMResultsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.breachesListRecyclerView;
      RecyclerView breachesListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (breachesListRecyclerView == null) {
        break missingId;
      }

      id = R.id.childLinearLayoutToggle;
      RelativeLayout childLinearLayoutToggle = ViewBindings.findChildViewById(rootView, id);
      if (childLinearLayoutToggle == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivShield;
      AppCompatImageView ivShield = ViewBindings.findChildViewById(rootView, id);
      if (ivShield == null) {
        break missingId;
      }

      id = R.id.lastScanValue;
      AppCompatTextView lastScanValue = ViewBindings.findChildViewById(rootView, id);
      if (lastScanValue == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayoutCompat navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.no_breach_found_parent;
      LinearLayoutCompat noBreachFoundParent = ViewBindings.findChildViewById(rootView, id);
      if (noBreachFoundParent == null) {
        break missingId;
      }

      id = R.id.no_breach_learn_more;
      AppCompatTextView noBreachLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (noBreachLearnMore == null) {
        break missingId;
      }

      id = R.id.paywall_banner;
      // The included layout is found first as a plain View and only then handed to
      // PaywallIdMonitoringBinding.bind. Its inner views are therefore resolved by that class
      // before the lookups for progress_bar and the later ids run.
      View paywallBanner = ViewBindings.findChildViewById(rootView, id);
      if (paywallBanner == null) {
        break missingId;
      }
      PaywallIdMonitoringBinding binding_paywallBanner = PaywallIdMonitoringBinding.bind(paywallBanner);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scan_results_parent;
      LinearLayoutCompat scanResultsParent = ViewBindings.findChildViewById(rootView, id);
      if (scanResultsParent == null) {
        break missingId;
      }

      id = R.id.switchHideResolvedThreats;
      Switch switchHideResolvedThreats = ViewBindings.findChildViewById(rootView, id);
      if (switchHideResolvedThreats == null) {
        break missingId;
      }

      id = R.id.tvBreachesFoundCount;
      AppCompatTextView tvBreachesFoundCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBreachesFoundCount == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      AppCompatTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast assumes the layout's top
      // element is a NestedScrollView and throws ClassCastException otherwise.
      return new FragmentBMResultsBinding((NestedScrollView) rootView, breachesListRecyclerView,
          childLinearLayoutToggle, ivBackNavigationArrow, ivShield, lastScanValue, navigationParent,
          noBreachFoundParent, noBreachLearnMore, binding_paywallBanner, progressBar,
          scanResultsParent, switchHideResolvedThreats, tvBreachesFoundCount, tvEmail);
    }
    // id still holds the value assigned just before the failed lookup, and getResourceName turns
    // it into its full resource name. The caller gets a NullPointerException carrying that name
    // instead of a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
