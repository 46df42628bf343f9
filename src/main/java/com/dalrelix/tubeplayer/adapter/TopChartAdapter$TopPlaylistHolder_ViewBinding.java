/*
 * Butter Knife binding for TopChartAdapter.TopPlaylistHolder. The constructor looks up five views
 * by id in the item view and stores them in the holder's public fields, and each lookup fails if
 * the view is absent or has another type. unbind clears all five fields and the target reference.
 */
package com.dalrelix.tubeplayer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.balysv.materialripple.MaterialRippleLayout;
import com.dalrelix.tubeplayer.R;

import butterknife.internal.Utils;

public class TopChartAdapter$TopPlaylistHolder_ViewBinding implements Unbinder {
  private TopChartAdapter.TopPlaylistHolder target;

  @UiThread
  public TopChartAdapter$TopPlaylistHolder_ViewBinding(TopChartAdapter.TopPlaylistHolder target,
      View source) {
    this.target = target;

    // These fields are filled in before the holder constructor goes on to resize mLayoutRoot, so
    // that step depends on this lookup having run.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", ImageView.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", RelativeLayout.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mLayoutRipple = Utils.findRequiredViewAsType(source, R.id.layout_ripple, "field 'mLayoutRipple'", MaterialRippleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopChartAdapter.TopPlaylistHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means a repeated unbind throws instead of clearing the fields
    // twice.
    this.target = null;

    target.mTvName = null;
    target.mImgBg = null;
    target.mLayoutRoot = null;
    target.mCardView = null;
    target.mLayoutRipple = null;
  }
}
