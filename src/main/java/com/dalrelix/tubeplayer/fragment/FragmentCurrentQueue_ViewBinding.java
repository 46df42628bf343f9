/*
 * Binds FragmentCurrentQueue's three annotated fields to views found by id in the given root view.
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind sets the fields
 * back to null and clears target, so a second call throws IllegalStateException.
 */
package com.dalrelix.tubeplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;
import com.wang.avi.AVLoadingIndicatorView;

import butterknife.internal.Utils;

public class FragmentCurrentQueue_ViewBinding implements Unbinder {
  private FragmentCurrentQueue target;

  @UiThread
  public FragmentCurrentQueue_ViewBinding(FragmentCurrentQueue target, View source) {
    this.target = target;

    target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'mTvNoResult'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_datas, "field 'mListView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_player, "field 'mProgressBar'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCurrentQueue target = this.target;
    // Guards against a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNoResult = null;
    target.mListView = null;
    target.mProgressBar = null;
  }
}
