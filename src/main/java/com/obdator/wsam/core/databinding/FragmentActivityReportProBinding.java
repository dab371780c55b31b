/*
 * Turns the fragment_activity_report_pro layout into an object whose final fields give typed
 * access to its required child views. Both inflate overloads build the view tree and pass it to
 * bind. bind looks each child up by id in a fixed order and wraps the included score meter in its
 * own binding. It then either returns a fully populated instance or throws naming the first id it
 * could not find. Instances come only from these static methods, since the constructor is private,
 * and no field is reassigned after construction.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdator.wsam.core.R;

public final class FragmentActivityReportProBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it is given to this type, so a root of any other
   * class fails with ClassCastException before a binding is created.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayoutCompat btnActivitySummary;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final AppCompatTextView expandedTitle;

  @NonNull
  public final AppCompatTextView heading1;

  @NonNull
  public final AppCompatButton improveScoreButton;

  @NonNull
  public final LinearLayoutCompat improveYourScoreLay;

  @NonNull
  public final AppCompatImageView ivBackNavigationArrow;

  @NonNull
  public final LinearLayoutCompat navigationParent;

  @NonNull
  public final AppCompatImageView reportProIcon;

  @NonNull
  public final RelativeLayout scoreLay;

  /**
   * Binding for an included layout rather than a plain view. bind finds the include's root by id
   * and hands it to RiskScoreMeterLayBinding.bind, whose fields then reach the meter's own
   * children.
   */
  @NonNull
  public final RiskScoreMeterLayBinding scoreMeter;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvMessageOnScore;

  /**
   * Private so that every instance passes through bind, which supplies each argument only after
   * its lookup returned non-null.
   */
  private FragmentActivityReportProBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayoutCompat btnActivitySummary,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull AppCompatTextView expandedTitle,
      @NonNull AppCompatTextView heading1, @NonNull AppCompatButton improveScoreButton,
      @NonNull LinearLayoutCompat improveYourScoreLay,
      @NonNull AppCompatImageView ivBackNavigationArrow,
      @NonNull LinearLayoutCompat navigationParent, @NonNull AppCompatImageView reportProIcon,
      @NonNull RelativeLayout scoreLay, @NonNull RiskScoreMeterLayBinding scoreMeter,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView tvMessageOnScore) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnActivitySummary = btnActivitySummary;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedTitle = expandedTitle;
    this.heading1 = heading1;
    this.improveScoreButton = improveScoreButton;
    this.improveYourScoreLay = improveYourScoreLay;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.navigationParent = navigationParent;
    this.reportProIcon = reportProIcon;
    this.scoreLay = scoreLay;
    this.scoreMeter = scoreMeter;
    this.toolbar = toolbar;
    this.tvMessageOnScore = tvMessageOnScore;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentActivityReportProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater lets it build layout params that match that container, while
   * attaching is done separately below. When attachToParent is true, parent must not be null
   * because addView is called on it.
   */
  @NonNull
  public static FragmentActivityReportProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // the parent, and that root is what bind must search.
    View root = inflater.inflate(R.layout.fragment_activity_report_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere, as long as its root is a CoordinatorLayout containing
   * every id looked up below.
   */
  @NonNull
  public static FragmentActivityReportProBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id still in "id" for the error below.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // ViewBindings.findChildViewById searches only the descendants of rootView, never rootView
      // itself.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_activity_summary;
      LinearLayoutCompat btnActivitySummary = ViewBindings.findChildViewById(rootView, id);
      if (btnActivitySummary == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.expanded_title;
      AppCompatTextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.heading1;
      AppCompatTextView heading1 = ViewBindings.findChildViewById(rootView, id);
      if (heading1 == null) {
        break missingId;
      }

      id = R.id.improve_score_button;
      AppCompatButton improveScoreButton = ViewBindings.findChildViewById(rootView, id);
      if (improveScoreButton == null) {
        break missingId;
      }

      id = R.id.improve_your_score_lay;
      LinearLayoutCompat improveYourScoreLay = ViewBindings.findChildViewById(rootView, id);
      if (improveYourScoreLay == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      AppCompatImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayoutCompat navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.report_pro_icon;
      AppCompatImageView reportProIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportProIcon == null) {
        break missingId;
      }

      id = R.id.score_lay;
      RelativeLayout scoreLay = ViewBindings.findChildViewById(rootView, id);
      if (scoreLay == null) {
        break missingId;
      }

      id = R.id.scoreMeter;
      View scoreMeter = ViewBindings.findChildViewById(rootView, id);
      if (scoreMeter == null) {
        break missingId;
      }
      // Wrapping happens only after the include's root passed its null check, so a missing include
      // is reported under R.id.scoreMeter.
      RiskScoreMeterLayBinding binding_scoreMeter = RiskScoreMeterLayBinding.bind(scoreMeter);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_message_on_score;
      AppCompatTextView tvMessageOnScore = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageOnScore == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast can still fail if the root is not a
      // CoordinatorLayout.
      return new FragmentActivityReportProBinding((CoordinatorLayout) rootView, appBarLayout,
          btnActivitySummary, collapsingToolbar, expandedTitle, heading1, improveScoreButton,
          improveYourScoreLay, ivBackNavigationArrow, navigationParent, reportProIcon, scoreLay,
          binding_scoreMeter, toolbar, tvMessageOnScore);
    }
    // For example, if no heading1 view exists, the block breaks right after id = R.id.heading1,
    // and getResourceName turns that integer into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view fails here at bind time instead of leaving a null field to
    // fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
