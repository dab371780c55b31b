/*
 * Binds the sms_mitigation_bottom_sheet layout, a ConstraintLayout root with a button, four text
 * views and a RelativeLayout, to typed fields. Callers either inflate it through one of the
 * inflate overloads or hand an inflated root to bind. Both routes end in bind, which looks up the
 * six children in order and throws a NullPointerException naming the first missing one.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class SmsMitigationBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnGotIt;

  @NonNull
  public final AppCompatTextView mitigationDetectionTitle;

  @NonNull
  public final AppCompatTextView mitigationTitle;

  /**
   * Required like the text views. findChildViewById searches below the root but not the root
   * itself, so none of these views has to be a direct child.
   */
  @NonNull
  public final RelativeLayout mitigationTitleLayout;

  @NonNull
  public final AppCompatTextView smsBody;

  @NonNull
  public final AppCompatTextView smsSender;

  private SmsMitigationBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnGotIt, @NonNull AppCompatTextView mitigationDetectionTitle,
      @NonNull AppCompatTextView mitigationTitle,
      @NonNull RelativeLayout mitigationTitleLayout, @NonNull AppCompatTextView smsBody,
      @NonNull AppCompatTextView smsSender) {
    this.rootView = rootView;
    this.btnGotIt = btnGotIt;
    this.mitigationDetectionTitle = mitigationDetectionTitle;
    this.mitigationTitle = mitigationTitle;
    this.mitigationTitleLayout = mitigationTitleLayout;
    this.smsBody = smsBody;
    this.smsSender = smsSender;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent and no attachment.
   */
  @NonNull
  public static SmsMitigationBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsMitigationBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by addView only when asked, after inflating with false. This way the object passed
    // to bind is the sheet's own root and not the parent.
    View root = inflater.inflate(R.layout.sms_mitigation_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all six lookups succeed. A root that is not a ConstraintLayout
   * throws ClassCastException at the cast after the lookups.
   */
  @NonNull
  public static SmsMitigationBottomSheetBinding bind(@NonNull View rootView) {
    // Each required lookup records its id so a missing view can be reported by name.
    int id;
    // A break on any null exits with id holding the failed view's id, for example R.id.sms_body if
    // only sms_body is missing. The later lookups never run.
    missingId: {
      id = R.id.btn_got_it;
      AppCompatButton btnGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnGotIt == null) {
        break missingId;
      }

      id = R.id.mitigationDetectionTitle;
      AppCompatTextView mitigationDetectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (mitigationDetectionTitle == null) {
        break missingId;
      }

      id = R.id.mitigationTitle;
      AppCompatTextView mitigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (mitigationTitle == null) {
        break missingId;
      }

      id = R.id.mitigationTitleLayout;
      RelativeLayout mitigationTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mitigationTitleLayout == null) {
        break missingId;
      }

      id = R.id.sms_body;
      AppCompatTextView smsBody = ViewBindings.findChildViewById(rootView, id);
      if (smsBody == null) {
        break missingId;
      }

      id = R.id.sms_sender;
      AppCompatTextView smsSender = ViewBindings.findChildViewById(rootView, id);
      if (smsSender == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameters.
      return new SmsMitigationBottomSheetBinding((ConstraintLayout) rootView, btnGotIt,
          mitigationDetectionTitle, mitigationTitle, mitigationTitleLayout, smsBody, smsSender);
    }
    // Builds the error text from the resource name of id, so the message ends like ...:id/sms_body
    // for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
