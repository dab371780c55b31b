/*
 * Binds the fragment_authorization layout, giving typed access to a button and two text views
 * found under a ConstraintLayout root. The inflate overloads build the tree and call bind. bind
 * returns a binding only when all three lookups succeed, and otherwise throws naming the first
 * missing id.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentAuthorizationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button authorizationGoButton;

  @NonNull
  public final TextView authorizationSubheaderView;

  @NonNull
  public final TextView authorizationTitleView;

  /**
   * Refers to the same object as rootView, since bind sets both from the view passed in. This
   * field is public, while rootView is reached through getRoot.
   */
  @NonNull
  public final ConstraintLayout fragmentWelcomeLayout;

  private FragmentAuthorizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button authorizationGoButton, @NonNull TextView authorizationSubheaderView,
      @NonNull TextView authorizationTitleView,
      @NonNull ConstraintLayout fragmentWelcomeLayout) {
    this.rootView = rootView;
    this.authorizationGoButton = authorizationGoButton;
    this.authorizationSubheaderView = authorizationSubheaderView;
    this.authorizationTitleView = authorizationTitleView;
    this.fragmentWelcomeLayout = fragmentWelcomeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; attaching happens below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthorizationBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id still in "id" for the error below.
    int id;
    // Lookups run in field order, so with two views absent the error names the earlier one, for
    // example authorizationGoButton before authorizationTitleView.
    missingId: {
      id = R.id.authorizationGoButton;
      Button authorizationGoButton = ViewBindings.findChildViewById(rootView, id);
      if (authorizationGoButton == null) {
        break missingId;
      }

      id = R.id.authorizationSubheaderView;
      TextView authorizationSubheaderView = ViewBindings.findChildViewById(rootView, id);
      if (authorizationSubheaderView == null) {
        break missingId;
      }

      id = R.id.authorizationTitleView;
      TextView authorizationTitleView = ViewBindings.findChildViewById(rootView, id);
      if (authorizationTitleView == null) {
        break missingId;
      }

      // Not looked up: the root itself fills this field, so it can never be the id named in the
      // error and needs no null check.
      ConstraintLayout fragmentWelcomeLayout = (ConstraintLayout) rootView;

      return new FragmentAuthorizationBinding((ConstraintLayout) rootView, authorizationGoButton,
          authorizationSubheaderView, authorizationTitleView, fragmentWelcomeLayout);
    }
    // getResourceName turns the integer id left by the failed lookup into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
