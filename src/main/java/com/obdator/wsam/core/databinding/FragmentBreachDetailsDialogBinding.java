/*
 * Binds the five required children of the fragment_breach_details_dialog layout under a
 * NestedScrollView root: a ViewPager2, an indicator layout, a close button and two text views.
 * inflate builds the tree and delegates to bind. bind looks the ids up in order and either returns
 * a fully populated binding or throws, naming the first id that is absent.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obdator.wsam.core.R;

public final class FragmentBreachDetailsDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ViewPager2 breachDetailsViewPager;

  @NonNull
  public final LinearLayoutCompat indicatorLayout;

  @NonNull
  public final AppCompatImageButton ivClose;

  @NonNull
  public final AppCompatTextView tvPageCount;

  @NonNull
  public final AppCompatTextView tvThreatResolved;

  private FragmentBreachDetailsDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull ViewPager2 breachDetailsViewPager, @NonNull LinearLayoutCompat indicatorLayout,
      @NonNull AppCompatImageButton ivClose, @NonNull AppCompatTextView tvPageCount,
      @NonNull AppCompatTextView tvThreatResolved) {
    this.rootView = rootView;
    this.breachDetailsViewPager = breachDetailsViewPager;
    this.indicatorLayout = indicatorLayout;
    this.ivClose = ivClose;
    this.tvPageCount = tvPageCount;
    this.tvThreatResolved = tvThreatResolved;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBreachDetailsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBreachDetailsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_breach_details_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBreachDetailsDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.breachDetailsViewPager;
      ViewPager2 breachDetailsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (breachDetailsViewPager == null) {
        break missingId;
      }

      id = R.id.indicatorLayout;
      LinearLayoutCompat indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageButton ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvPageCount;
      AppCompatTextView tvPageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPageCount == null) {
        break missingId;
      }

      id = R.id.tvThreatResolved;
      AppCompatTextView tvThreatResolved = ViewBindings.findChildViewById(rootView, id);
      if (tvThreatResolved == null) {
        break missingId;
      }

      // Requires the inflated root to be a NestedScrollView; any other root type fails here with
      // ClassCastException even though every child was found.
      return new FragmentBreachDetailsDialogBinding((NestedScrollView) rootView,
          breachDetailsViewPager, indicatorLayout, ivClose, tvPageCount, tvThreatResolved);
    }
    // Converts the numeric id left by the failing step into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
