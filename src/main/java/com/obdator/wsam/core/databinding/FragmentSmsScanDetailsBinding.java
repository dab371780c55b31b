/*
 * Holds typed references to the fragment_sms_scan_details layout, a ConstraintLayout root. One of
 * its children is itself bound as a FragmentThreatsBinding. Inflation and binding follow one
 * route: bind looks up seven children by id and wraps that one child in its own binding. The
 * object is constructed only if each lookup succeeded. A missing child ends binding with a
 * NullPointerException naming its resource id.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentSmsScanDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final LinearLayout navigationParent;

  /**
   * Held as a binding rather than a view, so callers reach that child's contents through the
   * FragmentThreatsBinding returned by its bind.
   */
  @NonNull
  public final FragmentThreatsBinding smsThreatFragment;

  @NonNull
  public final LinearLayoutCompat statusLay;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, so the only way to obtain an instance is through bind after every lookup has passed.
   */
  private FragmentSmsScanDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull ImageView ivBackNavigationArrow, @NonNull LinearLayout navigationParent,
      @NonNull FragmentThreatsBinding smsThreatFragment, @NonNull LinearLayoutCompat statusLay,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
    this.smsThreatFragment = smsThreatFragment;
    this.statusLay = statusLay;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsScanDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsScanDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, and attachment is done below instead. This keeps root
    // as this layout's root rather than the parent, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_sms_scan_details, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsScanDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id set to the failing id. Only a full pass reaches the return.
    missingId: {
      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayout navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.sms_threat_fragment;
      // Found as a plain View because only its presence is checked here; the nested bind below
      // handles its children.
      View smsThreatFragment = ViewBindings.findChildViewById(rootView, id);
      if (smsThreatFragment == null) {
        break missingId;
      }
      // Runs before status_lay and title are looked up. Any exception from the nested bind is not
      // caught, so it leaves this method ahead of a missing-id report for those later views.
      FragmentThreatsBinding binding_smsThreatFragment = FragmentThreatsBinding.bind(smsThreatFragment);

      id = R.id.status_lay;
      LinearLayoutCompat statusLay = ViewBindings.findChildViewById(rootView, id);
      if (statusLay == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentSmsScanDetailsBinding((ConstraintLayout) rootView, guidelineLeft,
          guidelineRight, ivBackNavigationArrow, navigationParent, binding_smsThreatFragment,
          statusLay, title);
    }
    // Reached only by a break. It converts the last assigned id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
