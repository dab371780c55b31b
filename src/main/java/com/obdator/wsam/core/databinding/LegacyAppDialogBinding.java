/*
 * Binds the legacy_app_dialog layout, a LinearLayout root holding a title, two description texts
 * and an uninstall button, to typed fields. The inflate overloads create the root and pass it to
 * bind. bind looks up the four children in a fixed order and either builds the holder or throws a
 * NullPointerException naming the first missing id.
 */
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

public final class LegacyAppDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogDescription1;

  @NonNull
  public final TextView dialogDescription2;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button dialogUninstall;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LegacyAppDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogDescription1, @NonNull TextView dialogDescription2,
      @NonNull TextView dialogTitle, @NonNull Button dialogUninstall) {
    this.rootView = rootView;
    this.dialogDescription1 = dialogDescription1;
    this.dialogDescription2 = dialogDescription2;
    this.dialogTitle = dialogTitle;
    this.dialogUninstall = dialogUninstall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegacyAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegacyAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout parameters; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.legacy_app_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegacyAppDialogBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      // If both description texts were missing, the block breaks here at dialog_description1 and
      // only that id is reported.
      id = R.id.dialog_description1;
      TextView dialogDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogDescription1 == null) {
        break missingId;
      }

      id = R.id.dialog_description2;
      TextView dialogDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogDescription2 == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.dialog_uninstall;
      Button dialogUninstall = ViewBindings.findChildViewById(rootView, id);
      if (dialogUninstall == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root fails with ClassCastException even
      // after all four children were found.
      return new LegacyAppDialogBinding((LinearLayout) rootView, dialogDescription1,
          dialogDescription2, dialogTitle, dialogUninstall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
