/*
 * Binds the fragment_webroot_for_chrome layout to typed fields. inflate builds the tree and passes
 * its root to bind, which looks up the toggle container, two images, a Switch and three text views
 * by id. One public field is the root itself, so the root is reachable both through getRoot and
 * through rootLayoutWebrootForChrome. A missing child stops bind with a NullPointerException
 * naming that id. No instance exists until every lookup has succeeded.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

/**
 * Holds only references handed in by bind; it never creates or changes views itself.
 */
public final class FragmentWebrootForChromeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout childLinearLayoutToggle;

  @NonNull
  public final ImageView ivBackNavigationArrow;

  @NonNull
  public final ImageView ivChrome;

  /**
   * Refers to the same object as rootView: bind takes it from the root rather than looking it up
   * by id, so both references point to one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayoutWebrootForChrome;

  /**
   * The platform android.widget.Switch, not a compat switch, so cast or listener code elsewhere
   * has to match that type.
   */
  @NonNull
  public final Switch switchChromeSecurity;

  @NonNull
  public final TextView tvGoogleChromeSecurity;

  @NonNull
  public final TextView tvSecureYourChromeBrowser;

  @NonNull
  public final TextView webrootForChromeDescriptionText;

  /**
   * Private; the only caller is bind, which passes the root twice, once as rootView and once as
   * rootLayoutWebrootForChrome.
   */
  private FragmentWebrootForChromeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout childLinearLayoutToggle, @NonNull ImageView ivBackNavigationArrow,
      @NonNull ImageView ivChrome, @NonNull ConstraintLayout rootLayoutWebrootForChrome,
      @NonNull Switch switchChromeSecurity, @NonNull TextView tvGoogleChromeSecurity,
      @NonNull TextView tvSecureYourChromeBrowser,
      @NonNull TextView webrootForChromeDescriptionText) {
    this.rootView = rootView;
    this.childLinearLayoutToggle = childLinearLayoutToggle;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.ivChrome = ivChrome;
    this.rootLayoutWebrootForChrome = rootLayoutWebrootForChrome;
    this.switchChromeSecurity = switchChromeSecurity;
    this.tvGoogleChromeSecurity = tvGoogleChromeSecurity;
    this.tvSecureYourChromeBrowser = tvSecureYourChromeBrowser;
    this.webrootForChromeDescriptionText = webrootForChromeDescriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebrootForChromeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is always false in the inflate call; the manual addView afterwards keeps the returned
   * root the layout root, and needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentWebrootForChromeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_webroot_for_chrome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebrootForChromeBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that a break out of the block leaves it naming the absent
    // view.
    int id;
    missingId: {
      id = R.id.childLinearLayoutToggle;
      RelativeLayout childLinearLayoutToggle = ViewBindings.findChildViewById(rootView, id);
      if (childLinearLayoutToggle == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      ImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.ivChrome;
      ImageView ivChrome = ViewBindings.findChildViewById(rootView, id);
      if (ivChrome == null) {
        break missingId;
      }

      // No id lookup or null check applies to the root, so id is not changed here; a root that is
      // not a ConstraintLayout throws ClassCastException at this cast, before the later children
      // are checked.
      ConstraintLayout rootLayoutWebrootForChrome = (ConstraintLayout) rootView;

      id = R.id.switchChromeSecurity;
      // If switchChromeSecurity and tvGoogleChromeSecurity are both absent, this lookup is reached
      // first, so the message names switchChromeSecurity.
      Switch switchChromeSecurity = ViewBindings.findChildViewById(rootView, id);
      if (switchChromeSecurity == null) {
        break missingId;
      }

      id = R.id.tvGoogleChromeSecurity;
      TextView tvGoogleChromeSecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleChromeSecurity == null) {
        break missingId;
      }

      id = R.id.tvSecureYourChromeBrowser;
      TextView tvSecureYourChromeBrowser = ViewBindings.findChildViewById(rootView, id);
      if (tvSecureYourChromeBrowser == null) {
        break missingId;
      }

      id = R.id.webrootForChromeDescriptionText;
      TextView webrootForChromeDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (webrootForChromeDescriptionText == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object already held in
      // rootLayoutWebrootForChrome.
      return new FragmentWebrootForChromeBinding((ConstraintLayout) rootView, childLinearLayoutToggle,
          ivBackNavigationArrow, ivChrome, rootLayoutWebrootForChrome, switchChromeSecurity,
          tvGoogleChromeSecurity, tvSecureYourChromeBrowser, webrootForChromeDescriptionText);
    }
    // getResourceName gives the package-qualified name for id, which makes the thrown message
    // identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
