/*
 * Binds the fragment_breach_monitor_add_email layout, whose root is a ConstraintLayout, exposing
 * its children and the included add-email layout as final fields. inflate creates the tree and
 * hands it to bind. bind resolves seven ids in order and wraps addEmailLayout in
 * AddEmailLayoutBinding, so the included layout's inner views are reached through that nested
 * object. If any lookup returns null, it throws with the name of the first missing id.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentBreachMonitorAddEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a view: its fields reach into the included layout rather than into this
   * layout's direct ids.
   */
  @NonNull
  public final AddEmailLayoutBinding addEmailLayout;

  @NonNull
  public final AppCompatTextView appCompatTextView3;

  /**
   * Guidelines are required like any other view. Removing one from the layout makes bind fail even
   * if nothing reads the field.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final LinearLayoutCompat navigationParent;

  @NonNull
  public final ScrollView scrollView2;

  private FragmentBreachMonitorAddEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AddEmailLayoutBinding addEmailLayout,
      @NonNull AppCompatTextView appCompatTextView3, @NonNull Guideline guideline4,
      @NonNull Guideline guidelineStart, @NonNull ImageView ivBackNavigationArrow,
      @NonNull LinearLayoutCompat navigationParent, @NonNull ScrollView scrollView2) {
    this.rootView = rootView;
    this.addEmailLayout = addEmailLayout;
    this.appCompatTextView3 = appCompatTextView3;
    this.guideline4 = guideline4;
    this.guidelineStart = guidelineStart;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
    this.scrollView2 = scrollView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBreachMonitorAddEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBreachMonitorAddEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. The view is added to it below
    // when attachToParent is true, which then needs a non-null parent or parent.addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_breach_monitor_add_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBreachMonitorAddEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addEmailLayout;
      View addEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (addEmailLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so whatever AddEmailLayoutBinding.bind checks inside
      // the included layout is checked before appCompatTextView3 is searched.
      AddEmailLayoutBinding binding_addEmailLayout = AddEmailLayoutBinding.bind(addEmailLayout);

      id = R.id.appCompatTextView3;
      AppCompatTextView appCompatTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView3 == null) {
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

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast requires the layout's top element
      // to be a ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentBreachMonitorAddEmailBinding((ConstraintLayout) rootView,
          binding_addEmailLayout, appCompatTextView3, guideline4, guidelineStart,
          ivBackNavigationArrow, navigationParent, scrollView2);
    }
    // Turns the id of the failing lookup into its resource name so the exception text identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
