/*
 * Holds typed references to the views of the dialog_keycodes_with_expiry layout: two guidelines, a
 * close image, a RecyclerView, a text view, a relative layout and a plain view, all under a
 * ConstraintLayout root. inflate builds the view tree and passes its root to bind, and bind can
 * also take a root that was inflated elsewhere. bind looks up every child by id and throws at the
 * first one that is absent. Only when all are found does it call the private constructor, so each
 * public field of a returned binding is non-null.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class DialogKeycodesWithExpiryBinding implements ViewBinding {
  /**
   * The view bind received, cast to the ConstraintLayout type imported here, and the value getRoot
   * returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final RecyclerView keycodesRecyclerView;

  @NonNull
  public final AppCompatTextView textConfirmBody;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private DialogKeycodesWithExpiryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull AppCompatImageView ivClose, @NonNull RecyclerView keycodesRecyclerView,
      @NonNull AppCompatTextView textConfirmBody, @NonNull RelativeLayout topLayout,
      @NonNull View view) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.ivClose = ivClose;
    this.keycodesRecyclerView = keycodesRecyclerView;
    this.textConfirmBody = textConfirmBody;
    this.topLayout = topLayout;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is attached nowhere.
   */
  @NonNull
  public static DialogKeycodesWithExpiryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKeycodesWithExpiryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false. With true, the inflater would return parent instead of the
    // layout's own root, which bind needs. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_keycodes_with_expiry, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast at construction throws ClassCastException
   * after all seven lookups have passed.
   */
  @NonNull
  public static DialogKeycodesWithExpiryBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // A null lookup breaks out of this block to the throw, so the return inside runs only when all
    // seven children exist. Lookups stop at the first miss: with both iv_close and view absent,
    // only iv_close is reported.
    missingId: {
      id = R.id.guideline_end;
      // The lookup result is cast to the variable's type. A view with this id but another class
      // fails here with ClassCastException rather than reaching the throw.
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.keycodesRecyclerView;
      RecyclerView keycodesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (keycodesRecyclerView == null) {
        break missingId;
      }

      id = R.id.textConfirmBody;
      AppCompatTextView textConfirmBody = ViewBindings.findChildViewById(rootView, id);
      if (textConfirmBody == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new DialogKeycodesWithExpiryBinding((ConstraintLayout) rootView, guidelineEnd,
          guidelineStart, ivClose, keycodesRecyclerView, textConfirmBody, topLayout, view);
    }
    // Gives the full package:type/entry name of the id the failed lookup left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
