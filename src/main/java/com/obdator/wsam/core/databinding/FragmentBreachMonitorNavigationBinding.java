/*
 * Wraps the breach-monitor navigation layout, whose only referenced view is its CoordinatorLayout
 * root; no child views are looked up. Both inflate overloads inflate the layout and pass it to
 * bind, which checks it for null and casts it.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.obdator.wsam.core.R;

public final class FragmentBreachMonitorNavigationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private FragmentBreachMonitorNavigationBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBreachMonitorNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBreachMonitorNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout params here. If attachToParent is
    // true and the parent is null, addView throws.
    View root = inflater.inflate(R.layout.fragment_breach_monitor_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBreachMonitorNavigationBinding bind(@NonNull View rootView) {
    // The explicit check gives a named NullPointerException before the cast. A non-null view of
    // another type fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentBreachMonitorNavigationBinding((CoordinatorLayout) rootView);
  }
}
