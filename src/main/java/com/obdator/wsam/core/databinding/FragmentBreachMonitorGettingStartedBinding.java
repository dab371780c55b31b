/*
 * Binds the views of the breach-monitor getting-started layout to typed fields, so callers can
 * reach the toolbar, titles, back arrow, image, description, three line and description text pairs
 * and the get-started button without their own lookups. Either inflate overload inflates the
 * layout and passes the resulting view to bind. bind finds each required child by ID and either
 * builds the instance through the private constructor or throws at the first absent view. The
 * CoordinatorLayout root and all fifteen child references are final and set once at construction.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdator.wsam.core.R;

/**
 * An instance can only be obtained through bind, so every public field is already non-null once a
 * caller holds one.
 */
public final class FragmentBreachMonitorGettingStartedBinding implements ViewBinding {
  /**
   * The layout's top view, exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatTextView breachMonitorDescription;

  @NonNull
  public final Toolbar breachMonitorToolbar;

  @NonNull
  public final AppCompatButton btnGetStarted;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView expandedTitle;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final ImageView ivBreachMonitor;

  @NonNull
  public final LinearLayout navigationParent;

  /**
   * Each of the three line views pairs with the matching Desc view below, and each of the six is
   * resolved by its own ID in bind.
   */
  @NonNull
  public final AppCompatTextView tvFirstLine;

  @NonNull
  public final AppCompatTextView tvFirstLineDesc;

  @NonNull
  public final AppCompatTextView tvSecondLine;

  @NonNull
  public final AppCompatTextView tvSecondLineDesc;

  @NonNull
  public final AppCompatTextView tvThirdLine;

  @NonNull
  public final AppCompatTextView tvThirdLineDesc;

  /**
   * Private so that construction goes only through bind, after every argument has been found. The
   * constructor only assigns references and does not touch the views.
   */
  private FragmentBreachMonitorGettingStartedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AppCompatTextView breachMonitorDescription,
      @NonNull Toolbar breachMonitorToolbar, @NonNull AppCompatButton btnGetStarted,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView expandedTitle,
      @NonNull ImageView ivBackNavigationArrow, @NonNull ImageView ivBreachMonitor,
      @NonNull LinearLayout navigationParent, @NonNull AppCompatTextView tvFirstLine,
      @NonNull AppCompatTextView tvFirstLineDesc, @NonNull AppCompatTextView tvSecondLine,
      @NonNull AppCompatTextView tvSecondLineDesc, @NonNull AppCompatTextView tvThirdLine,
      @NonNull AppCompatTextView tvThirdLineDesc) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.breachMonitorDescription = breachMonitorDescription;
    this.breachMonitorToolbar = breachMonitorToolbar;
    this.btnGetStarted = btnGetStarted;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedTitle = expandedTitle;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivBreachMonitor = ivBreachMonitor;
    this.navigationParent = navigationParent;
    this.tvFirstLine = tvFirstLine;
    this.tvFirstLineDesc = tvFirstLineDesc;
    this.tvSecondLine = tvSecondLine;
    this.tvSecondLineDesc = tvSecondLineDesc;
    this.tvThirdLine = tvThirdLine;
    this.tvThirdLineDesc = tvThirdLineDesc;
  }

  /**
   * The CoordinatorLayout return type narrows the View declared by ViewBinding, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * For callers with no container: it passes a null parent and false, so the root gets no layout
   * params from a parent and stays detached.
   */
  @NonNull
  public static FragmentBreachMonitorGettingStartedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBreachMonitorGettingStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // is false here so that the returned view is always the layout root and attachment happens
    // explicitly below.
    View root = inflater.inflate(R.layout.fragment_breach_monitor_getting_started, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException, so
      // callers that attach must supply a container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBreachMonitorGettingStartedBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last assigned value survives a break and
    // identifies the view that was not found.
    int id;
    // Each step sets id before its lookup and breaks on null. The block ends in a return, so
    // reaching the code after it means a lookup failed. Lookup order decides which ID is reported:
    // if both the toolbar and the button are absent, the toolbar's ID is named, because it is
    // checked first.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches beneath rootView rather than rootView itself, and yields null
      // instead of throwing when nothing matches.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.breachMonitorDescription;
      AppCompatTextView breachMonitorDescription = ViewBindings.findChildViewById(rootView, id);
      if (breachMonitorDescription == null) {
        break missingId;
      }

      id = R.id.breachMonitorToolbar;
      Toolbar breachMonitorToolbar = ViewBindings.findChildViewById(rootView, id);
      if (breachMonitorToolbar == null) {
        break missingId;
      }

      id = R.id.btn_get_started;
      AppCompatButton btnGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStarted == null) {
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

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivBreachMonitor;
      ImageView ivBreachMonitor = ViewBindings.findChildViewById(rootView, id);
      if (ivBreachMonitor == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayout navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.tv_firstLine;
      AppCompatTextView tvFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstLine == null) {
        break missingId;
      }

      id = R.id.tv_firstLineDesc;
      AppCompatTextView tvFirstLineDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstLineDesc == null) {
        break missingId;
      }

      id = R.id.tv_secondLine;
      AppCompatTextView tvSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondLine == null) {
        break missingId;
      }

      id = R.id.tv_secondLineDesc;
      AppCompatTextView tvSecondLineDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondLineDesc == null) {
        break missingId;
      }

      id = R.id.tv_thirdLine;
      AppCompatTextView tvThirdLine = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdLine == null) {
        break missingId;
      }

      id = R.id.tv_thirdLineDesc;
      AppCompatTextView tvThirdLineDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdLineDesc == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a CoordinatorLayout fails here
      // with ClassCastException even after every child was found.
      return new FragmentBreachMonitorGettingStartedBinding((CoordinatorLayout) rootView,
          appBarLayout, breachMonitorDescription, breachMonitorToolbar, btnGetStarted,
          collapsingToolbar, expandedTitle, ivBackNavigationArrow, ivBreachMonitor,
          navigationParent, tvFirstLine, tvFirstLineDesc, tvSecondLine, tvSecondLineDesc,
          tvThirdLine, tvThirdLineDesc);
    }
    // Turns the numeric ID back into its resource name, so the message names the absent view
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partially bound instance is ever returned; the caller gets this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
