/*
 * Connects the SaveShareActivity layout to its fields and its click handler. The constructor looks
 * up each required view by id, assigns the six view fields, and gives seven clickable views a
 * debouncing listener that forwards to target.onClick. The clickable views are kept in fields so
 * unbind can detach their listeners. unbind may run only once; it clears the target first, so a
 * second call throws.
 */
package com.zaldelia.glitchee;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.defekt.defektCamera.R;

public class SaveShareActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; a null value is how a repeated unbind is detected.
   */
  private SaveShareActivity target;

  /**
   * This and the view fields below are held only so unbind can remove their click listeners.
   */
  private View noAdsView;

  private View downloadView;

  private View doneView;

  private View facebookView;

  private View instagramView;

  private View snapchatView;

  private View moreView;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is absent from source, and the
   * quoted description names the field or method that needed the view.
   */
  public SaveShareActivity_ViewBinding(final SaveShareActivity target, View source) {
    this.target = target;

    View view;
    target.capturePhoto = Utils.findRequiredViewAsType(source, R.id.capture_photo, "field 'capturePhoto'", ImageView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.capture_video, "field 'videoView'", VideoView.class);
    target.share_layout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'share_layout'", RelativeLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    // no_ads is looked up once as a plain View and then cast, because it serves both as the noAds
    // field and as a click target.
    view = Utils.findRequiredView(source, R.id.no_ads, "field 'noAds' and method 'onClick'");
    target.noAds = Utils.castView(view, R.id.no_ads, "field 'noAds'", ImageView.class);
    noAdsView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so one tap
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    // These buttons only need a click listener, so they are not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.download, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'onClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "method 'onClick'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram, "method 'onClick'");
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sanpchat, "method 'onClick'");
    snapchatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The fields are cleared and the listeners removed so the views no longer point back at the
   * activity after unbinding.
   */
  @Override
  public void unbind() {
    SaveShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.capturePhoto = null;
    target.videoView = null;
    target.share_layout = null;
    target.tvHeader = null;
    target.noAds = null;
    target.progressBar = null;

    noAdsView.setOnClickListener(null);
    noAdsView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
    snapchatView.setOnClickListener(null);
    snapchatView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
