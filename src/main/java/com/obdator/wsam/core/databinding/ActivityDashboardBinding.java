/*
 * Binds the activity_dashboard layout: a LinearLayoutCompat root holding one required
 * FragmentContainerView. inflate builds the tree, and bind checks for that child and wraps both in
 * a binding.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FragmentContainerView dashboardNavHostFragment;

  private ActivityDashboardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FragmentContainerView dashboardNavHostFragment) {
    this.rootView = rootView;
    this.dashboardNavHostFragment = dashboardNavHostFragment;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root rather than parent; attaching, if asked,
    // happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // With only one required child, no labelled block is used. A missing container throws at once,
    // and the message names the dashboard_nav_host_fragment id.
    int id = R.id.dashboard_nav_host_fragment;
    FragmentContainerView dashboardNavHostFragment = ViewBindings.findChildViewById(rootView, id);
    if (dashboardNavHostFragment == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast assumes the layout root is a LinearLayoutCompat; any other root type throws
    // ClassCastException.
    return new ActivityDashboardBinding((LinearLayoutCompat) rootView, dashboardNavHostFragment);
  }
}
