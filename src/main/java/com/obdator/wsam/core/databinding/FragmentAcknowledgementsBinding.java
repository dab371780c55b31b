/*
 * Binds the fragment_acknowledgements layout: a progress bar, a WebView, an AppBarLayout, a
 * back-arrow image and a linear layout, under a CoordinatorLayout root. inflate builds the view
 * tree and passes its root to bind, and bind also accepts a root inflated elsewhere. bind casts
 * the root first, then looks up each child by id, throwing for the first one missing. Only a
 * complete set reaches the private constructor, so all public fields of a returned binding are
 * non-null, and the root appears both through getRoot and acknowledgementsLayoutRoot.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.obdator.wsam.core.R;

public final class FragmentAcknowledgementsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView, assigned by casting the root in bind.
   */
  @NonNull
  public final CoordinatorLayout acknowledgementsLayoutRoot;

  @NonNull
  public final ProgressBar acknowledgementsProgressBar;

  @NonNull
  public final WebView acknowledgementsWebView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final LinearLayout navigationParent;

  private FragmentAcknowledgementsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout acknowledgementsLayoutRoot,
      @NonNull ProgressBar acknowledgementsProgressBar, @NonNull WebView acknowledgementsWebView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView ivBackNavigationArrow,
      @NonNull LinearLayout navigationParent) {
    this.rootView = rootView;
    this.acknowledgementsLayoutRoot = acknowledgementsLayoutRoot;
    this.acknowledgementsProgressBar = acknowledgementsProgressBar;
    this.acknowledgementsWebView = acknowledgementsWebView;
    this.appBarLayout = appBarLayout;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcknowledgementsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcknowledgementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the return value is this layout's root, not parent.
    View root = inflater.inflate(R.layout.fragment_acknowledgements, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcknowledgementsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each null lookup breaks to the throw after this block. The return inside is reached only
    // when all five children are found.
    missingId: {
      // The cast comes before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException before any child is searched. Java allows id to be still unassigned
      // here because no break happens before the first lookup.
      CoordinatorLayout acknowledgementsLayoutRoot = (CoordinatorLayout) rootView;

      id = R.id.acknowledgementsProgressBar;
      ProgressBar acknowledgementsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (acknowledgementsProgressBar == null) {
        break missingId;
      }

      id = R.id.acknowledgementsWebView;
      WebView acknowledgementsWebView = ViewBindings.findChildViewById(rootView, id);
      if (acknowledgementsWebView == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      // Typed with the Material components AppBarLayout. A view with this id of another class
      // throws ClassCastException at this assignment.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayout navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      // Casts rootView again for the private root field, so both root fields hold the same view.
      return new FragmentAcknowledgementsBinding((CoordinatorLayout) rootView,
          acknowledgementsLayoutRoot, acknowledgementsProgressBar, acknowledgementsWebView,
          appBarLayout, ivBackNavigationArrow, navigationParent);
    }
    // Maps the id of the failed lookup to a package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of bind and inflate need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
