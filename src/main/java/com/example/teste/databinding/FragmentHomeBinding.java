/*
 * Binds fragment_home and exposes its root ConstraintLayout and the required WebView. bind looks
 * the WebView up by ID and builds the binding only when it is found. When it isn't found, bind
 * throws and names the missing resource, so a layout without webview fails at binding time instead
 * of later at use.
 */
package com.example.teste.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.teste.R;

/**
 * Binding for layout fragment_home. Its only required child is webview.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public and final, so callers reach the WebView directly once bind has succeeded.
   */
  @NonNull
  public final WebView webview;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: a missing view breaks out to the throw below, and id still holds the ID
    // that was not found.
    missingId: {
      id = R.id.webview;
      // findChildViewById searches the root's children, not the root itself; it returns null when
      // no child has the ID.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentHomeBinding((ConstraintLayout) rootView, webview);
    }
    // getResourceName gives the full name, such as com.example.teste:id/webview, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
