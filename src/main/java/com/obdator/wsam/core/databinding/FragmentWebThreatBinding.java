/*
 * Binds the fragment_web_threat layout, whose root is the android.support ConstraintLayout, to
 * typed fields. inflate builds the tree and hands its root to bind, which checks each id in a
 * fixed order. Two children are included sub-layouts, so bind wraps each one in its own binding
 * class rather than storing the raw view. The RecyclerView, result count text, dismissed-items
 * switch and divider are stored as plain views. Callers reach the empty-state sub-layouts through
 * those nested binding objects.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentWebThreatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * A nested binding, not a view, built from the child found under empty_dismissed_list; the views
   * inside that sub-layout are reached through its own fields.
   */
  @NonNull
  public final NoUnblockedItemsBinding emptyDismissedList;

  /**
   * Nested binding for the child under empty_webThreat_list, built the same way as
   * emptyDismissedList.
   */
  @NonNull
  public final NoThreatWebsitesBinding emptyWebThreatList;

  @NonNull
  public final TextView resultCount;

  @NonNull
  public final SwitchCompat showDismissedFilter;

  @NonNull
  public final RecyclerView webThreatLists;

  /**
   * Private; only bind creates instances, after both nested bindings have been built.
   */
  private FragmentWebThreatBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull NoUnblockedItemsBinding emptyDismissedList,
      @NonNull NoThreatWebsitesBinding emptyWebThreatList, @NonNull TextView resultCount,
      @NonNull SwitchCompat showDismissedFilter, @NonNull RecyclerView webThreatLists) {
    this.rootView = rootView;
    this.divider = divider;
    this.emptyDismissedList = emptyDismissedList;
    this.emptyWebThreatList = emptyWebThreatList;
    this.resultCount = resultCount;
    this.showDismissedFilter = showDismissedFilter;
    this.webThreatLists = webThreatLists;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebThreatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root afterwards, so bind always receives the
   * layout root; attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentWebThreatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_threat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebThreatBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so that after any break the message can name the view that
    // was absent.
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
      // The nested bind runs right after the null check and before later ids are looked up, so any
      // failure inside it surfaces before result_count and the rest are checked.
      NoUnblockedItemsBinding binding_emptyDismissedList = NoUnblockedItemsBinding.bind(emptyDismissedList);

      id = R.id.empty_webThreat_list;
      View emptyWebThreatList = ViewBindings.findChildViewById(rootView, id);
      if (emptyWebThreatList == null) {
        break missingId;
      }
      NoThreatWebsitesBinding binding_emptyWebThreatList = NoThreatWebsitesBinding.bind(emptyWebThreatList);

      id = R.id.result_count;
      TextView resultCount = ViewBindings.findChildViewById(rootView, id);
      if (resultCount == null) {
        break missingId;
      }

      id = R.id.show_dismissed_filter;
      SwitchCompat showDismissedFilter = ViewBindings.findChildViewById(rootView, id);
      if (showDismissedFilter == null) {
        break missingId;
      }

      id = R.id.web_threat_lists;
      RecyclerView webThreatLists = ViewBindings.findChildViewById(rootView, id);
      if (webThreatLists == null) {
        break missingId;
      }

      // Casts the root to the android.support ConstraintLayout; a root of any other class,
      // including the androidx one, throws ClassCastException.
      return new FragmentWebThreatBinding((ConstraintLayout) rootView, divider,
          binding_emptyDismissedList, binding_emptyWebThreatList, resultCount, showDismissedFilter,
          webThreatLists);
    }
    // Reached only through a break, when id holds the first id in lookup order whose view was
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
