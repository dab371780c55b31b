/*
 * Holds typed references to the fragment_sms_scan layout's views: a ConstraintLayout root with a
 * threat-check button, a back arrow, an icon, a toggle container, a Switch and two text views.
 * Both inflate overloads end in bind, which finds each of the seven children by id. The binding is
 * constructed only when every one of them exists. Otherwise bind throws a NullPointerException
 * naming the first missing id. The fields are final and set once, so callers read them directly
 * after binding.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentSmsScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCheckForThreats;

  @NonNull
  public final RelativeLayout childLinearLayoutToggle;

  @NonNull
  public final AppCompatImageView ivBackNavigationArrow;

  @NonNull
  public final AppCompatImageView ivSms;

  @NonNull
  public final Switch switchSmsSecurity;

  @NonNull
  public final AppCompatTextView tvGoogleChromeSecurity;

  @NonNull
  public final AppCompatTextView tvSmsThreatProtection;

  /**
   * Private, so instances exist only after bind has found all seven children. The constructor
   * stores the references without checking them again.
   */
  private FragmentSmsScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCheckForThreats,
      @NonNull RelativeLayout childLinearLayoutToggle,
      @NonNull AppCompatImageView ivBackNavigationArrow, @NonNull AppCompatImageView ivSms,
      @NonNull Switch switchSmsSecurity, @NonNull AppCompatTextView tvGoogleChromeSecurity,
      @NonNull AppCompatTextView tvSmsThreatProtection) {
    this.rootView = rootView;
    this.btnCheckForThreats = btnCheckForThreats;
    this.childLinearLayoutToggle = childLinearLayoutToggle;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivSms = ivSms;
    this.switchSmsSecurity = switchSmsSecurity;
    this.tvGoogleChromeSecurity = tvGoogleChromeSecurity;
    this.tvSmsThreatProtection = tvSmsThreatProtection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and attachment happens below instead. This way root stays the
    // layout's own root rather than the parent that inflate returns when attaching. Passing parent
    // still gives the root layout params.
    View root = inflater.inflate(R.layout.fragment_sms_scan, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block with id set to the failing id. Falling through to
    // the return means all seven views were found.
    missingId: {
      // The order of these lookups decides which id is reported. For example, if both the button
      // and the Switch are absent, the message names btn_check_for_threats.
      id = R.id.btn_check_for_threats;
      AppCompatButton btnCheckForThreats = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckForThreats == null) {
        break missingId;
      }

      id = R.id.childLinearLayoutToggle;
      RelativeLayout childLinearLayoutToggle = ViewBindings.findChildViewById(rootView, id);
      if (childLinearLayoutToggle == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      AppCompatImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivSms;
      AppCompatImageView ivSms = ViewBindings.findChildViewById(rootView, id);
      if (ivSms == null) {
        break missingId;
      }

      id = R.id.switchSmsSecurity;
      Switch switchSmsSecurity = ViewBindings.findChildViewById(rootView, id);
      if (switchSmsSecurity == null) {
        break missingId;
      }

      id = R.id.tvGoogleChromeSecurity;
      AppCompatTextView tvGoogleChromeSecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleChromeSecurity == null) {
        break missingId;
      }

      id = R.id.tvSmsThreatProtection;
      AppCompatTextView tvSmsThreatProtection = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsThreatProtection == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentSmsScanBinding((ConstraintLayout) rootView, btnCheckForThreats,
          childLinearLayoutToggle, ivBackNavigationArrow, ivSms, switchSmsSecurity,
          tvGoogleChromeSecurity, tvSmsThreatProtection);
    }
    // Reached only by a break. It converts the last assigned id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
