package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Binds layout_root_detection, the rooted-device badge: a warning icon that expands into a line of
 * text.
 */
public final class LayoutRootDetectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView expandText;

  @NonNull
  public final LinearLayout expandableContent;

  @NonNull
  public final LinearLayout expandableLayout;

  @NonNull
  public final LinearLayout mainLay;

  @NonNull
  public final ImageView placeholderIcon;

  private LayoutRootDetectionBinding(@NonNull LinearLayout rootView, @NonNull TextView expandText,
      @NonNull LinearLayout expandableContent, @NonNull LinearLayout expandableLayout,
      @NonNull LinearLayout mainLay, @NonNull ImageView placeholderIcon) {
    this.rootView = rootView;
    this.expandText = expandText;
    this.expandableContent = expandableContent;
    this.expandableLayout = expandableLayout;
    this.mainLay = mainLay;
    this.placeholderIcon = placeholderIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRootDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws.
   */
  @NonNull
  public static LayoutRootDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_root_detection, parent, false);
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
  public static LayoutRootDetectionBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.expandText;
      TextView expandText = ViewBindings.findChildViewById(rootView, id);
      if (expandText == null) {
        break missingId;
      }

      id = R.id.expandableContent;
      LinearLayout expandableContent = ViewBindings.findChildViewById(rootView, id);
      if (expandableContent == null) {
        break missingId;
      }

      id = R.id.expandableLayout;
      LinearLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.mainLay;
      LinearLayout mainLay = ViewBindings.findChildViewById(rootView, id);
      if (mainLay == null) {
        break missingId;
      }

      id = R.id.placeholderIcon;
      ImageView placeholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeholderIcon == null) {
        break missingId;
      }

      return new LayoutRootDetectionBinding((LinearLayout) rootView, expandText, expandableContent,
          expandableLayout, mainLay, placeholderIcon);
    }
    // Only reached via a break; id still holds the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
