/*
 * Binds the breach-monitor upgrade layout's sixteen required children to typed final fields: a
 * toolbar inside a collapsing app bar, a back arrow in a navigation container, a nested scroll
 * view, header and body text, an upgrade button and six guidelines. inflate loads the layout and
 * delegates to bind. bind resolves every child by ID in a fixed order and either builds the
 * instance through the private constructor or throws, naming the first absent view.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdator.wsam.core.R;

/**
 * Instances come only from bind, so every field below is non-null for any caller.
 */
public final class FragmentBreachMonitorUpgradeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Field names follow the layout IDs with underscores removed and camel case applied; for
   * example, R.id.guideline_v005 becomes guidelineV005 and R.id.upgrade_body becomes upgradeBody.
   */
  @NonNull
  public final Toolbar activitySummaryToolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatButton btnUpgrade;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final AppCompatTextView expandedTitle;

  /**
   * Guidelines are looked up and required like every other child, so a layout lacking any one of
   * the six fails bind just as a missing button would.
   */
  @NonNull
  public final Guideline guidelineH1;

  @NonNull
  public final Guideline guidelineV0;

  @NonNull
  public final Guideline guidelineV005;

  @NonNull
  public final Guideline guidelineV100;

  @NonNull
  public final Guideline guidelineV25;

  @NonNull
  public final Guideline guidelineV95;

  @NonNull
  public final AppCompatImageView ivBackNavigationArrow;

  @NonNull
  public final LinearLayoutCompat navigationParent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final AppCompatTextView upgradeBody;

  @NonNull
  public final AppCompatTextView upgradeHeader;

  /**
   * Private, so the only path to an instance is bind after all sixteen lookups succeed; it only
   * stores the references.
   */
  private FragmentBreachMonitorUpgradeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activitySummaryToolbar, @NonNull AppBarLayout appBarLayout,
      @NonNull AppCompatButton btnUpgrade, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull AppCompatTextView expandedTitle, @NonNull Guideline guidelineH1,
      @NonNull Guideline guidelineV0, @NonNull Guideline guidelineV005,
      @NonNull Guideline guidelineV100, @NonNull Guideline guidelineV25,
      @NonNull Guideline guidelineV95, @NonNull AppCompatImageView ivBackNavigationArrow,
      @NonNull LinearLayoutCompat navigationParent, @NonNull NestedScrollView nestedScrollView,
      @NonNull AppCompatTextView upgradeBody, @NonNull AppCompatTextView upgradeHeader) {
    this.rootView = rootView;
    this.activitySummaryToolbar = activitySummaryToolbar;
    this.appBarLayout = appBarLayout;
    this.btnUpgrade = btnUpgrade;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedTitle = expandedTitle;
    this.guidelineH1 = guidelineH1;
    this.guidelineV0 = guidelineV0;
    this.guidelineV005 = guidelineV005;
    this.guidelineV100 = guidelineV100;
    this.guidelineV25 = guidelineV25;
    this.guidelineV95 = guidelineV95;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
    this.nestedScrollView = nestedScrollView;
    this.upgradeBody = upgradeBody;
    this.upgradeHeader = upgradeHeader;
  }

  /**
   * Returns the CoordinatorLayout root, which is the view a fragment hands back as its content.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root receives no layout params from a
   * container.
   */
  @NonNull
  public static FragmentBreachMonitorUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBreachMonitorUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not the parent, is what gets bound. The
    // parent is used only to resolve layout params.
    View root = inflater.inflate(R.layout.fragment_breach_monitor_upgrade, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBreachMonitorUpgradeBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. After a break it still names the failing view, which is why it
    // is declared outside the block.
    int id;
    // Every lookup writes id first, and the block can only be left early by a break, so the code
    // after it runs only on a failed lookup. With several views absent, only the earliest in this
    // order is reported.
    missingId: {
      id = R.id.activitySummaryToolbar;
      // The result type is inferred from the variable. A view found under the ID but of another
      // class throws ClassCastException at this assignment instead of taking the missing-ID path.
      Toolbar activitySummaryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySummaryToolbar == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnUpgrade;
      AppCompatButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.expanded_title;
      AppCompatTextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.guideline_h1;
      Guideline guidelineH1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH1 == null) {
        break missingId;
      }

      id = R.id.guideline_v0;
      Guideline guidelineV0 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV0 == null) {
        break missingId;
      }

      id = R.id.guideline_v005;
      Guideline guidelineV005 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV005 == null) {
        break missingId;
      }

      id = R.id.guideline_v100;
      Guideline guidelineV100 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV100 == null) {
        break missingId;
      }

      id = R.id.guideline_v25;
      Guideline guidelineV25 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV25 == null) {
        break missingId;
      }

      id = R.id.guideline_v95;
      Guideline guidelineV95 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV95 == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      AppCompatImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayoutCompat navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.upgrade_body;
      AppCompatTextView upgradeBody = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBody == null) {
        break missingId;
      }

      id = R.id.upgradeHeader;
      AppCompatTextView upgradeHeader = ViewBindings.findChildViewById(rootView, id);
      if (upgradeHeader == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a CoordinatorLayout; any other root type throws
      // ClassCastException here after every child was found.
      return new FragmentBreachMonitorUpgradeBinding((CoordinatorLayout) rootView,
          activitySummaryToolbar, appBarLayout, btnUpgrade, collapsingToolbar, expandedTitle,
          guidelineH1, guidelineV0, guidelineV005, guidelineV100, guidelineV25, guidelineV95,
          ivBackNavigationArrow, navigationParent, nestedScrollView, upgradeBody, upgradeHeader);
    }
    // getResourceName gives the symbolic name of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller never receives a partial binding; a missing child always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
