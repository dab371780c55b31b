/*
 * Holds typed references to the views of the fragment_reporting_upgrade layout, whose root is a
 * CoordinatorLayout. Callers either inflate the layout through one of the two inflate overloads or
 * pass an already inflated tree to bind. Both paths end in bind, which looks up each required
 * child by id in a fixed order and only then calls the private constructor. The object keeps
 * nothing but final view references, so every field is non-null once construction succeeds. A
 * missing child stops binding with a NullPointerException that names that child's resource id.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdator.wsam.core.R;

public final class FragmentReportingUpgradeBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot. It is the same object as scanReportUpgradeLayoutRoot,
   * because bind casts the root view for both fields.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView activityReportUpgradeBody;

  @NonNull
  public final Toolbar activitySummaryToolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView expandedTitle;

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
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final ImageView ivReports;

  @NonNull
  public final LinearLayout navigationParent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView reportUpgradeHeader;

  /**
   * This field has no lookup of its own: bind fills it with the root view, so it aliases rootView.
   */
  @NonNull
  public final CoordinatorLayout scanReportUpgradeLayoutRoot;

  @NonNull
  public final Button viewDetailsButton;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found. The constructor stores the references without further checks.
   */
  private FragmentReportingUpgradeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activityReportUpgradeBody, @NonNull Toolbar activitySummaryToolbar,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull TextView expandedTitle, @NonNull Guideline guidelineH1,
      @NonNull Guideline guidelineV0, @NonNull Guideline guidelineV005,
      @NonNull Guideline guidelineV100, @NonNull Guideline guidelineV25,
      @NonNull Guideline guidelineV95, @NonNull ImageView ivBackNavigationArrow,
      @NonNull ImageView ivReports, @NonNull LinearLayout navigationParent,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView reportUpgradeHeader,
      @NonNull CoordinatorLayout scanReportUpgradeLayoutRoot, @NonNull Button viewDetailsButton) {
    this.rootView = rootView;
    this.activityReportUpgradeBody = activityReportUpgradeBody;
    this.activitySummaryToolbar = activitySummaryToolbar;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedTitle = expandedTitle;
    this.guidelineH1 = guidelineH1;
    this.guidelineV0 = guidelineV0;
    this.guidelineV005 = guidelineV005;
    this.guidelineV100 = guidelineV100;
    this.guidelineV25 = guidelineV25;
    this.guidelineV95 = guidelineV95;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivReports = ivReports;
    this.navigationParent = navigationParent;
    this.nestedScrollView = nestedScrollView;
    this.reportUpgradeHeader = reportUpgradeHeader;
    this.scanReportUpgradeLayoutRoot = scanReportUpgradeLayoutRoot;
    this.viewDetailsButton = viewDetailsButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportingUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached. The inflater also has no container to
    // resolve the root's layout attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportingUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach. Passing
    // parent still lets the inflater build layout params for the root. Attaching separately below
    // keeps root as the inflated layout itself, rather than the parent that inflate would return
    // when attaching.
    View root = inflater.inflate(R.layout.fragment_reporting_upgrade, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportingUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup break straight to the error path with id still
    // holding the id that failed. Reaching the return inside the block means every lookup
    // succeeded.
    missingId: {
      // Lookups run in this order, so when several views are absent only the first in this
      // sequence is reported. For example, if both the body text and the details button are
      // missing, the message names activity_report_upgrade_body.
      id = R.id.activity_report_upgrade_body;
      TextView activityReportUpgradeBody = ViewBindings.findChildViewById(rootView, id);
      if (activityReportUpgradeBody == null) {
        break missingId;
      }

      id = R.id.activitySummaryToolbar;
      Toolbar activitySummaryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySummaryToolbar == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.expanded_title;
      TextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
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
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivReports;
      ImageView ivReports = ViewBindings.findChildViewById(rootView, id);
      if (ivReports == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayout navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.reportUpgradeHeader;
      TextView reportUpgradeHeader = ViewBindings.findChildViewById(rootView, id);
      if (reportUpgradeHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout. Because it runs
      // before the button lookup, such a root fails this way even when viewDetailsButton is also
      // missing.
      CoordinatorLayout scanReportUpgradeLayoutRoot = (CoordinatorLayout) rootView;

      id = R.id.viewDetailsButton;
      Button viewDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailsButton == null) {
        break missingId;
      }

      // The root is cast again for rootView, so getRoot and scanReportUpgradeLayoutRoot return the
      // same object.
      return new FragmentReportingUpgradeBinding((CoordinatorLayout) rootView,
          activityReportUpgradeBody, activitySummaryToolbar, appBarLayout, collapsingToolbar,
          expandedTitle, guidelineH1, guidelineV0, guidelineV005, guidelineV100, guidelineV25,
          guidelineV95, ivBackNavigationArrow, ivReports, navigationParent, nestedScrollView,
          reportUpgradeHeader, scanReportUpgradeLayoutRoot, viewDetailsButton);
    }
    // Reached only through a break. It turns the remembered id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
