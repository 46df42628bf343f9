/*
 * Binds the save-mode activity's float layout and title views on top of the base binding. Both are
 * required, so a layout lacking either makes the constructor fail. unbind nulls them and then
 * calls the base unbind, which clears mLayoutBg. A second unbind call throws
 * IllegalStateException.
 */
package com.dalrelix.tubeplayer;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

public class SnapTubeSaveModeActivity_ViewBinding extends SnapTubeFragmentActivity_ViewBinding {
  private SnapTubeSaveModeActivity target;

  @UiThread
  public SnapTubeSaveModeActivity_ViewBinding(SnapTubeSaveModeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mLayoutPos = Utils.findRequiredViewAsType(source, R.id.layout_tube_float, "field 'mLayoutPos'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SnapTubeSaveModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPos = null;
    target.mTvTitle = null;

    super.unbind();
  }
}
