/*
 * Binds the views of the user profile details layout into one object, so a caller reaches each
 * view through a typed field instead of repeated lookups. Callers either inflate the layout
 * through one of the inflate methods, which both end in bind, or call bind directly on a view tree
 * inflated elsewhere. bind looks up each required child view by resource id in a fixed order. It
 * either returns a fully populated instance or throws, naming the first id it could not find. An
 * instance holds no state beyond its final view references and the root.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obdator.wsam.core.R;

/**
 * The constructor is private, so every instance comes from bind, and every field of an instance a
 * caller holds refers to a view found in the tree passed to bind.
 */
public final class FragmentUserProfileDetailsBinding implements ViewBinding {
  /**
   * The top-level view passed to bind, cast to CoordinatorLayout; getRoot returns it, and
   * rootLayoutProfile refers to this same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is assigned exactly once, in the constructor, and is non-null because
   * bind returns only after every lookup has succeeded; the declared type must fit the view class
   * used in the layout, or the lookup fails with a cast error.
   */
  @NonNull
  public final AppCompatTextView acknowledgments;

  @NonNull
  public final AppCompatButton activateNewKeycodeButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatTextView appVersion;

  @NonNull
  public final AppCompatTextView appVersionTitle;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final AppCompatTextView contactSupport;

  @NonNull
  public final AppCompatTextView copyPrimaryKeycode;

  @NonNull
  public final AppCompatTextView copySecondaryKeycode;

  @NonNull
  public final AppCompatTextView currentPlanDetail;

  @NonNull
  public final AppCompatTextView currentPlanExpire;

  @NonNull
  public final FrameLayout currentPlanIndicator;

  @NonNull
  public final LinearLayoutCompat currentPlanParent;

  @NonNull
  public final AppCompatTextView currentPlanTitle;

  @NonNull
  public final AppCompatTextView emailOrPhone;

  @NonNull
  public final AppCompatTextView emailOrPhoneTitle;

  @NonNull
  public final AppCompatTextView expandedTitle;

  /**
   * Guidelines are held like any other view, so removing one from the layout makes bind throw for
   * its id.
   */
  @NonNull
  public final Guideline guidelineV05;

  @NonNull
  public final Guideline guidelineV95;

  @NonNull
  public final AppCompatImageView ivBackNavigationArrow;

  @NonNull
  public final AppCompatTextView keycodeActivatedMessage;

  @NonNull
  public final FrameLayout keycodeActivatedParent;

  @NonNull
  public final AppCompatTextView keycodeTitle;

  @NonNull
  public final AppCompatTextView managePreferences;

  @NonNull
  public final AppCompatTextView moreKeycode;

  @NonNull
  public final LinearLayoutCompat navigationParent;

  @NonNull
  public final AppCompatTextView primaryKeycode;

  @NonNull
  public final AppCompatTextView primaryKeycodeExpiry;

  @NonNull
  public final FrameLayout primaryKeycodeIndicator;

  @NonNull
  public final LinearLayoutCompat primaryKeycodeParent;

  @NonNull
  public final AppCompatTextView primaryKeycodePlan;

  @NonNull
  public final AppCompatTextView privacyPolicy;

  @NonNull
  public final AppCompatImageView profileIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView requestAccountDeletion;

  /**
   * Not found by id: bind sets it to the root view itself, so it is the same object as rootView
   * and the one getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout rootLayoutProfile;

  @NonNull
  public final AppCompatTextView secondaryKeycode;

  @NonNull
  public final AppCompatTextView secondaryKeycodeExpiry;

  @NonNull
  public final AppCompatTextView secondaryKeycodePlan;

  @NonNull
  public final LinearLayoutCompat secondaryKeycodePlanParent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatButton upgradePlan;

  /**
   * Only bind calls this constructor. Most parameters share the type AppCompatTextView, so the
   * argument order in bind must match this parameter list exactly; swapping two of them would
   * still compile but wire each field to the wrong view.
   */
  private FragmentUserProfileDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView acknowledgments,
      @NonNull AppCompatButton activateNewKeycodeButton, @NonNull AppBarLayout appBarLayout,
      @NonNull AppCompatTextView appVersion, @NonNull AppCompatTextView appVersionTitle,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull AppCompatTextView contactSupport, @NonNull AppCompatTextView copyPrimaryKeycode,
      @NonNull AppCompatTextView copySecondaryKeycode,
      @NonNull AppCompatTextView currentPlanDetail, @NonNull AppCompatTextView currentPlanExpire,
      @NonNull FrameLayout currentPlanIndicator, @NonNull LinearLayoutCompat currentPlanParent,
      @NonNull AppCompatTextView currentPlanTitle, @NonNull AppCompatTextView emailOrPhone,
      @NonNull AppCompatTextView emailOrPhoneTitle, @NonNull AppCompatTextView expandedTitle,
      @NonNull Guideline guidelineV05, @NonNull Guideline guidelineV95,
      @NonNull AppCompatImageView ivBackNavigationArrow,
      @NonNull AppCompatTextView keycodeActivatedMessage,
      @NonNull FrameLayout keycodeActivatedParent, @NonNull AppCompatTextView keycodeTitle,
      @NonNull AppCompatTextView managePreferences, @NonNull AppCompatTextView moreKeycode,
      @NonNull LinearLayoutCompat navigationParent, @NonNull AppCompatTextView primaryKeycode,
      @NonNull AppCompatTextView primaryKeycodeExpiry,
      @NonNull FrameLayout primaryKeycodeIndicator,
      @NonNull LinearLayoutCompat primaryKeycodeParent,
      @NonNull AppCompatTextView primaryKeycodePlan, @NonNull AppCompatTextView privacyPolicy,
      @NonNull AppCompatImageView profileIcon, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView requestAccountDeletion,
      @NonNull CoordinatorLayout rootLayoutProfile, @NonNull AppCompatTextView secondaryKeycode,
      @NonNull AppCompatTextView secondaryKeycodeExpiry,
      @NonNull AppCompatTextView secondaryKeycodePlan,
      @NonNull LinearLayoutCompat secondaryKeycodePlanParent, @NonNull Toolbar toolbar,
      @NonNull AppCompatButton upgradePlan) {
    this.rootView = rootView;
    this.acknowledgments = acknowledgments;
    this.activateNewKeycodeButton = activateNewKeycodeButton;
    this.appBarLayout = appBarLayout;
    this.appVersion = appVersion;
    this.appVersionTitle = appVersionTitle;
    this.collapsingToolbar = collapsingToolbar;
    this.contactSupport = contactSupport;
    this.copyPrimaryKeycode = copyPrimaryKeycode;
    this.copySecondaryKeycode = copySecondaryKeycode;
    this.currentPlanDetail = currentPlanDetail;
    this.currentPlanExpire = currentPlanExpire;
    this.currentPlanIndicator = currentPlanIndicator;
    this.currentPlanParent = currentPlanParent;
    this.currentPlanTitle = currentPlanTitle;
    this.emailOrPhone = emailOrPhone;
    this.emailOrPhoneTitle = emailOrPhoneTitle;
    this.expandedTitle = expandedTitle;
    this.guidelineV05 = guidelineV05;
    this.guidelineV95 = guidelineV95;
    this.ivBackNavigationArrow = ivBackNavigationArrow;
    this.keycodeActivatedMessage = keycodeActivatedMessage;
    this.keycodeActivatedParent = keycodeActivatedParent;
    this.keycodeTitle = keycodeTitle;
    this.managePreferences = managePreferences;
    this.moreKeycode = moreKeycode;
    this.navigationParent = navigationParent;
    this.primaryKeycode = primaryKeycode;
    this.primaryKeycodeExpiry = primaryKeycodeExpiry;
    this.primaryKeycodeIndicator = primaryKeycodeIndicator;
    this.primaryKeycodeParent = primaryKeycodeParent;
    this.primaryKeycodePlan = primaryKeycodePlan;
    this.privacyPolicy = privacyPolicy;
    this.profileIcon = profileIcon;
    this.progressBar = progressBar;
    this.requestAccountDeletion = requestAccountDeletion;
    this.rootLayoutProfile = rootLayoutProfile;
    this.secondaryKeycode = secondaryKeycode;
    this.secondaryKeycodeExpiry = secondaryKeycodeExpiry;
    this.secondaryKeycodePlan = secondaryKeycodePlan;
    this.secondaryKeycodePlanParent = secondaryKeycodePlanParent;
    this.toolbar = toolbar;
    this.upgradePlan = upgradePlan;
  }

  /**
   * Returns the root that bind received, from which the whole bound tree hangs.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and false, so the root gets no layout
   * parameters from a container and stays detached.
   */
  @NonNull
  public static FragmentUserProfileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it; when attachToParent is true the caller must pass a non-null
   * parent, because parent.addView is then called on it.
   */
  @NonNull
  public static FragmentUserProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false lets the inflater build layout parameters from the parent's
    // type while leaving attachment to the next step, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_user_profile_details, parent, false);
    // Attaching after inflation adds the root as the last child of parent; bind then runs on the
    // root itself, not on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks a required id, bind throws; in the attached case the root is already
    // inside parent by then.
    return bind(root);
  }

  /**
   * Looks up each required child of rootView in the listed order and returns a binding only if all
   * of them are present; rootView must itself be a CoordinatorLayout, or the cast fails with
   * ClassCastException.
   */
  @NonNull
  public static FragmentUserProfileDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // Every failed lookup breaks out of this labeled block and skips the return, so control
    // reaches the error code below only when a required view is missing.
    missingId: {
      id = R.id.acknowledgments;
      // findChildViewById infers its return type from the variable, so a view that exists under
      // this id but has a different class throws ClassCastException here instead of yielding null.
      AppCompatTextView acknowledgments = ViewBindings.findChildViewById(rootView, id);
      if (acknowledgments == null) {
        break missingId;
      }

      id = R.id.activateNewKeycodeButton;
      AppCompatButton activateNewKeycodeButton = ViewBindings.findChildViewById(rootView, id);
      if (activateNewKeycodeButton == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.appVersion;
      AppCompatTextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.appVersionTitle;
      AppCompatTextView appVersionTitle = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTitle == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contactSupport;
      AppCompatTextView contactSupport = ViewBindings.findChildViewById(rootView, id);
      if (contactSupport == null) {
        break missingId;
      }

      id = R.id.copyPrimaryKeycode;
      AppCompatTextView copyPrimaryKeycode = ViewBindings.findChildViewById(rootView, id);
      if (copyPrimaryKeycode == null) {
        break missingId;
      }

      id = R.id.copySecondaryKeycode;
      AppCompatTextView copySecondaryKeycode = ViewBindings.findChildViewById(rootView, id);
      if (copySecondaryKeycode == null) {
        break missingId;
      }

      id = R.id.currentPlanDetail;
      AppCompatTextView currentPlanDetail = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanDetail == null) {
        break missingId;
      }

      id = R.id.currentPlanExpire;
      AppCompatTextView currentPlanExpire = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanExpire == null) {
        break missingId;
      }

      id = R.id.currentPlanIndicator;
      FrameLayout currentPlanIndicator = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanIndicator == null) {
        break missingId;
      }

      id = R.id.currentPlanParent;
      LinearLayoutCompat currentPlanParent = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanParent == null) {
        break missingId;
      }

      id = R.id.currentPlanTitle;
      AppCompatTextView currentPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanTitle == null) {
        break missingId;
      }

      id = R.id.emailOrPhone;
      AppCompatTextView emailOrPhone = ViewBindings.findChildViewById(rootView, id);
      if (emailOrPhone == null) {
        break missingId;
      }

      id = R.id.emailOrPhoneTitle;
      AppCompatTextView emailOrPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailOrPhoneTitle == null) {
        break missingId;
      }

      // The layout id uses underscores while the field is camel case; the field name does not have
      // to equal the id, but the id constant must exist in R.
      id = R.id.expanded_title;
      AppCompatTextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.guideline_v05;
      Guideline guidelineV05 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV05 == null) {
        break missingId;
      }

      id = R.id.guideline_v95;
      Guideline guidelineV95 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV95 == null) {
        break missingId;
      }

      id = R.id.ivBackNavigationArrow;
      AppCompatImageView ivBackNavigationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNavigationArrow == null) {
        break missingId;
      }

      id = R.id.keycodeActivatedMessage;
      AppCompatTextView keycodeActivatedMessage = ViewBindings.findChildViewById(rootView, id);
      if (keycodeActivatedMessage == null) {
        break missingId;
      }

      id = R.id.keycodeActivatedParent;
      FrameLayout keycodeActivatedParent = ViewBindings.findChildViewById(rootView, id);
      if (keycodeActivatedParent == null) {
        break missingId;
      }

      id = R.id.keycodeTitle;
      AppCompatTextView keycodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (keycodeTitle == null) {
        break missingId;
      }

      id = R.id.manage_preferences;
      AppCompatTextView managePreferences = ViewBindings.findChildViewById(rootView, id);
      if (managePreferences == null) {
        break missingId;
      }

      id = R.id.moreKeycode;
      AppCompatTextView moreKeycode = ViewBindings.findChildViewById(rootView, id);
      if (moreKeycode == null) {
        break missingId;
      }

      id = R.id.navigationParent;
      LinearLayoutCompat navigationParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationParent == null) {
        break missingId;
      }

      id = R.id.primaryKeycode;
      AppCompatTextView primaryKeycode = ViewBindings.findChildViewById(rootView, id);
      if (primaryKeycode == null) {
        break missingId;
      }

      id = R.id.primaryKeycodeExpiry;
      AppCompatTextView primaryKeycodeExpiry = ViewBindings.findChildViewById(rootView, id);
      if (primaryKeycodeExpiry == null) {
        break missingId;
      }

      id = R.id.primaryKeycodeIndicator;
      FrameLayout primaryKeycodeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (primaryKeycodeIndicator == null) {
        break missingId;
      }

      id = R.id.primaryKeycodeParent;
      LinearLayoutCompat primaryKeycodeParent = ViewBindings.findChildViewById(rootView, id);
      if (primaryKeycodeParent == null) {
        break missingId;
      }

      id = R.id.primaryKeycodePlan;
      AppCompatTextView primaryKeycodePlan = ViewBindings.findChildViewById(rootView, id);
      if (primaryKeycodePlan == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      AppCompatTextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.profileIcon;
      AppCompatImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.requestAccountDeletion;
      AppCompatTextView requestAccountDeletion = ViewBindings.findChildViewById(rootView, id);
      if (requestAccountDeletion == null) {
        break missingId;
      }

      // This cast runs only after the lookups before it succeed, so a layout missing, for example,
      // acknowledgments reports that missing id before a wrong root type could surface; the return
      // below casts rootView again.
      CoordinatorLayout rootLayoutProfile = (CoordinatorLayout) rootView;

      id = R.id.secondaryKeycode;
      AppCompatTextView secondaryKeycode = ViewBindings.findChildViewById(rootView, id);
      if (secondaryKeycode == null) {
        break missingId;
      }

      id = R.id.secondaryKeycodeExpiry;
      AppCompatTextView secondaryKeycodeExpiry = ViewBindings.findChildViewById(rootView, id);
      if (secondaryKeycodeExpiry == null) {
        break missingId;
      }

      id = R.id.secondaryKeycodePlan;
      AppCompatTextView secondaryKeycodePlan = ViewBindings.findChildViewById(rootView, id);
      if (secondaryKeycodePlan == null) {
        break missingId;
      }

      id = R.id.secondaryKeycodePlanParent;
      LinearLayoutCompat secondaryKeycodePlanParent = ViewBindings.findChildViewById(rootView, id);
      if (secondaryKeycodePlanParent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means every required view was found.
      id = R.id.upgradePlan;
      AppCompatButton upgradePlan = ViewBindings.findChildViewById(rootView, id);
      if (upgradePlan == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, with rootLayoutProfile placed right
      // after requestAccountDeletion, matching the order in which it was set above.
      return new FragmentUserProfileDetailsBinding((CoordinatorLayout) rootView, acknowledgments,
          activateNewKeycodeButton, appBarLayout, appVersion, appVersionTitle, collapsingToolbar,
          contactSupport, copyPrimaryKeycode, copySecondaryKeycode, currentPlanDetail,
          currentPlanExpire, currentPlanIndicator, currentPlanParent, currentPlanTitle,
          emailOrPhone, emailOrPhoneTitle, expandedTitle, guidelineV05, guidelineV95,
          ivBackNavigationArrow, keycodeActivatedMessage, keycodeActivatedParent, keycodeTitle,
          managePreferences, moreKeycode, navigationParent, primaryKeycode, primaryKeycodeExpiry,
          primaryKeycodeIndicator, primaryKeycodeParent, primaryKeycodePlan, privacyPolicy,
          profileIcon, progressBar, requestAccountDeletion, rootLayoutProfile, secondaryKeycode,
          secondaryKeycodeExpiry, secondaryKeycodePlan, secondaryKeycodePlanParent, toolbar,
          upgradePlan);
    }
    // id still holds the constant from the lookup that failed; for example, if the profile icon is
    // absent, id equals R.id.profileIcon, and getResourceName yields a full name ending in
    // id/profileIcon, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
