/*
 * Binds the fragment_welcome layout, whose root is the android.support ConstraintLayout, to typed
 * fields. bind first takes the root itself as fragmentWelcomeLayout and then looks up nine
 * children in a fixed order. The bullet-point child is an included sub-layout and is wrapped in
 * its own LayoutBulletPointsBinding. inflate and bind are the only ways to get an instance. The
 * public fields expose the title, subheader, paragraph texts, privacy statement, go button,
 * progress bar and the scroll and text containers.
 */
package com.obdator.wsam.core.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is also exposed as fragmentWelcomeLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the root view here, so this field and getRoot return the
   * same layout.
   */
  @NonNull
  public final ConstraintLayout fragmentWelcomeLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button welcomeGoButton;

  @NonNull
  public final TextView welcomeNewUserParagraphHeader;

  /**
   * A nested binding wrapping the included bullet-points view, not the view itself; its own fields
   * reach the views inside that sub-layout.
   */
  @NonNull
  public final LayoutBulletPointsBinding welcomeParagraphBulletPoints;

  @NonNull
  public final TextView welcomeParagraphFooter;

  @NonNull
  public final TextView welcomePrivacyStatement;

  @NonNull
  public final TextView welcomeSubheaderView;

  @NonNull
  public final LinearLayout welcomeTextContainer;

  /**
   * Together with welcomeTextContainer, these are separate fields, and bind checks each of them
   * for presence independently.
   */
  @NonNull
  public final ScrollView welcomeTextScrollView;

  @NonNull
  public final TextView welcomeTitleView;

  /**
   * Private; bind supplies the root twice, as rootView and as fragmentWelcomeLayout.
   */
  private FragmentWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fragmentWelcomeLayout, @NonNull ProgressBar progressBar,
      @NonNull Button welcomeGoButton, @NonNull TextView welcomeNewUserParagraphHeader,
      @NonNull LayoutBulletPointsBinding welcomeParagraphBulletPoints,
      @NonNull TextView welcomeParagraphFooter, @NonNull TextView welcomePrivacyStatement,
      @NonNull TextView welcomeSubheaderView, @NonNull LinearLayout welcomeTextContainer,
      @NonNull ScrollView welcomeTextScrollView, @NonNull TextView welcomeTitleView) {
    this.rootView = rootView;
    this.fragmentWelcomeLayout = fragmentWelcomeLayout;
    this.progressBar = progressBar;
    this.welcomeGoButton = welcomeGoButton;
    this.welcomeNewUserParagraphHeader = welcomeNewUserParagraphHeader;
    this.welcomeParagraphBulletPoints = welcomeParagraphBulletPoints;
    this.welcomeParagraphFooter = welcomeParagraphFooter;
    this.welcomePrivacyStatement = welcomePrivacyStatement;
    this.welcomeSubheaderView = welcomeSubheaderView;
    this.welcomeTextContainer = welcomeTextContainer;
    this.welcomeTextScrollView = welcomeTextScrollView;
    this.welcomeTitleView = welcomeTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false and adds the root by hand when requested, so the binding always
   * wraps the layout root; attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // id is assigned immediately before each lookup so that, after a break, it names the view that
    // was missing.
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root that is not the android.support
      // ConstraintLayout fails with ClassCastException rather than with a missing-view message,
      // and id is not yet assigned at that point.
      ConstraintLayout fragmentWelcomeLayout = (ConstraintLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.welcomeGoButton;
      Button welcomeGoButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeGoButton == null) {
        break missingId;
      }

      id = R.id.welcomeNewUserParagraphHeader;
      TextView welcomeNewUserParagraphHeader = ViewBindings.findChildViewById(rootView, id);
      if (welcomeNewUserParagraphHeader == null) {
        break missingId;
      }

      // Looked up as a plain View because it is an included layout; it is then handed to
      // LayoutBulletPointsBinding.bind.
      id = R.id.welcomeParagraphBulletPoints;
      View welcomeParagraphBulletPoints = ViewBindings.findChildViewById(rootView, id);
      if (welcomeParagraphBulletPoints == null) {
        break missingId;
      }
      // Built before the footer and later children are checked, so a failure inside the nested
      // bind shows up ahead of any later missing id.
      LayoutBulletPointsBinding binding_welcomeParagraphBulletPoints = LayoutBulletPointsBinding.bind(welcomeParagraphBulletPoints);

      id = R.id.welcomeParagraphFooter;
      TextView welcomeParagraphFooter = ViewBindings.findChildViewById(rootView, id);
      if (welcomeParagraphFooter == null) {
        break missingId;
      }

      id = R.id.welcomePrivacyStatement;
      TextView welcomePrivacyStatement = ViewBindings.findChildViewById(rootView, id);
      if (welcomePrivacyStatement == null) {
        break missingId;
      }

      id = R.id.welcomeSubheaderView;
      TextView welcomeSubheaderView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSubheaderView == null) {
        break missingId;
      }

      id = R.id.welcomeTextContainer;
      LinearLayout welcomeTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTextContainer == null) {
        break missingId;
      }

      id = R.id.welcomeTextScrollView;
      ScrollView welcomeTextScrollView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTextScrollView == null) {
        break missingId;
      }

      // Last in the lookup order, so its absence is reported only when all eight earlier children
      // were found.
      id = R.id.welcomeTitleView;
      TextView welcomeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitleView == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object already held in fragmentWelcomeLayout.
      return new FragmentWelcomeBinding((ConstraintLayout) rootView, fragmentWelcomeLayout,
          progressBar, welcomeGoButton, welcomeNewUserParagraphHeader,
          binding_welcomeParagraphBulletPoints, welcomeParagraphFooter, welcomePrivacyStatement,
          welcomeSubheaderView, welcomeTextContainer, welcomeTextScrollView, welcomeTitleView);
    }
    // Reached only through a break; the message names the first child, in lookup order, that was
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
