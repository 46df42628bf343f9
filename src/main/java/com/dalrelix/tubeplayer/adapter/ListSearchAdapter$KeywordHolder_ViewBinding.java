/*
 * Binds a keyword row's name text, close icon and root layout into a KeywordHolder, and clears
 * them on unbind.
 */
package com.dalrelix.tubeplayer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;

import butterknife.internal.Utils;

public class ListSearchAdapter$KeywordHolder_ViewBinding implements Unbinder {
  private ListSearchAdapter.KeywordHolder target;

  @UiThread
  public ListSearchAdapter$KeywordHolder_ViewBinding(ListSearchAdapter.KeywordHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the row layout or has the wrong view type.
    target.mTvKeywordName = Utils.findRequiredViewAsType(source, R.id.tv_keyword_name, "field 'mTvKeywordName'", TextView.class);
    target.mImgClose = Utils.findRequiredViewAsType(source, R.id.icon_close, "field 'mImgClose'", MaterialIconView.class);
    // The root must be a RelativeLayout, matching the holder field, so changing the layout's root
    // type breaks binding.
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListSearchAdapter.KeywordHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind throw rather than run again.
    this.target = null;

    target.mTvKeywordName = null;
    target.mImgClose = null;
    target.mLayoutRoot = null;
  }
}
