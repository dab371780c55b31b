/*
 * Binds the password_manager layout, a FrameLayout root with an app bar, a collapsing toolbar, a
 * navigation row, a progress spinner, description texts and two buttons, to typed fields. An
 * inflate overload creates the root and hands it to bind. bind makes fifteen child lookups in a
 * fixed order and then builds the holder. passwordManagerRootLayout is not looked up: it is the
 * root itself, so it and getRoot return the same view. The first absent child aborts with a
 * NullPointerException naming its resource, while a root or child of an unexpected type fails with
 * ClassCastException.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdator.wsam.core.R;

public final class PasswordManagerBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as passwordManagerRootLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button accountPortalButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView expandedTitle;

  @NonNull
  public final TextView getKeyCode;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final ImageView ivPasswordManager;

  @NonNull
  public final ProgressBar keycodeLoadingSpinner;

  @NonNull
  public final TextView lastpassKeycodeDescription;

  @NonNull
  public final TextView lastpassOpenDescription;

  @NonNull
  public final TextView lastpassSetupDescription;

  @NonNull
  public final LinearLayout navigationParent;

  @NonNull
  public final Button openLastPassButton;

  @NonNull
  public final FrameLayout passwordManagerRootLayout;

  @NonNull
  public final Toolbar passwordManagerToolbar;

  /**
   * Takes seventeen parameters, in the same order as the fields; swapping two of the same type,
   * such as the two Buttons or any two TextViews, would still compile but bind the wrong views.
   */
  private PasswordManagerBinding(@NonNull FrameLayout rootView, @NonNull Button accountPortalButton,
      @NonNull AppBarLayout appBarLayout, @NonNull AppCompatTextView appCompatTextView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView expandedTitle,
      @NonNull TextView getKeyCode, @NonNull ImageView ivBackNavigationArrow,
      @NonNull ImageView ivPasswordManager, @NonNull ProgressBar keycodeLoadingSpinner,
      @NonNull TextView lastpassKeycodeDescription, @NonNull TextView lastpassOpenDescription,
      @NonNull TextView lastpassSetupDescription, @NonNull LinearLayout navigationParent,
      @NonNull Button openLastPassButton, @NonNull FrameLayout passwordManagerRootLayout,
      @NonNull Toolbar passwordManagerToolbar) {
    this.rootView = rootView;
    this.accountPortalButton = accountPortalButton;
    this.appBarLayout = appBarLayout;
    this.appCompatTextView = appCompatTextView;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedTitle = expandedTitle;
    this.getKeyCode = getKeyCode;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivPasswordManager = ivPasswordManager;
    this.keycodeLoadingSpinner = keycodeLoadingSpinner;
    this.lastpassKeycodeDescription = lastpassKeycodeDescription;
    this.lastpassOpenDescription = lastpassOpenDescription;
    this.lastpassSetupDescription = lastpassSetupDescription;
    this.navigationParent = navigationParent;
    this.openLastPassButton = openLastPassButton;
    this.passwordManagerRootLayout = passwordManagerRootLayout;
    this.passwordManagerToolbar = passwordManagerToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes produce no layout parameters and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachToParent true requires a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.password_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordManagerBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      // The ids mix camelCase and underscore names (expanded_title, keycode_loading_spinner,
      // lastpass_setup_description); each must match the layout exactly, or bind throws.
      id = R.id.accountPortalButton;
      Button accountPortalButton = ViewBindings.findChildViewById(rootView, id);
      if (accountPortalButton == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      // AppBarLayout and CollapsingToolbarLayout come from the Material library; the layout must
      // use those classes or these assignments throw ClassCastException.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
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

      id = R.id.getKeyCode;
      TextView getKeyCode = ViewBindings.findChildViewById(rootView, id);
      if (getKeyCode == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivPasswordManager;
      ImageView ivPasswordManager = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordManager == null) {
        break missingId;
      }

      id = R.id.keycode_loading_spinner;
      ProgressBar keycodeLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (keycodeLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.lastpassKeycodeDescription;
      TextView lastpassKeycodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (lastpassKeycodeDescription == null) {
        break missingId;
      }

      id = R.id.lastpassOpenDescription;
      TextView lastpassOpenDescription = ViewBindings.findChildViewById(rootView, id);
      if (lastpassOpenDescription == null) {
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

      id = R.id.openLastPassButton;
      Button openLastPassButton = ViewBindings.findChildViewById(rootView, id);
      if (openLastPassButton == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, because findChildViewById looks only among
      // descendants and would not return the root; a root that is not a FrameLayout fails this
      // cast.
      FrameLayout passwordManagerRootLayout = (FrameLayout) rootView;

      // Checked last, so if both openLastPassButton and the toolbar were missing,
      // openLastPassButton is the one named.
      id = R.id.passwordManagerToolbar;
      Toolbar passwordManagerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (passwordManagerToolbar == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; every view is non-null here
      // because each lookup above passed.
      return new PasswordManagerBinding((FrameLayout) rootView, accountPortalButton, appBarLayout,
          appCompatTextView, collapsingToolbar, expandedTitle, getKeyCode, ivBackNavigationArrow,
          ivPasswordManager, keycodeLoadingSpinner, lastpassKeycodeDescription,
          lastpassOpenDescription, lastpassSetupDescription, navigationParent, openLastPassButton,
          passwordManagerRootLayout, passwordManagerToolbar);
    }
    // Reachable only through a break; getResourceName yields the full package:type/entry name, and
    // it throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
