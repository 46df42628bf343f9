/*
 * Butter Knife binding for TopChartAdapter.HeaderHolder. The constructor finds the title and
 * see-more text views in the item view and assigns them to the holder, failing if either is
 * missing or has another type. unbind clears both fields.
 */
package com.dalrelix.tubeplayer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;

import butterknife.internal.Utils;

public class TopChartAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private TopChartAdapter.HeaderHolder target;

  @UiThread
  public TopChartAdapter$HeaderHolder_ViewBinding(TopChartAdapter.HeaderHolder target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSeeMore = Utils.findRequiredViewAsType(source, R.id.tv_see_more, "field 'mTvSeeMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopChartAdapter.HeaderHolder target = this.target;
    // A second unbind throws, because the target reference was dropped by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvSeeMore = null;
  }
}
