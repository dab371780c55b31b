/*
 * Binds the fragment_breach_monitor_email_list layout under a ConstraintLayout root. The fields
 * cover a RecyclerView, a NestedScrollView, a ProgressBar, a LinearLayoutCompat exposed as
 * btnAddAnotherEmail, back navigation views and two guidelines. inflate builds the tree and passes
 * it to bind. bind looks up nine ids in field order and returns a binding only when every one is
 * found. Otherwise it throws a NullPointerException naming the first missing id, so a caller never
 * receives a binding with a null field.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentBreachMonitorEmailListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView3;

  /**
   * Typed as LinearLayoutCompat rather than a button. If the layout element's type changes, the
   * typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat btnAddAnotherEmail;

  @NonNull
  public final ProgressBar emailListProgress;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final LinearLayoutCompat navigationParent;

  /**
   * The scrolling container is a child here; the root is the ConstraintLayout held in rootView.
   */
  @NonNull
  public final NestedScrollView nestedScrollView2;

  @NonNull
  public final RecyclerView rvEmailAddresses;

  private FragmentBreachMonitorEmailListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView3,
      @NonNull LinearLayoutCompat btnAddAnotherEmail, @NonNull ProgressBar emailListProgress,
      @NonNull Guideline guideline4, @NonNull Guideline guidelineStart,
      @NonNull ImageView ivBackNavigationArrow, @NonNull LinearLayoutCompat navigationParent,
      @NonNull NestedScrollView nestedScrollView2, @NonNull RecyclerView rvEmailAddresses) {
    this.rootView = rootView;
    this.appCompatTextView3 = appCompatTextView3;
    this.btnAddAnotherEmail = btnAddAnotherEmail;
    this.emailListProgress = emailListProgress;
    this.guideline4 = guideline4;
    this.guidelineStart = guidelineStart;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
    this.nestedScrollView2 = nestedScrollView2;
    this.rvEmailAddresses = rvEmailAddresses;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind, narrowing the ViewBinding return type.
    return rootView;
  }

  @NonNull
  public static FragmentBreachMonitorEmailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBreachMonitorEmailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. Attachment is done below by
    // parent.addView, which throws a NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_breach_monitor_email_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBreachMonitorEmailListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appCompatTextView3;
      AppCompatTextView appCompatTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView3 == null) {
        break missingId;
      }

      id = R.id.btnAddAnotherEmail;
      LinearLayoutCompat btnAddAnotherEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAnotherEmail == null) {
        break missingId;
      }

      id = R.id.emailListProgress;
      ProgressBar emailListProgress = ViewBindings.findChildViewById(rootView, id);
      if (emailListProgress == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayoutCompat navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.nestedScrollView2;
      NestedScrollView nestedScrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView2 == null) {
        break missingId;
      }

      id = R.id.rvEmailAddresses;
      RecyclerView rvEmailAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvEmailAddresses == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast requires the layout's top element
      // to be a ConstraintLayout and throws ClassCastException for any other root type.
      return new FragmentBreachMonitorEmailListBinding((ConstraintLayout) rootView,
          appCompatTextView3, btnAddAnotherEmail, emailListProgress, guideline4, guidelineStart,
          ivBackNavigationArrow, navigationParent, nestedScrollView2, rvEmailAddresses);
    }
    // Uses the id assigned just before the failed lookup to build the exception message from its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
