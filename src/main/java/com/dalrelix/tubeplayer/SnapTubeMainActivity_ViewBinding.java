/*
 * Binds the main activity's views and click handlers on top of the base binding, which fills
 * mLayoutBg. Each view is looked up as required, so a missing id makes the constructor fail.
 * Clicks on the small play button, the next button and the music control layout all go to the
 * activity's single onClick. Those three clicked views are kept in private fields so unbind can
 * detach their listeners. unbind then nulls every activity field and hands over to the superclass.
 */
package com.dalrelix.tubeplayer;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;
import com.dalrelix.tubeplayer.ypylibs.view.YPYViewPager;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SnapTubeMainActivity_ViewBinding extends SnapTubeFragmentActivity_ViewBinding {
  private SnapTubeMainActivity target;

  private View btnSmallPlay;
  private View btnNext;
  private View layoutControlMusic;

  @UiThread
  public SnapTubeMainActivity_ViewBinding(SnapTubeMainActivity target, View source) {
    // The superclass constructor runs first, so the optional background view is bound before the
    // subclass fields.
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", YPYViewPager.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLayoutContainer'", FrameLayout.class);
    View view;
    // The raw View is fetched before casting so the same object can fill the typed field and also
    // be kept for removing its listener later.
    view = Utils.findRequiredView(source, R.id.btn_play_small, "field 'mBtnSmallPlay' and method 'onClick'");
    target.mBtnSmallPlay = Utils.castView(view, R.id.btn_play_small, "field 'mBtnSmallPlay'", MaterialIconView.class);
    btnSmallPlay = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks. All three listeners call the same
    // onClick, so that method must tell the views apart itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_control_music, "field 'mLayoutControlMusic' and method 'onClick'");
    target.mLayoutControlMusic = Utils.castView(view, R.id.layout_control_music, "field 'mLayoutControlMusic'", RelativeLayout.class);
    layoutControlMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mImgSmallSong = Utils.findRequiredViewAsType(source, R.id.img_song, "field 'mImgSmallSong'", ImageView.class);
    target.mTvSmallSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSmallSong'", TextView.class);
    target.mProgressLoadingMusic = Utils.findRequiredViewAsType(source, R.id.img_status_loading, "field 'mProgressLoadingMusic'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    SnapTubeMainActivity target = this.target;
    // The subclass clears its own target and fields before super.unbind runs its own check and
    // clears the base field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mAppBarLayout = null;
    target.mViewpager = null;
    target.mLayoutContainer = null;
    target.mBtnSmallPlay = null;
    target.mBtnNext = null;
    target.mLayoutControlMusic = null;
    target.mImgSmallSong = null;
    target.mTvSmallSong = null;
    target.mProgressLoadingMusic = null;

    // Removing the listeners drops the views' reference to the activity through the anonymous
    // listener classes.
    btnSmallPlay.setOnClickListener(null);
    btnSmallPlay = null;
    btnNext.setOnClickListener(null);
    btnNext = null;
    layoutControlMusic.setOnClickListener(null);
    layoutControlMusic = null;

    // Clears mLayoutBg and the base target, and throws if the base binding was already cleared.
    super.unbind();
  }
}
