/*
 * Extends the base list binding: super binds the base fields, and then mBottomLayoutBg is looked
 * up by id. unbind clears this field and target before delegating to super.unbind, and a second
 * call throws IllegalStateException.
 */
package com.dalrelix.tubeplayer.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import com.dalrelix.tubeplayer.R;

import butterknife.internal.Utils;

public class FragmentDetailList_ViewBinding extends SnapTubeListFragment_ViewBinding {
  private FragmentDetailList target;

  @UiThread
  public FragmentDetailList_ViewBinding(FragmentDetailList target, View source) {
    super(target, source);

    this.target = target;

    target.mBottomLayoutBg = Utils.findRequiredView(source, R.id.bottom_layout_bg, "field 'mBottomLayoutBg'");
  }

  @Override
  public void unbind() {
    FragmentDetailList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomLayoutBg = null;

    // The subclass field is cleared before the base bindings are released.
    super.unbind();
  }
}
