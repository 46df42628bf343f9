/*
 * Wires a chip row's keyword text view into its holder and clears it again. The constructor fills
 * the field, and unbind empties it; unbind works once per instance.
 */
package com.dalrelix.tubeplayer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;

import butterknife.internal.Utils;

public class ChipSearchAdapter$ChipHolder_ViewBinding implements Unbinder {
  private ChipSearchAdapter.ChipHolder target;

  @UiThread
  public ChipSearchAdapter$ChipHolder_ViewBinding(ChipSearchAdapter.ChipHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks tv_keyword or that view is not a TextView, so a layout change
    // fails when the row is bound.
    target.mTvKeywordName = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'mTvKeywordName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChipSearchAdapter.ChipHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvKeywordName = null;
  }
}
