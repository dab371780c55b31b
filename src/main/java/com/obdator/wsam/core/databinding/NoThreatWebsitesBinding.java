/*
 * Binds the no_threat_websites layout, a LinearLayout root with one required image, to a typed
 * field. inflate creates the root and hands it to bind. bind looks up that image and either
 * returns the holder or throws a NullPointerException carrying the resource name of
 * no_dismissed_threats.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class NoThreatWebsitesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView noDismissedThreats;

  private NoThreatWebsitesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView noDismissedThreats) {
    this.rootView = rootView;
    this.noDismissedThreats = noDismissedThreats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoThreatWebsitesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoThreatWebsitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the root itself; the optional attach below
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.no_threat_websites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoThreatWebsitesBinding bind(@NonNull View rootView) {
    // Resolve the required child view; if missing, it is reported by its id.
    int id;
    missingId: {
      // id is set before the lookup so the failure path can name it; with a single child, that
      // name is always no_dismissed_threats.
      id = R.id.no_dismissed_threats;
      ImageView noDismissedThreats = ViewBindings.findChildViewById(rootView, id);
      if (noDismissedThreats == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise ClassCastException.
      return new NoThreatWebsitesBinding((LinearLayout) rootView, noDismissedThreats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
