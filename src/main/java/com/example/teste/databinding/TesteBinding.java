/*
 * Binds the teste layout, exposing its ConstraintLayout root and one ProgressBar. inflate creates
 * the views and hands them to bind, which is the only way to obtain an instance.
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

public final class TesteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarCenterMain;

  private TesteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBarCenterMain) {
    this.rootView = rootView;
    this.progressBarCenterMain = progressBarCenterMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TesteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TesteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.teste, parent, false);
    // The view is added after inflation so the returned root is the inflated view. This relies on
    // parent being non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TesteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If progress_bar_center_main is missing, bind fails here before any cast, so the error
      // names that id; the ConstraintLayout cast runs only after the lookup succeeds.
      id = R.id.progress_bar_center_main;
      ProgressBar progressBarCenterMain = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCenterMain == null) {
        break missingId;
      }

      return new TesteBinding((ConstraintLayout) rootView, progressBarCenterMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
