package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;
import com.obdator.wsam.core.views.fragments.ReportStats;

/**
 * Binds layout_summary_report_website_threats, the websites part of the activity report included by
 * fragment_reporting.
 */
public final class LayoutSummaryReportWebsiteThreatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnWebThreatViewDetails;

  @NonNull
  public final TextView totalWebsites;

  @NonNull
  public final TextView webThreatsDetected;

  @NonNull
  public final ReportStats websiteReportStats;

  private LayoutSummaryReportWebsiteThreatsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnWebThreatViewDetails, @NonNull TextView totalWebsites,
      @NonNull TextView webThreatsDetected, @NonNull ReportStats websiteReportStats) {
    this.rootView = rootView;
    this.btnWebThreatViewDetails = btnWebThreatViewDetails;
    this.totalWebsites = totalWebsites;
    this.webThreatsDetected = webThreatsDetected;
    this.websiteReportStats = websiteReportStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSummaryReportWebsiteThreatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws.
   */
  @NonNull
  public static LayoutSummaryReportWebsiteThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_summary_report_website_threats, parent, false);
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
  public static LayoutSummaryReportWebsiteThreatsBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_webThreatViewDetails;
      Button btnWebThreatViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnWebThreatViewDetails == null) {
        break missingId;
      }

      id = R.id.totalWebsites;
      TextView totalWebsites = ViewBindings.findChildViewById(rootView, id);
      if (totalWebsites == null) {
        break missingId;
      }

      id = R.id.web_threatsDetected;
      TextView webThreatsDetected = ViewBindings.findChildViewById(rootView, id);
      if (webThreatsDetected == null) {
        break missingId;
      }

      id = R.id.websiteReportStats;
      ReportStats websiteReportStats = ViewBindings.findChildViewById(rootView, id);
      if (websiteReportStats == null) {
        break missingId;
      }

      return new LayoutSummaryReportWebsiteThreatsBinding((LinearLayout) rootView,
          btnWebThreatViewDetails, totalWebsites, webThreatsDetected, websiteReportStats);
    }
    // Only reached via a break; id still holds the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
