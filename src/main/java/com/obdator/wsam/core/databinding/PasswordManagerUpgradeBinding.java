/*
 * Gives typed access to the views of the password_manager_upgrade layout through final fields, so
 * callers need no repeated lookups. Callers either use one of the two inflate methods, which both
 * end in bind, or pass an already inflated root to bind directly. bind searches for each required
 * child by id in a fixed order and throws on the first one it cannot find, so a binding object
 * exists only when every required view was found. bind casts the root to CoordinatorLayout.
 * viewDetailsButton is the only member that may be null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdator.wsam.core.R;

/**
 * Instances come only from bind, because the constructor is private. Every field is final and is
 * set once there.
 */
public final class PasswordManagerUpgradeBinding implements ViewBinding {
  /**
   * This is the root of the inflated layout, returned by getRoot. It is the same object as
   * upgradePasswordManagerRootLayout, since bind passes the one root view for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Guidelines are looked up and required like any other view. Removing one from the layout makes
   * bind throw, even if no code reads the field.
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
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final ImageView ivLastPassLogo;

  @NonNull
  public final ImageView ivPasswordManager;

  @NonNull
  public final TextView lastpassHeader;

  @NonNull
  public final TextView lastpassSetupDescription;

  @NonNull
  public final LinearLayout navigationParent;

  @NonNull
  public final Toolbar passwordManagerToolbar;

  /**
   * This holds the root view itself rather than a child, so it cannot be missing once the cast in
   * bind succeeds.
   */
  @NonNull
  public final CoordinatorLayout upgradePasswordManagerRootLayout;

  /**
   * bind looks this view up without the missing-id check, so it is null when the layout lacks it.
   * Callers must test it before use.
   */
  @Nullable
  public final Button viewDetailsButton;

  /**
   * Stores the views that bind found and does no checks of its own. The non-null guarantees on the
   * fields come only from bind.
   */
  private PasswordManagerUpgradeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull Guideline guidelineH1, @NonNull Guideline guidelineV0,
      @NonNull Guideline guidelineV005, @NonNull Guideline guidelineV100,
      @NonNull Guideline guidelineV25, @NonNull Guideline guidelineV95,
      @NonNull ImageView ivBackNavigationArrow, @NonNull ImageView ivLastPassLogo,
      @NonNull ImageView ivPasswordManager, @NonNull TextView lastpassHeader,
      @NonNull TextView lastpassSetupDescription, @NonNull LinearLayout navigationParent,
      @NonNull Toolbar passwordManagerToolbar,
      @NonNull CoordinatorLayout upgradePasswordManagerRootLayout,
      @Nullable Button viewDetailsButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.guidelineH1 = guidelineH1;
    this.guidelineV0 = guidelineV0;
    this.guidelineV005 = guidelineV005;
    this.guidelineV100 = guidelineV100;
    this.guidelineV25 = guidelineV25;
    this.guidelineV95 = guidelineV95;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivLastPassLogo = ivLastPassLogo;
    this.ivPasswordManager = ivPasswordManager;
    this.lastpassHeader = lastpassHeader;
    this.lastpassSetupDescription = lastpassSetupDescription;
    this.navigationParent = navigationParent;
    this.passwordManagerToolbar = passwordManagerToolbar;
    this.upgradePasswordManagerRootLayout = upgradePasswordManagerRootLayout;
    this.viewDetailsButton = viewDetailsButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent to supply layout params and no
   * attachment.
   */
  @NonNull
  public static PasswordManagerUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false, so the parent only shapes layout params. The root is then
   * added by hand when asked. Passing true with a null parent throws a NullPointerException at
   * addView.
   */
  @NonNull
  public static PasswordManagerUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view equal to the layout's own root. With true, the
    // inflater would return the parent instead, and the cast in bind would no longer get the
    // layout root.
    View root = inflater.inflate(R.layout.password_manager_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If appBarLayout and collapsingToolbar are found but guideline_h1 is not, the third check
   * breaks out with id equal to R.id.guideline_h1. The remaining lookups never run.
   */
  @NonNull
  public static PasswordManagerUpgradeBinding bind(@NonNull View rootView) {
    // Each required lookup records its id so a missing view can be reported by name.
    int id;
    // Falling out of this labeled block through break means a required view was missing. A
    // complete pass returns from inside the block instead.
    missingId: {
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

      id = R.id.ivLastPassLogo;
      ImageView ivLastPassLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLastPassLogo == null) {
        break missingId;
      }

      id = R.id.ivPasswordManager;
      ImageView ivPasswordManager = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordManager == null) {
        break missingId;
      }

      id = R.id.lastpassHeader;
      TextView lastpassHeader = ViewBindings.findChildViewById(rootView, id);
      if (lastpassHeader == null) {
        break missingId;
      }

      id = R.id.lastpass_setup_description;
      TextView lastpassSetupDescription = ViewBindings.findChildViewById(rootView, id);
      if (lastpassSetupDescription == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayout navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.passwordManagerToolbar;
      Toolbar passwordManagerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (passwordManagerToolbar == null) {
        break missingId;
      }

      // The root layout needs no lookup: it is the passed view itself. The cast throws
      // ClassCastException if that root is not a CoordinatorLayout.
      CoordinatorLayout upgradePasswordManagerRootLayout = (CoordinatorLayout) rootView;

      // Optional view: not present in every layout variant.
      Button viewDetailsButton = ViewBindings.findChildViewById(rootView, R.id.viewDetailsButton);

      // The argument order must match the private constructor's parameters. The root is passed
      // twice, once as rootView and once as upgradePasswordManagerRootLayout.
      return new PasswordManagerUpgradeBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbar, guidelineH1, guidelineV0, guidelineV005, guidelineV100, guidelineV25,
          guidelineV95, ivBackNavigationArrow, ivLastPassLogo, ivPasswordManager, lastpassHeader,
          lastpassSetupDescription, navigationParent, passwordManagerToolbar,
          upgradePasswordManagerRootLayout, viewDetailsButton);
    }
    // Only reached after a break. For example, a missing collapsingToolbar leaves id at
    // R.id.collapsingToolbar, and getResourceName yields a name ending in :id/collapsingToolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
