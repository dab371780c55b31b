/*
 * Binds the no_unblocked_items layout, a LinearLayout root with a description text and an image,
 * to typed fields. Both inflate overloads pass the root to bind. bind checks the description first
 * and then the image, so when both are absent the exception names description.
 */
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

public final class NoUnblockedItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView noDismissedThreats;

  /**
   * Reached only from bind, after both lookups have returned non-null views.
   */
  private NoUnblockedItemsBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
      @NonNull ImageView noDismissedThreats) {
    this.rootView = rootView;
    this.description = description;
    this.noDismissedThreats = noDismissedThreats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoUnblockedItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoUnblockedItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the root take layout parameters suited to it; the
    // addView below attaches it exactly once.
    View root = inflater.inflate(R.layout.no_unblocked_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoUnblockedItemsBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The same id name appears in the no_threat_websites binding; each binding resolves it only
      // within its own root.
      id = R.id.no_dismissed_threats;
      ImageView noDismissedThreats = ViewBindings.findChildViewById(rootView, id);
      if (noDismissedThreats == null) {
        break missingId;
      }

      return new NoUnblockedItemsBinding((LinearLayout) rootView, description, noDismissedThreats);
    }
    // Runs only after a break; id still holds the failed lookup's value because each step
    // overwrote it just before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
