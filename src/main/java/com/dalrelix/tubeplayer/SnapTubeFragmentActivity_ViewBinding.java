/*
 * ButterKnife binding for SnapTubeFragmentActivity. The constructor looks up the optional
 * layout_bg view in the source view and stores it in mLayoutBg. unbind clears that field and drops
 * the target reference, so it can run only once.
 */
package com.dalrelix.tubeplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SnapTubeFragmentActivity_ViewBinding implements Unbinder {
  private SnapTubeFragmentActivity target;

  @UiThread
  public SnapTubeFragmentActivity_ViewBinding(SnapTubeFragmentActivity target, View source) {
    this.target = target;

    target.mLayoutBg = Utils.findOptionalViewAsType(source, R.id.layout_bg, "field 'mLayoutBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnapTubeFragmentActivity target = this.target;
    // A second unbind call throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutBg = null;
  }
}
