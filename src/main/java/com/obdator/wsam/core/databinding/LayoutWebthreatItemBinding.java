/*
 * Binds the views of the layout_webthreat_item layout to typed fields, so callers reach its
 * guidelines, images and texts without lookups of their own. Either inflate overload creates the
 * root view and hands it to bind. bind can also be called directly on a view inflated elsewhere.
 * It resolves every child once and builds a holder whose fields are final. The root must be a
 * ConstraintLayout, and any absent child stops construction with a NullPointerException naming the
 * missing resource.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class LayoutWebthreatItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind also stores it as optionParent, so both fields refer to the
   * same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineV0;

  @NonNull
  public final Guideline guidelineV100;

  @NonNull
  public final Guideline guidelineV70;

  @NonNull
  public final Guideline guidelineV75;

  @NonNull
  public final ImageView leftIndicator;

  @NonNull
  public final ImageView moreDetails;

  @NonNull
  public final ConstraintLayout optionParent;

  @NonNull
  public final TextView threatReportCategory;

  @NonNull
  public final TextView threatReportTime;

  @NonNull
  public final TextView threatTitle;

  @NonNull
  public final TextView threatType;

  @NonNull
  public final ImageView trash;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is non-null
   * once construction ends.
   */
  private LayoutWebthreatItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineV0, @NonNull Guideline guidelineV100,
      @NonNull Guideline guidelineV70, @NonNull Guideline guidelineV75,
      @NonNull ImageView leftIndicator, @NonNull ImageView moreDetails,
      @NonNull ConstraintLayout optionParent, @NonNull TextView threatReportCategory,
      @NonNull TextView threatReportTime, @NonNull TextView threatTitle,
      @NonNull TextView threatType, @NonNull ImageView trash) {
    this.rootView = rootView;
    this.guidelineV0 = guidelineV0;
    this.guidelineV100 = guidelineV100;
    this.guidelineV70 = guidelineV70;
    this.guidelineV75 = guidelineV75;
    this.leftIndicator = leftIndicator;
    this.moreDetails = moreDetails;
    this.optionParent = optionParent;
    this.threatReportCategory = threatReportCategory;
    this.threatReportTime = threatReportTime;
    this.threatTitle = threatTitle;
    this.threatType = threatType;
    this.trash = trash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebthreatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebthreatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters that fit it; attaching happens
    // separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_webthreat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebthreatItemBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      // id is assigned before each lookup so it always names the current view; after a break it
      // holds the id of the view that failed.
      id = R.id.guideline_v0;
      // findChildViewById searches the root's descendants; a view found with this id but of
      // another type fails the assignment with a ClassCastException.
      Guideline guidelineV0 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV0 == null) {
        break missingId;
      }

      id = R.id.guideline_v100;
      Guideline guidelineV100 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV100 == null) {
        break missingId;
      }

      id = R.id.guideline_v70;
      Guideline guidelineV70 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV70 == null) {
        break missingId;
      }

      id = R.id.guideline_v75;
      Guideline guidelineV75 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV75 == null) {
        break missingId;
      }

      id = R.id.left_indicator;
      ImageView leftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (leftIndicator == null) {
        break missingId;
      }

      id = R.id.more_details;
      ImageView moreDetails = ViewBindings.findChildViewById(rootView, id);
      if (moreDetails == null) {
        break missingId;
      }

      // optionParent is the root itself rather than a child, so it needs no lookup; a root that is
      // not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout optionParent = (ConstraintLayout) rootView;

      id = R.id.threat_report_category;
      TextView threatReportCategory = ViewBindings.findChildViewById(rootView, id);
      if (threatReportCategory == null) {
        break missingId;
      }

      id = R.id.threat_report_time;
      TextView threatReportTime = ViewBindings.findChildViewById(rootView, id);
      if (threatReportTime == null) {
        break missingId;
      }

      id = R.id.threat_title;
      TextView threatTitle = ViewBindings.findChildViewById(rootView, id);
      if (threatTitle == null) {
        break missingId;
      }

      id = R.id.threat_type;
      TextView threatType = ViewBindings.findChildViewById(rootView, id);
      if (threatType == null) {
        break missingId;
      }

      id = R.id.trash;
      ImageView trash = ViewBindings.findChildViewById(rootView, id);
      if (trash == null) {
        break missingId;
      }

      // The root cast repeats the one made for optionParent, so getRoot and optionParent return
      // the same view.
      return new LayoutWebthreatItemBinding((ConstraintLayout) rootView, guidelineV0, guidelineV100,
          guidelineV70, guidelineV75, leftIndicator, moreDetails, optionParent, threatReportCategory,
          threatReportTime, threatTitle, threatType, trash);
    }
    // Reached only through a break; if both left_indicator and trash were absent, the checks stop
    // at left_indicator and only that name reaches the message, because getResourceName turns the
    // numeric id into its package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
