/*
 * Butter Knife binding for VideoAdapter.VideoHolder. The constructor looks up eight views in a
 * video row by id and assigns them to the holder's public fields. Each lookup fails if the view is
 * missing or has another type, so the layout must contain all of them. unbind clears every field
 * and the target reference, so the holder no longer refers to the row's views.
 */
package com.dalrelix.tubeplayer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;
import com.like.LikeButton;

import eu.gsottbauer.equalizerview.EqualizerView;

import butterknife.internal.Utils;

public class VideoAdapter$VideoHolder_ViewBinding implements Unbinder {
  private VideoAdapter.VideoHolder target;

  @UiThread
  public VideoAdapter$VideoHolder_ViewBinding(VideoAdapter.VideoHolder target, View source) {
    this.target = target;

    target.mImgSongs = Utils.findRequiredViewAsType(source, R.id.img_songs, "field 'mImgSongs'", ImageView.class);
    // The favorite control is a LikeButton, which VideoAdapter drives through setLiked and an
    // OnLikeListener.
    target.mImgFavorite = Utils.findRequiredViewAsType(source, R.id.img_favorite, "field 'mImgFavorite'", LikeButton.class);
    target.mImgMenu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'mImgMenu'", MaterialIconView.class);
    // mImgBg is typed as MaterialIconView here, matching the holder field that receives the
    // gradient background.
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", MaterialIconView.class);
    target.mEqualizerView = Utils.findRequiredViewAsType(source, R.id.equalizer, "field 'mEqualizerView'", EqualizerView.class);
    target.mTvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSongName'", TextView.class);
    // The channel name view is found by its own id, tv_singer.
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.VideoHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgSongs = null;
    target.mImgFavorite = null;
    target.mImgMenu = null;
    target.mImgBg = null;
    target.mEqualizerView = null;
    target.mTvSongName = null;
    target.mTvSinger = null;
    target.mLayoutRoot = null;
  }
}
