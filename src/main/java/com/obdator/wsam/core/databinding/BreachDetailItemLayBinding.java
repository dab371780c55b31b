/*
 * Holds typed references to the views of breach_detail_item_lay: an image view, an action button
 * and seven text views. inflate produces the root and hands it to bind. bind looks up the nine
 * children in a fixed order and constructs the binding only when all are found. Otherwise it
 * throws a NullPointerException carrying the name of the first missing resource.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class BreachDetailItemLayBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to the ConstraintLayout type imported above and handed back by
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView7;

  @NonNull
  public final AppCompatButton btnBreachAction;

  @NonNull
  public final AppCompatImageView ivBreach;

  @NonNull
  public final AppCompatTextView tvBreachDetail;

  @NonNull
  public final AppCompatTextView tvBreachName;

  @NonNull
  public final AppCompatTextView tvBreachedDate;

  @NonNull
  public final AppCompatTextView tvCompromisedData;

  @NonNull
  public final AppCompatTextView tvDomainName;

  @NonNull
  public final AppCompatTextView tvTapHere;

  /**
   * Seven of the nine child parameters are AppCompatTextView, so arguments placed in the wrong
   * position still compile and silently bind the wrong views. The order here must match the call
   * at the end of bind.
   */
  private BreachDetailItemLayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView7, @NonNull AppCompatButton btnBreachAction,
      @NonNull AppCompatImageView ivBreach, @NonNull AppCompatTextView tvBreachDetail,
      @NonNull AppCompatTextView tvBreachName, @NonNull AppCompatTextView tvBreachedDate,
      @NonNull AppCompatTextView tvCompromisedData, @NonNull AppCompatTextView tvDomainName,
      @NonNull AppCompatTextView tvTapHere) {
    this.rootView = rootView;
    this.appCompatTextView7 = appCompatTextView7;
    this.btnBreachAction = btnBreachAction;
    this.ivBreach = ivBreach;
    this.tvBreachDetail = tvBreachDetail;
    this.tvBreachName = tvBreachName;
    this.tvBreachedDate = tvBreachedDate;
    this.tvCompromisedData = tvCompromisedData;
    this.tvDomainName = tvDomainName;
    this.tvTapHere = tvTapHere;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreachDetailItemLayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot create layout parameters for the root, and the new view
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreachDetailItemLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root itself comes back for bind. Asking the
    // inflater to attach would return the parent instead.
    View root = inflater.inflate(R.layout.breach_detail_item_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BreachDetailItemLayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, and a null result breaks to the error path with id left on
    // the failed resource.
    missingId: {
      id = R.id.appCompatTextView7;
      AppCompatTextView appCompatTextView7 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView7 == null) {
        break missingId;
      }

      id = R.id.btnBreachAction;
      AppCompatButton btnBreachAction = ViewBindings.findChildViewById(rootView, id);
      if (btnBreachAction == null) {
        break missingId;
      }

      id = R.id.ivBreach;
      AppCompatImageView ivBreach = ViewBindings.findChildViewById(rootView, id);
      if (ivBreach == null) {
        break missingId;
      }

      id = R.id.tvBreachDetail;
      AppCompatTextView tvBreachDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvBreachDetail == null) {
        break missingId;
      }

      id = R.id.tvBreachName;
      AppCompatTextView tvBreachName = ViewBindings.findChildViewById(rootView, id);
      if (tvBreachName == null) {
        break missingId;
      }

      id = R.id.tvBreachedDate;
      AppCompatTextView tvBreachedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBreachedDate == null) {
        break missingId;
      }

      id = R.id.tvCompromisedData;
      AppCompatTextView tvCompromisedData = ViewBindings.findChildViewById(rootView, id);
      if (tvCompromisedData == null) {
        break missingId;
      }

      id = R.id.tvDomainName;
      AppCompatTextView tvDomainName = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainName == null) {
        break missingId;
      }

      id = R.id.tvTapHere;
      AppCompatTextView tvTapHere = ViewBindings.findChildViewById(rootView, id);
      if (tvTapHere == null) {
        break missingId;
      }

      // The root is cast only here, after all nine children are found, so a root of another class
      // fails with a ClassCastException at this point.
      return new BreachDetailItemLayBinding((ConstraintLayout) rootView, appCompatTextView7,
          btnBreachAction, ivBreach, tvBreachDetail, tvBreachName, tvBreachedDate,
          tvCompromisedData, tvDomainName, tvTapHere);
    }
    // Example: if tvDomainName is missing, the first seven lookups have passed, id is
    // R.id.tvDomainName, tvTapHere is never searched, and the message names tvDomainName's full
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
