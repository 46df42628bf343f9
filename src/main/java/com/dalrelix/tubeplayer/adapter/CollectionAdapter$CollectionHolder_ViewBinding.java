/*
 * Looks up each view of a collection row by id and stores it in the matching CollectionHolder
 * field. unbind releases all of them, and each instance binds once and unbinds once.
 */
package com.dalrelix.tubeplayer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;

import butterknife.internal.Utils;

public class CollectionAdapter$CollectionHolder_ViewBinding implements Unbinder {
  private CollectionAdapter.CollectionHolder target;

  @UiThread
  public CollectionAdapter$CollectionHolder_ViewBinding(CollectionAdapter.CollectionHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_collection_name, "field 'mTvName'", TextView.class);
    target.mTvNumberMusic = Utils.findRequiredViewAsType(source, R.id.tv_number_music, "field 'mTvNumberMusic'", TextView.class);
    // Stored as a plain View, so no type check applies to the root.
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
    target.mIconMenu = Utils.findRequiredViewAsType(source, R.id.icon_menu, "field 'mIconMenu'", MaterialIconView.class);
    // img_bg must be a MaterialIconView even though the adapter only sets its background; any
    // other view type makes binding throw.
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", MaterialIconView.class);
    target.mImgPlaylist = Utils.findRequiredViewAsType(source, R.id.img_playlist, "field 'mImgPlaylist'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionAdapter.CollectionHolder target = this.target;
    // A second unbind throws instead of passing silently, because target is nulled just after this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvNumberMusic = null;
    target.mLayoutRoot = null;
    target.mIconMenu = null;
    target.mImgBg = null;
    target.mImgPlaylist = null;
  }
}
