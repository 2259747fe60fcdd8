/*
 * Binds the views of the `stu_red_green_light_layout` layout to typed final fields, so callers
 * read them without doing their own ID lookups. Both `inflate` overloads inflate the layout and
 * then hand the root to `bind`. `bind` looks up each required child by ID in a fixed order. It
 * builds the binding only when all five views are found; otherwise it throws an exception that
 * names the first missing ID.
 */
package com.xh.red_green_light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xh.red_green_light.R;
import com.xh.red_green_light.tea.widget.WaveScrollView;

import frame.view.alpha.AlphaImageView;

/**
 * Holds the layout's root `FrameLayout` plus one field per required child view, all set once in
 * the private constructor.
 */
public final class StuRedGreenLightLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaImageView ivGreen;

  @NonNull
  public final AlphaImageView ivRed;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvCountTimer;

  @NonNull
  public final WaveScrollView waveScrollView;

  private StuRedGreenLightLayoutBinding(@NonNull FrameLayout rootView, @NonNull AlphaImageView ivGreen,
      @NonNull AlphaImageView ivRed, @NonNull LinearLayout llContent,
      @NonNull TextView tvCountTimer, @NonNull WaveScrollView waveScrollView) {
    this.rootView = rootView;
    this.ivGreen = ivGreen;
    this.ivRed = ivRed;
    this.llContent = llContent;
    this.tvCountTimer = tvCountTimer;
    this.waveScrollView = waveScrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StuRedGreenLightLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not generated from a parent and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StuRedGreenLightLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root afterwards when asked, so `bind`
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.stu_red_green_light_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StuRedGreenLightLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in `id` before searching, so when a `break` leaves the block, `id`
    // still holds the ID that was not found and the error message can name it.
    missingId: {
      id = R.id.iv_green;
      AlphaImageView ivGreen = ViewBindings.findChildViewById(rootView, id);
      if (ivGreen == null) {
        break missingId;
      }

      id = R.id.iv_red;
      AlphaImageView ivRed = ViewBindings.findChildViewById(rootView, id);
      if (ivRed == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_count_timer;
      TextView tvCountTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTimer == null) {
        break missingId;
      }

      id = R.id.wave_scroll_view;
      WaveScrollView waveScrollView = ViewBindings.findChildViewById(rootView, id);
      if (waveScrollView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a `FrameLayout`; any other root type
      // fails here with a `ClassCastException`.
      return new StuRedGreenLightLayoutBinding((FrameLayout) rootView, ivGreen, ivRed, llContent,
          tvCountTimer, waveScrollView);
    }
    // This is reached only through a `break`, and it converts the numeric ID into its resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
