/*
 * Binds the seven required child views of the fragment_report_remove layout, plus its
 * ConstraintLayout root, to typed final fields. The inflate overloads inflate the layout and hand
 * the root to bind, and bind can also be called on a root the caller inflated. bind checks each
 * child by id in declaration order. It constructs the binding only after all are found; otherwise
 * it throws with the name of the first missing id.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * No field here aliases the root, so getRoot is the only way to reach the root view.
 */
public final class FragmentReportRemoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout mitigationButtonsLayout;

  @NonNull
  public final TextView mitigationTitle;

  @NonNull
  public final RelativeLayout mitigationTitleLayout;

  @NonNull
  public final TextView removeItemDetails;

  @NonNull
  public final TextView removeItemURL;

  @NonNull
  public final Button reportCancelButton;

  @NonNull
  public final Button reportRemoveButton;

  /**
   * Reached only from bind, so every argument has already been checked for null.
   */
  private FragmentReportRemoveBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout mitigationButtonsLayout, @NonNull TextView mitigationTitle,
      @NonNull RelativeLayout mitigationTitleLayout, @NonNull TextView removeItemDetails,
      @NonNull TextView removeItemURL, @NonNull Button reportCancelButton,
      @NonNull Button reportRemoveButton) {
    this.rootView = rootView;
    this.mitigationButtonsLayout = mitigationButtonsLayout;
    this.mitigationTitle = mitigationTitle;
    this.mitigationTitleLayout = mitigationTitleLayout;
    this.removeItemDetails = removeItemDetails;
    this.removeItemURL = removeItemURL;
    this.reportCancelButton = reportCancelButton;
    this.reportRemoveButton = reportRemoveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, which leaves the new root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout parameters; the addView call
    // below does the attaching.
    View root = inflater.inflate(R.layout.fragment_report_remove, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportRemoveBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Order matters: the first absent id in this sequence is the one reported. For example, a
      // layout missing both removeItemURL and reportRemoveButton fails naming removeItemURL.
      id = R.id.mitigationButtonsLayout;
      RelativeLayout mitigationButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mitigationButtonsLayout == null) {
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

      id = R.id.removeItemDetails;
      TextView removeItemDetails = ViewBindings.findChildViewById(rootView, id);
      if (removeItemDetails == null) {
        break missingId;
      }

      id = R.id.removeItemURL;
      TextView removeItemURL = ViewBindings.findChildViewById(rootView, id);
      if (removeItemURL == null) {
        break missingId;
      }

      id = R.id.reportCancelButton;
      Button reportCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (reportCancelButton == null) {
        break missingId;
      }

      id = R.id.reportRemoveButton;
      Button reportRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (reportRemoveButton == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the supplied view is not a ConstraintLayout, even
      // when all seven children were found.
      return new FragmentReportRemoveBinding((ConstraintLayout) rootView, mitigationButtonsLayout,
          mitigationTitle, mitigationTitleLayout, removeItemDetails, removeItemURL,
          reportCancelButton, reportRemoveButton);
    }
    // Only breaks reach this point, so id is the resource id of the view that was not found, and
    // it is converted to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
