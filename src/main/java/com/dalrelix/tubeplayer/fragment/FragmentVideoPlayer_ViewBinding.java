/*
 * Binds FragmentVideoPlayer to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's field, and gives the repeat, shuffle, play, previous, next and
 * share views a debounced click listener that forwards to the fragment's onClick. unbind reverses
 * all of this and can succeed only once per instance.
 */
package com.dalrelix.tubeplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;
import com.dalrelix.tubeplayer.ypylibs.view.YPYViewPager;
import com.like.LikeButton;
import com.warkiz.widget.IndicatorSeekBar;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentVideoPlayer_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FragmentVideoPlayer target;

  /**
   * Views that carry click listeners are held here so unbind can detach them. This includes prev,
   * next and share, which have no field in the fragment.
   */
  private View viewRepeat;

  private View viewShuffle;

  private View viewPlay;

  private View viewPrev;

  private View viewNext;

  private View viewShare;

  @UiThread
  public FragmentVideoPlayer_ViewBinding(final FragmentVideoPlayer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type. The
    // quoted text names the field in that error.
    target.mProgressBarLoading = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBarLoading'", CircularProgressBar.class);
    target.mBottomControl = Utils.findRequiredViewAsType(source, R.id.layout_bottom_control, "field 'mBottomControl'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", YPYViewPager.class);
    target.mIconBattery = Utils.findRequiredViewAsType(source, R.id.btn_save_mode, "field 'mIconBattery'", MaterialIconView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mLayoutController = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutController'", RelativeLayout.class);
    // A single lookup serves both the field and the listener, and castView then checks the view's
    // type.
    View view = Utils.findRequiredView(source, R.id.cb_repeat, "field 'mBtnRepeat' and method 'onClick'");
    target.mBtnRepeat = Utils.castView(view, R.id.cb_repeat, "field 'mBtnRepeat'", MaterialIconView.class);
    viewRepeat = view;
    // The debouncing listener filters out rapid repeat clicks before doClick forwards to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_shuffle, "field 'mBtnShuffle' and method 'onClick'");
    target.mBtnShuffle = Utils.castView(view, R.id.cb_shuffle, "field 'mBtnShuffle'", MaterialIconView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fb_play, "field 'mBtnPlay' and method 'onClick'");
    target.mBtnPlay = Utils.castView(view, R.id.fb_play, "field 'mBtnPlay'", FloatingActionButton.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBtnFavorite = Utils.findRequiredViewAsType(source, R.id.img_favorite, "field 'mBtnFavorite'", LikeButton.class);
    target.mTvCurrentPos = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mTvCurrentPos'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvTitle'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'mSeekBar'", IndicatorSeekBar.class);
    // These three views are looked up only for clicks. onClick tells them apart by their id.
    view = Utils.findRequiredView(source, R.id.btn_prev, "method 'onClick'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentVideoPlayer target = this.target;
    // A second call throws instead of going through already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBarLoading = null;
    target.mBottomControl = null;
    target.mViewPager = null;
    target.mIconBattery = null;
    target.mTabLayout = null;
    target.mLayoutController = null;
    target.mBtnRepeat = null;
    target.mBtnShuffle = null;
    target.mBtnPlay = null;
    target.mBtnFavorite = null;
    target.mTvCurrentPos = null;
    target.mTvDuration = null;
    target.mTvTitle = null;
    target.mSeekBar = null;

    // Detaching the listeners releases the fragment references held by the anonymous listener
    // objects.
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
