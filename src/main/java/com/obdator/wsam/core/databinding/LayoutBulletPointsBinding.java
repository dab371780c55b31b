package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Binds layout_bullet_points,
       the welcome screen's list included by fragment_welcome; the fourth row is
 * shown to upgrading users only.
 */
public final class LayoutBulletPointsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView welcomeBulletPoint1Text;

  @NonNull
  public final TextView welcomeBulletPoint2Text;

  @NonNull
  public final TextView welcomeBulletPoint3Text;

  @NonNull
  public final TextView welcomeBulletPoint4Text;

  @NonNull
  public final LinearLayout welcomeBulletPointRow4;

  private LayoutBulletPointsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView welcomeBulletPoint1Text, @NonNull TextView welcomeBulletPoint2Text,
      @NonNull TextView welcomeBulletPoint3Text, @NonNull TextView welcomeBulletPoint4Text,
      @NonNull LinearLayout welcomeBulletPointRow4) {
    this.rootView = rootView;
    this.welcomeBulletPoint1Text = welcomeBulletPoint1Text;
    this.welcomeBulletPoint2Text = welcomeBulletPoint2Text;
    this.welcomeBulletPoint3Text = welcomeBulletPoint3Text;
    this.welcomeBulletPoint4Text = welcomeBulletPoint4Text;
    this.welcomeBulletPointRow4 = welcomeBulletPointRow4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBulletPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws.
   */
  @NonNull
  public static LayoutBulletPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bullet_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing child, in field order. rootView must be a
   * LinearLayout, or the cast fails.
   */
  @NonNull
  public static LayoutBulletPointsBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.welcomeBulletPoint1Text;
      TextView welcomeBulletPoint1Text = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBulletPoint1Text == null) {
        break missingId;
      }

      id = R.id.welcomeBulletPoint2Text;
      TextView welcomeBulletPoint2Text = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBulletPoint2Text == null) {
        break missingId;
      }

      id = R.id.welcomeBulletPoint3Text;
      TextView welcomeBulletPoint3Text = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBulletPoint3Text == null) {
        break missingId;
      }

      id = R.id.welcomeBulletPoint4Text;
      TextView welcomeBulletPoint4Text = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBulletPoint4Text == null) {
        break missingId;
      }

      id = R.id.welcomeBulletPointRow4;
      LinearLayout welcomeBulletPointRow4 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBulletPointRow4 == null) {
        break missingId;
      }

      return new LayoutBulletPointsBinding((LinearLayout) rootView, welcomeBulletPoint1Text,
          welcomeBulletPoint2Text, welcomeBulletPoint3Text, welcomeBulletPoint4Text,
          welcomeBulletPointRow4);
    }
    // Only reached via a break; id still holds the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
