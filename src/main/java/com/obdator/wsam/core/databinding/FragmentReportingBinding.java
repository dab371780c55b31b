/*
 * Binds the fragment_reporting layout, rooted in a CoordinatorLayout, to typed final fields,
 * including two nested bindings for sub-layouts. inflate creates the view tree and delegates to
 * bind. bind looks up each child by id in declaration order and throws a NullPointerException
 * naming the first id it cannot find. For malwareThreats and websiteThreats, the found view is
 * passed to the matching LayoutSummaryReport binding's bind, and the object it returns is stored
 * instead of the view. scanReportLayoutRoot is the root view itself, so it and getRoot return the
 * same object.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * All fields are non-null after construction because bind calls the constructor only once every
 * lookup has succeeded.
 */
public final class FragmentReportingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activitySummaryToolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView expandedTitle;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final ImageView ivReports;

  /**
   * Holds a binding object rather than a view; the views inside that sub-layout are reached
   * through it.
   */
  @NonNull
  public final LayoutSummaryReportMalwareThreatsBinding malwareThreats;

  @NonNull
  public final LinearLayout navigationParent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Filled from the root itself rather than from a lookup, so it is identical to the value getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout scanReportLayoutRoot;

  @NonNull
  public final LayoutSummaryReportWebsiteThreatsBinding websiteThreats;

  /**
   * Private, so instances come only from bind after each argument has passed its null check.
   */
  private FragmentReportingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activitySummaryToolbar, @NonNull AppBarLayout appBarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView expandedTitle,
      @NonNull ImageView ivBackNavigationArrow, @NonNull ImageView ivReports,
      @NonNull LayoutSummaryReportMalwareThreatsBinding malwareThreats,
      @NonNull LinearLayout navigationParent, @NonNull NestedScrollView nestedScrollView,
      @NonNull CoordinatorLayout scanReportLayoutRoot,
      @NonNull LayoutSummaryReportWebsiteThreatsBinding websiteThreats) {
    this.rootView = rootView;
    this.activitySummaryToolbar = activitySummaryToolbar;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedTitle = expandedTitle;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivReports = ivReports;
    this.malwareThreats = malwareThreats;
    this.navigationParent = navigationParent;
    this.nestedScrollView = nestedScrollView;
    this.scanReportLayoutRoot = scanReportLayoutRoot;
    this.websiteThreats = websiteThreats;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout parameters; attaching
    // happens explicitly below.
    View root = inflater.inflate(R.layout.fragment_reporting, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportingBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Order matters for the error: with both appBarLayout and nestedScrollView absent, the
      // message names appBarLayout because it is checked first.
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

      // The field is named expandedTitle, but its view is found under R.id.expanded_title;
      // renaming either side means changing this line.
      id = R.id.expanded_title;
      TextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandedTitle == null) {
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

      id = R.id.malwareThreats;
      // Looked up as a plain View because only the nested binding needs its concrete type; the
      // null check here runs before that bind is given the view.
      View malwareThreats = ViewBindings.findChildViewById(rootView, id);
      if (malwareThreats == null) {
        break missingId;
      }
      // Runs before navigationParent is looked up, so the nested bind is attempted even if a later
      // lookup in this method fails.
      LayoutSummaryReportMalwareThreatsBinding binding_malwareThreats = LayoutSummaryReportMalwareThreatsBinding.bind(malwareThreats);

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

      // This cast sits between lookups but leaves id unchanged; a root that is not a
      // CoordinatorLayout throws a ClassCastException here, before websiteThreats is checked.
      CoordinatorLayout scanReportLayoutRoot = (CoordinatorLayout) rootView;

      id = R.id.websiteThreats;
      View websiteThreats = ViewBindings.findChildViewById(rootView, id);
      if (websiteThreats == null) {
        break missingId;
      }
      LayoutSummaryReportWebsiteThreatsBinding binding_websiteThreats = LayoutSummaryReportWebsiteThreatsBinding.bind(websiteThreats);

      return new FragmentReportingBinding((CoordinatorLayout) rootView, activitySummaryToolbar,
          appBarLayout, collapsingToolbar, expandedTitle, ivBackNavigationArrow, ivReports,
          binding_malwareThreats, navigationParent, nestedScrollView, scanReportLayoutRoot,
          binding_websiteThreats);
    }
    // Only breaks reach this point, so id names the view that was not found; its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
