/*
 * Wraps the column web-view fragment layout, giving typed, non-null access to its share button,
 * two share images, placeholder image and DWebView. Callers either inflate the layout through one
 * of the two inflate methods or bind an already inflated view. Both paths end in bind, which
 * checks that every required view exists before building the holder. The views are looked up once,
 * and the fields keep those references for the life of the binding.
 */
package com.welmenia.media.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welmenia.media.jsbridge.webkit.DWebView;
import com.welmenia.media.webview.R;

public final class WebviewFragmentColumnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout btnShare;

  @NonNull
  public final AppCompatImageView ivShareBg;

  @NonNull
  public final AppCompatImageView ivShareImage;

  @NonNull
  public final AppCompatImageView placeholderImage;

  @NonNull
  public final DWebView webView;

  private WebviewFragmentColumnBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout btnShare, @NonNull AppCompatImageView ivShareBg,
      @NonNull AppCompatImageView ivShareImage, @NonNull AppCompatImageView placeholderImage,
      @NonNull DWebView webView) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.ivShareBg = ivShareBg;
    this.ivShareImage = ivShareImage;
    this.placeholderImage = placeholderImage;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewFragmentColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewFragmentColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attachment is done afterwards so that the layout
    // parameters still come from the parent.
    View root = inflater.inflate(R.layout.webview_fragment_column, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, otherwise this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewFragmentColumnBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.btn_share;
      FrameLayout btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.iv_share_bg;
      AppCompatImageView ivShareBg = rootView.findViewById(id);
      if (ivShareBg == null) {
        break missingId;
      }

      id = R.id.iv_share_image;
      AppCompatImageView ivShareImage = rootView.findViewById(id);
      if (ivShareImage == null) {
        break missingId;
      }

      id = R.id.placeholder_image;
      AppCompatImageView placeholderImage = rootView.findViewById(id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.webView;
      DWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes that the layout root is a ConstraintLayout; a root of any other type
      // throws ClassCastException here.
      return new WebviewFragmentColumnBinding((ConstraintLayout) rootView, btnShare, ivShareBg,
          ivShareImage, placeholderImage, webView);
    }
    // For a missing iv_share_image, id is R.id.iv_share_image, and the message ends with its full
    // name in the form package:id/iv_share_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
