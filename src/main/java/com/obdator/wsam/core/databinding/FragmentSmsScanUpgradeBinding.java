/*
 * Binds the views of the fragment_sms_scan_upgrade layout to typed final fields so callers can
 * reach them without their own lookups. Either inflate overload turns the layout resource into a
 * view tree and hands it to bind, which finds sixteen child views by id and passes them, with the
 * root, to the private constructor. Code that already holds an inflated tree can call bind
 * directly. A binding keeps no state beyond these references, all fixed at construction, and the
 * first required view that bind cannot find stops construction with an exception naming its id.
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

public final class FragmentSmsScanUpgradeBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed only through getRoot; bind requires it to
   * be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field is set once by the constructor, and bind returns only after every lookup
   * succeeds, so none is null on a returned binding.
   */
  @NonNull
  public final AppCompatTextView activityReportUpgradeBody;

  @NonNull
  public final Toolbar activitySummaryToolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final AppCompatTextView expandedTitle;

  @NonNull
  public final AppCompatButton goToMyAccount;

  /**
   * The six guideline fields hold layout markers from the tree; they are looked up and checked
   * like the visible views, so removing one from the layout makes bind fail.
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
  public final AppCompatTextView reportUpgradeHeader;

  /**
   * Private so that every instance comes from bind, which has already checked that each argument
   * was found; the constructor only stores the references.
   */
  private FragmentSmsScanUpgradeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView activityReportUpgradeBody, @NonNull Toolbar activitySummaryToolbar,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull AppCompatTextView expandedTitle, @NonNull AppCompatButton goToMyAccount,
      @NonNull Guideline guidelineH1, @NonNull Guideline guidelineV0,
      @NonNull Guideline guidelineV005, @NonNull Guideline guidelineV100,
      @NonNull Guideline guidelineV25, @NonNull Guideline guidelineV95,
      @NonNull AppCompatImageView ivBackNavigationArrow, @NonNull LinearLayoutCompat navigationParent,
      @NonNull NestedScrollView nestedScrollView, @NonNull AppCompatTextView reportUpgradeHeader) {
    this.rootView = rootView;
    this.activityReportUpgradeBody = activityReportUpgradeBody;
    this.activitySummaryToolbar = activitySummaryToolbar;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedTitle = expandedTitle;
    this.goToMyAccount = goToMyAccount;
    this.guidelineH1 = guidelineH1;
    this.guidelineV0 = guidelineV0;
    this.guidelineV005 = guidelineV005;
    this.guidelineV100 = guidelineV100;
    this.guidelineV25 = guidelineV25;
    this.guidelineV95 = guidelineV95;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
    this.nestedScrollView = nestedScrollView;
    this.reportUpgradeHeader = reportUpgradeHeader;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same view that was passed to bind, so a fragment can hand it back as its content
    // view.
    return rootView;
  }

  @NonNull
  public static FragmentSmsScanUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsScanUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are generated for that container, while
    // attaching is always left to the step below by passing false here.
    View root = inflater.inflate(R.layout.fragment_sms_scan_upgrade, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a layout with a missing view can already sit inside the
    // parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static FragmentSmsScanUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id; the return inside is reached only when all sixteen lookups succeed, so reaching the code
    // after the block always means a lookup failed.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so if several views are missing
      // only the first in this sequence is named.
      id = R.id.activity_report_upgrade_body;
      // The typed local makes Java cast the found view, so a view with this id but an unrelated
      // class fails with a ClassCastException rather than a null.
      AppCompatTextView activityReportUpgradeBody = ViewBindings.findChildViewById(rootView, id);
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
      AppCompatTextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.go_to_my_account;
      AppCompatButton goToMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (goToMyAccount == null) {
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

      id = R.id.reportUpgradeHeader;
      AppCompatTextView reportUpgradeHeader = ViewBindings.findChildViewById(rootView, id);
      if (reportUpgradeHeader == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a CoordinatorLayout; any other root type
      // throws a ClassCastException here.
      return new FragmentSmsScanUpgradeBinding((CoordinatorLayout) rootView,
          activityReportUpgradeBody, activitySummaryToolbar, appBarLayout, collapsingToolbar,
          expandedTitle, goToMyAccount, guidelineH1, guidelineV0, guidelineV005, guidelineV100,
          guidelineV25, guidelineV95, ivBackNavigationArrow, navigationParent, nestedScrollView,
          reportUpgradeHeader);
    }
    // getResourceName turns the recorded int id into its full resource name, so the message names
    // the entry, for example guideline_v25, instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException signals a layout that does not match this binding, not a null
    // argument from the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
