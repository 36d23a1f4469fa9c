/*
 * Wraps an inflated notification_status_bar_large layout so callers reach its banner row,
 * play-audio button and three text views as typed fields instead of repeated id lookups. Both
 * inflate overloads end in bind. bind resolves every child in a fixed order and constructs the
 * object only once all five are found. The constructor is private, so bind is the sole way to get
 * an instance, and getRoot returns the RelativeLayout root.
 */
package com.example.teste.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teste.R;

public final class NotificationStatusBarLargeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout HomeTopBannerLine01;

  @NonNull
  public final ImageButton NotBTPlayAudio;

  @NonNull
  public final TextView StatusBarBannerLabel;

  @NonNull
  public final TextView StatusBarBannerSubtitle;

  @NonNull
  public final TextView StatusBarBannerTitle;

  private NotificationStatusBarLargeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout HomeTopBannerLine01, @NonNull ImageButton NotBTPlayAudio,
      @NonNull TextView StatusBarBannerLabel, @NonNull TextView StatusBarBannerSubtitle,
      @NonNull TextView StatusBarBannerTitle) {
    this.rootView = rootView;
    this.HomeTopBannerLine01 = HomeTopBannerLine01;
    this.NotBTPlayAudio = NotBTPlayAudio;
    this.StatusBarBannerLabel = StatusBarBannerLabel;
    this.StatusBarBannerSubtitle = StatusBarBannerSubtitle;
    this.StatusBarBannerTitle = StatusBarBannerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationStatusBarLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes produce no LayoutParams, so the caller
    // must supply them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationStatusBarLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent shape the LayoutParams, and the call
    // returns the inflated view rather than the parent, which bind needs; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.notification_status_bar_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationStatusBarLargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so if both the label and the title are absent the exception
      // names the label, and nothing after the first gap is searched.
      id = R.id.HomeTopBannerLine01;
      LinearLayout HomeTopBannerLine01 = ViewBindings.findChildViewById(rootView, id);
      if (HomeTopBannerLine01 == null) {
        break missingId;
      }

      id = R.id.NotBTPlayAudio;
      ImageButton NotBTPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (NotBTPlayAudio == null) {
        break missingId;
      }

      id = R.id.StatusBarBannerLabel;
      TextView StatusBarBannerLabel = ViewBindings.findChildViewById(rootView, id);
      if (StatusBarBannerLabel == null) {
        break missingId;
      }

      id = R.id.StatusBarBannerSubtitle;
      TextView StatusBarBannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (StatusBarBannerSubtitle == null) {
        break missingId;
      }

      id = R.id.StatusBarBannerTitle;
      TextView StatusBarBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (StatusBarBannerTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here, not the NullPointerException below.
      return new NotificationStatusBarLargeBinding((RelativeLayout) rootView, HomeTopBannerLine01,
          NotBTPlayAudio, StatusBarBannerLabel, StatusBarBannerSubtitle, StatusBarBannerTitle);
    }
    // getResourceName returns the full package:type/entry form, so the message ends in something
    // like id/NotBTPlayAudio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
