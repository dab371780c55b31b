/*
 * Binds the views of the VPN description layout so a caller can reach its button, images and text
 * views through typed fields. The inflate methods build the layout and pass its root to bind. bind
 * looks up each view by id in order and either returns a complete binding or throws with the name
 * of the first missing id.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentVpnDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnVpn;

  /**
   * Declared as a plain ImageView, unlike ivVPN, so the layout may use ImageView or any subclass
   * under this id; a view of an unrelated class there makes bind fail with ClassCastException.
   */
  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final AppCompatImageView ivVPN;

  @NonNull
  public final AppCompatTextView tvVpn;

  @NonNull
  public final AppCompatTextView vpnDescription;

  /**
   * Private, so bind is the only way to obtain an instance, and every field is non-null.
   */
  private FragmentVpnDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnVpn, @NonNull ImageView ivBackNavigationArrow,
      @NonNull AppCompatImageView ivVPN, @NonNull AppCompatTextView tvVpn,
      @NonNull AppCompatTextView vpnDescription) {
    this.rootView = rootView;
    this.btnVpn = btnVpn;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivVPN = ivVPN;
    this.tvVpn = tvVpn;
    this.vpnDescription = vpnDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVpnDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVpnDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is left to the next step, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_vpn_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVpnDescriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // A failed lookup breaks out of this block past the return, leaving id set to the missing
    // view's constant.
    missingId: {
      id = R.id.btn_vpn;
      AppCompatButton btnVpn = ViewBindings.findChildViewById(rootView, id);
      if (btnVpn == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivVPN;
      AppCompatImageView ivVPN = ViewBindings.findChildViewById(rootView, id);
      if (ivVPN == null) {
        break missingId;
      }

      id = R.id.tvVpn;
      AppCompatTextView tvVpn = ViewBindings.findChildViewById(rootView, id);
      if (tvVpn == null) {
        break missingId;
      }

      id = R.id.vpnDescription;
      AppCompatTextView vpnDescription = ViewBindings.findChildViewById(rootView, id);
      if (vpnDescription == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast even when all
      // five children are present.
      return new FragmentVpnDescriptionBinding((ConstraintLayout) rootView, btnVpn,
          ivBackNavigationArrow, ivVPN, tvVpn, vpnDescription);
    }
    // For example, with no view for R.id.tvVpn in the tree, the message ends with that id's full
    // resource name, ending in id/tvVpn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
