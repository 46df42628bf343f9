/*
 * Binds SnapTubeListFragment's views: the constructor finds the list, spinner, empty-result text
 * and loading footer in the inflated view and stores them in the fragment's fields, and unbind
 * sets them back to null. Every lookup is required, so a layout missing one of these ids fails at
 * construction.
 */
package com.dalrelix.tubeplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.YPYRecyclerView;

import butterknife.internal.Utils;

public class SnapTubeListFragment_ViewBinding implements Unbinder {
  private SnapTubeListFragment target;

  @UiThread
  public SnapTubeListFragment_ViewBinding(SnapTubeListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_datas, "field 'mRecyclerView'", YPYRecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", CircularProgressBar.class);
    target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'mTvNoResult'", TextView.class);
    target.mFooterView = Utils.findRequiredView(source, R.id.loading_footer, "field 'mFooterView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SnapTubeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mTvNoResult = null;
    target.mFooterView = null;
  }
}
