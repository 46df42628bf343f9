/*
 * Shows the description of the play queue's current video, or the "no lyrics" text when there is
 * no track, no snippet or an empty description. The text is loaded once; later track changes do
 * not alter it until the loaded flag is cleared.
 */
package com.dalrelix.tubeplayer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;

import unnamed.PlayQueue;
import unnamed.VideoItem;

/**
 * Lyrics tab of the player: the description of the current video, or a "no lyrics" text.
 */
public class FragmentLyrics extends YPYFragment {
    private TextView mTvLyrics;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrics, container, false);
        mTvLyrics = view.findViewById(R.id.tv_lyrics);
        return view;
    }

    @Override
    public void startLoadData() {
        // Nothing happens before the view is inflated or after a load.
        if (mTvLyrics == null || isDataLoaded()) {
            return;
        }
        // Marked loaded before reading, so a missing track still counts as loaded and shows the
        // "no lyrics" text.
        setDataLoaded(true);
        VideoItem track = PlayQueue.getInstance().getCurrentTrack();
        String description = track != null && track.getSnippet() != null ? track.getSnippet().getDescription() : null;
        mTvLyrics.setText(TextUtils.isEmpty(description) ? getString(R.string.info_no_lyrics) : description);
    }
}
