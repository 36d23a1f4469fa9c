/*
 * Gives typed access to the progress_bar_center layout: its ConstraintLayout root and the
 * ProgressBar inside it. inflate builds the view tree and passes it to bind, which is the only
 * path to the private constructor and fails if the progress bar id is absent.
 */
package com.example.teste.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teste.R;

public final class ProgressBarCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout progressBarCenterDrawerLayout;

  @NonNull
  public final ProgressBar progressBarObject;

  private ProgressBarCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout progressBarCenterDrawerLayout,
      @NonNull ProgressBar progressBarObject) {
    this.rootView = rootView;
    this.progressBarCenterDrawerLayout = progressBarCenterDrawerLayout;
    this.progressBarObject = progressBarObject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so this call returns the inflated root rather than the parent, while
    // the parent still shapes the LayoutParams.
    View root = inflater.inflate(R.layout.progress_bar_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarCenterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This field is the root itself, not a child, so it needs no lookup and can never be
      // missing; it and rootView hold the same object. A root of any other type fails this cast
      // with ClassCastException.
      ConstraintLayout progressBarCenterDrawerLayout = (ConstraintLayout) rootView;

      id = R.id.progress_bar_object;
      ProgressBar progressBarObject = ViewBindings.findChildViewById(rootView, id);
      if (progressBarObject == null) {
        break missingId;
      }

      return new ProgressBarCenterBinding((ConstraintLayout) rootView,
          progressBarCenterDrawerLayout, progressBarObject);
    }
    // This is reached only when progress_bar_object is absent, since that is the single id
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
