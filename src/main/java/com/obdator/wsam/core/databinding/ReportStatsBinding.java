/*
 * Binds the report_stats layout to typed fields: a ConstraintLayout holding left, center and right
 * sets of count text, indicator image and label text, plus four guidelines. A binding is created
 * only by bind, either called directly on an inflated root or reached through the inflate
 * overloads, which inflate report_stats first. bind requires all thirteen children. The first one
 * not found stops the lookups and raises a NullPointerException carrying that view's resource
 * name.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class ReportStatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each position has a count, an indicator and a text field. All three sets are required alike,
   * so a layout that drops any one of the nine views fails bind.
   */
  @NonNull
  public final TextView centerCount;

  @NonNull
  public final ImageView centerIndicator;

  @NonNull
  public final TextView centerText;

  /**
   * Guidelines only position other views, yet bind requires all four. Deleting one from the layout
   * breaks binding even if no code reads the field.
   */
  @NonNull
  public final Guideline guidelineH0;

  @NonNull
  public final Guideline guidelineH33;

  @NonNull
  public final Guideline guidelineH66;

  @NonNull
  public final Guideline guidelineH99;

  @NonNull
  public final TextView leftCount;

  @NonNull
  public final ImageView leftIndicator;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightCount;

  @NonNull
  public final ImageView rightIndicator;

  @NonNull
  public final TextView rightText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ReportStatsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView centerCount,
      @NonNull ImageView centerIndicator, @NonNull TextView centerText,
      @NonNull Guideline guidelineH0, @NonNull Guideline guidelineH33,
      @NonNull Guideline guidelineH66, @NonNull Guideline guidelineH99,
      @NonNull TextView leftCount, @NonNull ImageView leftIndicator, @NonNull TextView leftText,
      @NonNull TextView rightCount, @NonNull ImageView rightIndicator, @NonNull TextView rightText) {
    this.rootView = rootView;
    this.centerCount = centerCount;
    this.centerIndicator = centerIndicator;
    this.centerText = centerText;
    this.guidelineH0 = guidelineH0;
    this.guidelineH33 = guidelineH33;
    this.guidelineH66 = guidelineH66;
    this.guidelineH99 = guidelineH99;
    this.leftCount = leftCount;
    this.leftIndicator = leftIndicator;
    this.leftText = leftText;
    this.rightCount = rightCount;
    this.rightIndicator = rightIndicator;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment.
   */
  @NonNull
  public static ReportStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is always the layout root that bind
    // expects. A parent passed in only supplies layout params.
    View root = inflater.inflate(R.layout.report_stats, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true. A null parent here throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportStatsBinding bind(@NonNull View rootView) {
    // Each required lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups run center, guidelines, left, right. Leaving the block by break skips the
    // return, so the code after it is reached only with id set to the missing view.
    missingId: {
      id = R.id.centerCount;
      TextView centerCount = ViewBindings.findChildViewById(rootView, id);
      if (centerCount == null) {
        break missingId;
      }

      id = R.id.centerIndicator;
      ImageView centerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (centerIndicator == null) {
        break missingId;
      }

      id = R.id.centerText;
      TextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      id = R.id.guideline_h0;
      Guideline guidelineH0 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH0 == null) {
        break missingId;
      }

      id = R.id.guideline_h33;
      Guideline guidelineH33 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH33 == null) {
        break missingId;
      }

      id = R.id.guideline_h66;
      Guideline guidelineH66 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH66 == null) {
        break missingId;
      }

      id = R.id.guideline_h99;
      Guideline guidelineH99 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH99 == null) {
        break missingId;
      }

      id = R.id.leftCount;
      TextView leftCount = ViewBindings.findChildViewById(rootView, id);
      if (leftCount == null) {
        break missingId;
      }

      id = R.id.leftIndicator;
      ImageView leftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (leftIndicator == null) {
        break missingId;
      }

      id = R.id.leftText;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.rightCount;
      TextView rightCount = ViewBindings.findChildViewById(rootView, id);
      if (rightCount == null) {
        break missingId;
      }

      id = R.id.rightIndicator;
      ImageView rightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rightIndicator == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found. A wrong root type
      // therefore surfaces as ClassCastException, not as a missing-view message.
      return new ReportStatsBinding((ConstraintLayout) rootView, centerCount, centerIndicator,
          centerText, guidelineH0, guidelineH33, guidelineH66, guidelineH99, leftCount,
          leftIndicator, leftText, rightCount, rightIndicator, rightText);
    }
    // getResourceName turns id into text such as package:id/leftText when leftText was the first
    // view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
