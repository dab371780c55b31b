/*
 * Binds the fragment_app_threat layout: bind looks up a divider, an included empty-list layout, a
 * switch and a RecyclerView under a ConstraintLayout root. The inflate overloads feed freshly
 * built trees into bind. A binding exists only when every required view was found; otherwise bind
 * throws naming the first missing id.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentAppThreatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * Holds the binding of an included layout, created in bind from the include's root view.
   */
  @NonNull
  public final NoUnblockedItemsBinding emptyDismissedList;

  @NonNull
  public final SwitchCompat showActiveFilter;

  @NonNull
  public final RecyclerView threatList;

  private FragmentAppThreatBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull NoUnblockedItemsBinding emptyDismissedList, @NonNull SwitchCompat showActiveFilter,
      @NonNull RecyclerView threatList) {
    this.rootView = rootView;
    this.divider = divider;
    this.emptyDismissedList = emptyDismissedList;
    this.showActiveFilter = showActiveFilter;
    this.threatList = threatList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppThreatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppThreatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout root, not parent, comes back for bind. parent
    // only supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_app_threat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppThreatBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.empty_dismissed_list;
      View emptyDismissedList = ViewBindings.findChildViewById(rootView, id);
      if (emptyDismissedList == null) {
        break missingId;
      }
      // Wrapping happens after the null check, so an absent include is reported under
      // R.id.empty_dismissed_list.
      NoUnblockedItemsBinding binding_emptyDismissedList = NoUnblockedItemsBinding.bind(emptyDismissedList);

      id = R.id.show_active_filter;
      SwitchCompat showActiveFilter = ViewBindings.findChildViewById(rootView, id);
      if (showActiveFilter == null) {
        break missingId;
      }

      id = R.id.threat_list;
      RecyclerView threatList = ViewBindings.findChildViewById(rootView, id);
      if (threatList == null) {
        break missingId;
      }

      // The cast assumes the root of the tree is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentAppThreatBinding((ConstraintLayout) rootView, divider,
          binding_emptyDismissedList, showActiveFilter, threatList);
    }
    // For example, if only the switch is absent, the divider and the include are found first and
    // the message names R.id.show_active_filter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
