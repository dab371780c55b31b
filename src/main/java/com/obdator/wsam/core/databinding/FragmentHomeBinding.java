/*
 * Binds the home layout, whose root is a ScrollView, to four required children: a constraint
 * layout, a recycler view of options, a frame and a profile image button. inflate loads the layout
 * and delegates to bind. bind finds each child by ID and either returns the binding or throws,
 * naming the first absent one.
 */
package com.obdator.wsam.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obdator.wsam.core.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView optionsListView;

  @NonNull
  public final ConstraintLayout rootConstraintLayoutHomeFragment;

  @NonNull
  public final FrameLayout scanFrame;

  @NonNull
  public final AppCompatImageButton userProfileIcon;

  private FragmentHomeBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView optionsListView,
      @NonNull ConstraintLayout rootConstraintLayoutHomeFragment,
      @NonNull FrameLayout scanFrame, @NonNull AppCompatImageButton userProfileIcon) {
    this.rootView = rootView;
    this.optionsListView = optionsListView;
    this.rootConstraintLayoutHomeFragment = rootConstraintLayoutHomeFragment;
    this.scanFrame = scanFrame;
    this.userProfileIcon = userProfileIcon;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; attachToParent true with a null parent throws at
    // addView below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in the order shown, so when several IDs are absent only the earliest is
    // named, with options_list_view checked first.
    missingId: {
      id = R.id.options_list_view;
      RecyclerView optionsListView = ViewBindings.findChildViewById(rootView, id);
      if (optionsListView == null) {
        break missingId;
      }

      id = R.id.rootConstraintLayoutHomeFragment;
      ConstraintLayout rootConstraintLayoutHomeFragment = ViewBindings.findChildViewById(rootView, id);
      if (rootConstraintLayoutHomeFragment == null) {
        break missingId;
      }

      id = R.id.scanFrame;
      FrameLayout scanFrame = ViewBindings.findChildViewById(rootView, id);
      if (scanFrame == null) {
        break missingId;
      }

      id = R.id.userProfileIcon;
      AppCompatImageButton userProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (userProfileIcon == null) {
        break missingId;
      }

      // Casting to ScrollView assumes the layout root type; any other root throws
      // ClassCastException after all lookups succeed.
      return new FragmentHomeBinding((ScrollView) rootView, optionsListView,
          rootConstraintLayoutHomeFragment, scanFrame, userProfileIcon);
    }
    // The numeric ID left by the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
