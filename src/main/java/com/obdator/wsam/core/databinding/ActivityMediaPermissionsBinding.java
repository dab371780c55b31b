/*
 * Binds the activity_media_permissions layout to typed fields for its toolbar, body layout,
 * container, scroll view, title, subheader, three instruction lines, disclaimer, positive button
 * and skip text. inflate turns the layout into a view tree and passes its root to bind. bind
 * searches beneath the root for every required child in a fixed order, and it either builds the
 * binding or throws naming the first absent id. The root is stored twice, as rootView and as
 * activityMediaPermissionsLayout. The fields are set only once, in the private constructor.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class ActivityMediaPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activityMediaPermissionsLayout;

  @NonNull
  public final Toolbar activitySetupToolbar;

  @NonNull
  public final ConstraintLayout layoutMediaPermsBody;

  @NonNull
  public final LinearLayout mediaPermsContainer;

  @NonNull
  public final TextView mediaPermsDisclaimer;

  @NonNull
  public final TextView mediaPermsInstruction1;

  @NonNull
  public final TextView mediaPermsInstruction2;

  @NonNull
  public final TextView mediaPermsInstruction3;

  @NonNull
  public final Button mediaPermsPosBtn;

  @NonNull
  public final ScrollView mediaPermsScrollView;

  @NonNull
  public final TextView mediaPermsSkipView;

  @NonNull
  public final TextView mediaPermsSubheaderView;

  @NonNull
  public final TextView mediaPermsTitleView;

  /**
   * Takes every view already found by bind; the first two arguments arrive as the same root
   * object.
   */
  private ActivityMediaPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityMediaPermissionsLayout,
      @NonNull Toolbar activitySetupToolbar, @NonNull ConstraintLayout layoutMediaPermsBody,
      @NonNull LinearLayout mediaPermsContainer, @NonNull TextView mediaPermsDisclaimer,
      @NonNull TextView mediaPermsInstruction1, @NonNull TextView mediaPermsInstruction2,
      @NonNull TextView mediaPermsInstruction3, @NonNull Button mediaPermsPosBtn,
      @NonNull ScrollView mediaPermsScrollView, @NonNull TextView mediaPermsSkipView,
      @NonNull TextView mediaPermsSubheaderView, @NonNull TextView mediaPermsTitleView) {
    this.rootView = rootView;
    this.activityMediaPermissionsLayout = activityMediaPermissionsLayout;
    this.activitySetupToolbar = activitySetupToolbar;
    this.layoutMediaPermsBody = layoutMediaPermsBody;
    this.mediaPermsContainer = mediaPermsContainer;
    this.mediaPermsDisclaimer = mediaPermsDisclaimer;
    this.mediaPermsInstruction1 = mediaPermsInstruction1;
    this.mediaPermsInstruction2 = mediaPermsInstruction2;
    this.mediaPermsInstruction3 = mediaPermsInstruction3;
    this.mediaPermsPosBtn = mediaPermsPosBtn;
    this.mediaPermsScrollView = mediaPermsScrollView;
    this.mediaPermsSkipView = mediaPermsSkipView;
    this.mediaPermsSubheaderView = mediaPermsSubheaderView;
    this.mediaPermsTitleView = mediaPermsTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout params are not resolved against any container, and
    // the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root, which bind expects, not
    // parent. When attachToParent is true, parent must be non-null for the manual addView.
    View root = inflater.inflate(R.layout.activity_media_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaPermissionsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks out here with id still set to the id being searched, and control
    // skips to the throw. For example, a missing disclaimer leaves id equal to
    // R.id.mediaPermsDisclaimer, so the instruction lines after it are never looked up.
    missingId: {
      // The root is the named layout itself, so it is cast rather than searched for. If the
      // inflated root is not a ConstraintLayout, ClassCastException is thrown before any lookup.
      ConstraintLayout activityMediaPermissionsLayout = (ConstraintLayout) rootView;

      // Lookups follow this fixed order, so when several views are missing only the earliest in
      // the sequence is reported. A missing toolbar, for example, is reported ahead of a missing
      // title.
      id = R.id.activitySetupToolbar;
      Toolbar activitySetupToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activitySetupToolbar == null) {
        break missingId;
      }

      id = R.id.layoutMediaPermsBody;
      ConstraintLayout layoutMediaPermsBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutMediaPermsBody == null) {
        break missingId;
      }

      id = R.id.mediaPermsContainer;
      LinearLayout mediaPermsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsContainer == null) {
        break missingId;
      }

      id = R.id.mediaPermsDisclaimer;
      TextView mediaPermsDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsDisclaimer == null) {
        break missingId;
      }

      id = R.id.mediaPermsInstruction1;
      TextView mediaPermsInstruction1 = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsInstruction1 == null) {
        break missingId;
      }

      id = R.id.mediaPermsInstruction2;
      TextView mediaPermsInstruction2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsInstruction2 == null) {
        break missingId;
      }

      id = R.id.mediaPermsInstruction3;
      TextView mediaPermsInstruction3 = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsInstruction3 == null) {
        break missingId;
      }

      id = R.id.mediaPermsPosBtn;
      Button mediaPermsPosBtn = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsPosBtn == null) {
        break missingId;
      }

      // The scroll view is found by id like the others; its children, such as the container, are
      // reached by the same search beneath the root.
      id = R.id.mediaPermsScrollView;
      ScrollView mediaPermsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsScrollView == null) {
        break missingId;
      }

      id = R.id.mediaPermsSkipView;
      TextView mediaPermsSkipView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsSkipView == null) {
        break missingId;
      }

      id = R.id.mediaPermsSubheaderView;
      TextView mediaPermsSubheaderView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsSubheaderView == null) {
        break missingId;
      }

      id = R.id.mediaPermsTitleView;
      TextView mediaPermsTitleView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPermsTitleView == null) {
        break missingId;
      }

      // activityMediaPermissionsLayout and the cast rootView are the same reference, so swapping
      // the first two arguments still gives both fields the one root view.
      return new ActivityMediaPermissionsBinding(activityMediaPermissionsLayout,
          (ConstraintLayout) rootView, activitySetupToolbar, layoutMediaPermsBody,
          mediaPermsContainer, mediaPermsDisclaimer, mediaPermsInstruction1, mediaPermsInstruction2,
          mediaPermsInstruction3, mediaPermsPosBtn, mediaPermsScrollView, mediaPermsSkipView,
          mediaPermsSubheaderView, mediaPermsTitleView);
    }
    // getResourceName returns the qualified name in package:id/entry form, so the message names
    // the missing view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
