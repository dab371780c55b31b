/*
 * Binds the fragment_threats layout: inflate creates the view tree, and bind looks up five
 * children (a divider, a swipe-refresh container, a threat list and two text views) and then
 * builds the binding around a ConstraintLayout root. The references are final and set once, and a
 * missing child stops bind with an exception that names its id.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentThreatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying this id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final SwipeRefreshLayout refreshLay;

  @NonNull
  public final RecyclerView threatList;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvNoThreats;

  private FragmentThreatsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull SwipeRefreshLayout refreshLay, @NonNull RecyclerView threatList,
      @NonNull AppCompatTextView tvCount, @NonNull AppCompatTextView tvNoThreats) {
    this.rootView = rootView;
    this.divider = divider;
    this.refreshLay = refreshLay;
    this.threatList = threatList;
    this.tvCount = tvCount;
    this.tvNoThreats = tvNoThreats;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThreatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_threats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThreatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first failed lookup breaks out with id still set to the missing view's id, and the
    // return inside runs only when all five are found.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.refresh_lay;
      SwipeRefreshLayout refreshLay = ViewBindings.findChildViewById(rootView, id);
      if (refreshLay == null) {
        break missingId;
      }

      id = R.id.threat_list;
      RecyclerView threatList = ViewBindings.findChildViewById(rootView, id);
      if (threatList == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvNoThreats;
      AppCompatTextView tvNoThreats = ViewBindings.findChildViewById(rootView, id);
      if (tvNoThreats == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; another root type throws
      // a ClassCastException.
      return new FragmentThreatsBinding((ConstraintLayout) rootView, divider, refreshLay,
          threatList, tvCount, tvNoThreats);
    }
    // Converts the int id to its resource name so the failure names the missing entry, such as
    // tvNoThreats.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
