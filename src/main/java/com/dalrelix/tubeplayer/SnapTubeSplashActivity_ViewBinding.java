/*
 * Binds the splash activity's progress indicator and background layout. Both are required, so the
 * constructor fails if either id is missing from the layout. unbind nulls both fields and the
 * target, and throws IllegalStateException on a second call. It implements Unbinder directly with
 * no base binding, and the activity calls it from onDestroy.
 */
package com.dalrelix.tubeplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.wang.avi.AVLoadingIndicatorView;

import butterknife.internal.Utils;

public class SnapTubeSplashActivity_ViewBinding implements Unbinder {
  private SnapTubeSplashActivity target;

  @UiThread
  public SnapTubeSplashActivity_ViewBinding(SnapTubeSplashActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", AVLoadingIndicatorView.class);
    target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'mLayoutBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnapTubeSplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mLayoutBg = null;
  }
}
