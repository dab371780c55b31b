/*
 * Holds typed references to the views of the fragment_mitigation layout so callers can reach them
 * without repeated lookups. Callers get an instance from one of the inflate methods, which inflate
 * the layout and then hand the root to bind. Callers can also call bind directly on a root they
 * inflated themselves. bind looks up each required child by its resource id in a fixed order and
 * builds the instance only when every lookup succeeds. Otherwise it throws, naming the first id it
 * could not find. All fields are final, so the references never change after construction.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Each public field is set once from bind and is non-null, because bind throws before construction
 * if any required child is missing.
 */
public final class FragmentMitigationBinding implements ViewBinding {
  /**
   * The inflated or supplied root, returned by getRoot; it is private, but the same object is also
   * exposed as mitigationViewLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout mitigationButtonsLayout;

  @NonNull
  public final TextView mitigationDetectionTitle;

  @NonNull
  public final AppCompatButton mitigationIgnoreMalwareButton;

  @NonNull
  public final TextView mitigationItemDetails;

  @NonNull
  public final TextView mitigationPaginationText;

  @NonNull
  public final ProgressBar mitigationProgressBar;

  @NonNull
  public final AppCompatButton mitigationRemoveMalwareButton;

  @NonNull
  public final AppCompatButton mitigationRequestMalwareReviewButton;

  @NonNull
  public final TextView mitigationTitle;

  @NonNull
  public final RelativeLayout mitigationTitleLayout;

  @NonNull
  public final AppCompatButton mitigationToggleDetailsButton;

  /**
   * Not looked up by id: bind fills it with the root view itself cast to ConstraintLayout, so it
   * is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout mitigationViewLayout;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentMitigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout mitigationButtonsLayout,
      @NonNull TextView mitigationDetectionTitle,
      @NonNull AppCompatButton mitigationIgnoreMalwareButton,
      @NonNull TextView mitigationItemDetails, @NonNull TextView mitigationPaginationText,
      @NonNull ProgressBar mitigationProgressBar,
      @NonNull AppCompatButton mitigationRemoveMalwareButton,
      @NonNull AppCompatButton mitigationRequestMalwareReviewButton,
      @NonNull TextView mitigationTitle, @NonNull RelativeLayout mitigationTitleLayout,
      @NonNull AppCompatButton mitigationToggleDetailsButton,
      @NonNull ConstraintLayout mitigationViewLayout) {
    this.rootView = rootView;
    this.mitigationButtonsLayout = mitigationButtonsLayout;
    this.mitigationDetectionTitle = mitigationDetectionTitle;
    this.mitigationIgnoreMalwareButton = mitigationIgnoreMalwareButton;
    this.mitigationItemDetails = mitigationItemDetails;
    this.mitigationPaginationText = mitigationPaginationText;
    this.mitigationProgressBar = mitigationProgressBar;
    this.mitigationRemoveMalwareButton = mitigationRemoveMalwareButton;
    this.mitigationRequestMalwareReviewButton = mitigationRequestMalwareReviewButton;
    this.mitigationTitle = mitigationTitle;
    this.mitigationTitleLayout = mitigationTitleLayout;
    this.mitigationToggleDetailsButton = mitigationToggleDetailsButton;
    this.mitigationViewLayout = mitigationViewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMitigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMitigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater can use parent to build layout parameters
    // while the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_mitigation, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException when any required child is absent. Throws a ClassCastException
   * if rootView is not a ConstraintLayout, since both the stored root and mitigationViewLayout are
   * cast from it.
   */
  @NonNull
  public static FragmentMitigationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Lookups run in field order, so the error names the earliest missing view: if
      // mitigationTitle and mitigationTitleLayout were both absent, the message would name
      // mitigationTitle.
      id = R.id.mitigationButtonsLayout;
      RelativeLayout mitigationButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mitigationButtonsLayout == null) {
        break missingId;
      }

      id = R.id.mitigationDetectionTitle;
      TextView mitigationDetectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (mitigationDetectionTitle == null) {
        break missingId;
      }

      id = R.id.mitigationIgnoreMalwareButton;
      AppCompatButton mitigationIgnoreMalwareButton = ViewBindings.findChildViewById(rootView, id);
      if (mitigationIgnoreMalwareButton == null) {
        break missingId;
      }

      id = R.id.mitigationItemDetails;
      TextView mitigationItemDetails = ViewBindings.findChildViewById(rootView, id);
      if (mitigationItemDetails == null) {
        break missingId;
      }

      id = R.id.mitigationPaginationText;
      TextView mitigationPaginationText = ViewBindings.findChildViewById(rootView, id);
      if (mitigationPaginationText == null) {
        break missingId;
      }

      id = R.id.mitigationProgressBar;
      ProgressBar mitigationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mitigationProgressBar == null) {
        break missingId;
      }

      id = R.id.mitigationRemoveMalwareButton;
      AppCompatButton mitigationRemoveMalwareButton = ViewBindings.findChildViewById(rootView, id);
      if (mitigationRemoveMalwareButton == null) {
        break missingId;
      }

      id = R.id.mitigationRequestMalwareReviewButton;
      AppCompatButton mitigationRequestMalwareReviewButton = ViewBindings.findChildViewById(rootView, id);
      if (mitigationRequestMalwareReviewButton == null) {
        break missingId;
      }

      id = R.id.mitigationTitle;
      TextView mitigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (mitigationTitle == null) {
        break missingId;
      }

      id = R.id.mitigationTitleLayout;
      RelativeLayout mitigationTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mitigationTitleLayout == null) {
        break missingId;
      }

      id = R.id.mitigationToggleDetailsButton;
      AppCompatButton mitigationToggleDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (mitigationToggleDetailsButton == null) {
        break missingId;
      }

      // This cast happens only after all eleven child lookups have succeeded, so a wrong root type
      // is reported as a ClassCastException rather than as a missing id.
      ConstraintLayout mitigationViewLayout = (ConstraintLayout) rootView;

      return new FragmentMitigationBinding((ConstraintLayout) rootView, mitigationButtonsLayout,
          mitigationDetectionTitle, mitigationIgnoreMalwareButton, mitigationItemDetails,
          mitigationPaginationText, mitigationProgressBar, mitigationRemoveMalwareButton,
          mitigationRequestMalwareReviewButton, mitigationTitle, mitigationTitleLayout,
          mitigationToggleDetailsButton, mitigationViewLayout);
    }
    // Reached only through a break, so id holds the failed lookup's resource id; it is turned into
    // its full resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
