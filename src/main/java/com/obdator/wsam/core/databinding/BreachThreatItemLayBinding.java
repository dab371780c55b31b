/*
 * Gives typed access to the views of the breach_threat_item_lay layout. Either inflate overload
 * builds the view tree and hands its root to bind. bind looks up the six child views by id and
 * returns a binding only when all of them are found. bind can also be called directly on a tree
 * that was inflated elsewhere.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Instances are built only through bind, so each public field points at a view that was present
 * under the root when bind ran.
 */
public final class BreachThreatItemLayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView6;

  @NonNull
  public final FrameLayout frameLay;

  @NonNull
  public final AppCompatImageView ivMenu;

  @NonNull
  public final AppCompatTextView tvBreachTitle;

  @NonNull
  public final AppCompatTextView tvCompromisedData;

  @NonNull
  public final AppCompatTextView tvReviewed;

  private BreachThreatItemLayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView6, @NonNull FrameLayout frameLay,
      @NonNull AppCompatImageView ivMenu, @NonNull AppCompatTextView tvBreachTitle,
      @NonNull AppCompatTextView tvCompromisedData, @NonNull AppCompatTextView tvReviewed) {
    this.rootView = rootView;
    this.appCompatTextView6 = appCompatTextView6;
    this.frameLay = frameLay;
    this.ivMenu = ivMenu;
    this.tvBreachTitle = tvBreachTitle;
    this.tvCompromisedData = tvCompromisedData;
    this.tvReviewed = tvReviewed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreachThreatItemLayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to turn them into layout
    // parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreachThreatItemLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Passing parent only lets the inflater make layout parameters
    // that suit it, and the manual addView below does the attaching, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.breach_threat_item_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BreachThreatItemLayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view. For
    // example, if only tvBreachTitle is absent, the first three lookups succeed and id ends as
    // R.id.tvBreachTitle.
    missingId: {
      id = R.id.appCompatTextView6;
      AppCompatTextView appCompatTextView6 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView6 == null) {
        break missingId;
      }

      id = R.id.frameLay;
      FrameLayout frameLay = ViewBindings.findChildViewById(rootView, id);
      if (frameLay == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      AppCompatImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.tvBreachTitle;
      AppCompatTextView tvBreachTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBreachTitle == null) {
        break missingId;
      }

      id = R.id.tvCompromisedData;
      AppCompatTextView tvCompromisedData = ViewBindings.findChildViewById(rootView, id);
      if (tvCompromisedData == null) {
        break missingId;
      }

      id = R.id.tvReviewed;
      AppCompatTextView tvReviewed = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewed == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is the imported ConstraintLayout type.
      return new BreachThreatItemLayBinding((ConstraintLayout) rootView, appCompatTextView6,
          frameLay, ivMenu, tvBreachTitle, tvCompromisedData, tvReviewed);
    }
    // Turns the numeric id into a readable package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
