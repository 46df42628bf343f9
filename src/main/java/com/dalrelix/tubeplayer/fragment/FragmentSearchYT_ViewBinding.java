/*
 * Binds the search fragment's seven view fields from an inflated view and clears them again. The
 * constructor looks up each id in source and stores the view in the target, and Butter Knife's
 * required-view lookups throw when a view is missing or of the wrong type. unbind nulls the same
 * fields; it works once per binding.
 */
package com.dalrelix.tubeplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.YPYRecyclerView;

import butterknife.internal.Utils;

public class FragmentSearchYT_ViewBinding implements Unbinder {
    private FragmentSearchYT target;

    @UiThread
    public FragmentSearchYT_ViewBinding(FragmentSearchYT target, View source) {
        this.target = target;

        target.mListViewTrack = Utils.findRequiredViewAsType(source, R.id.list_datas, "field 'mListViewTrack'", YPYRecyclerView.class);
        target.mListHistoryView = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'mListHistoryView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_search, "field 'mProgressBar'", CircularProgressBar.class);
        target.mFooterView = Utils.findRequiredView(source, R.id.loading_footer, "field 'mFooterView'");
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'mTvNoResult'", TextView.class);
        target.mTvNoKeywordResult = Utils.findRequiredViewAsType(source, R.id.tv_no_keyword, "field 'mTvNoKeywordResult'", TextView.class);
        target.mLayoutSearchInfo = Utils.findRequiredViewAsType(source, R.id.layout_search_info, "field 'mLayoutSearchInfo'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentSearchYT target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so this binding no longer holds the fragment.
        this.target = null;

        target.mListViewTrack = null;
        target.mListHistoryView = null;
        target.mProgressBar = null;
        target.mFooterView = null;
        target.mTvNoResult = null;
        target.mTvNoKeywordResult = null;
        target.mLayoutSearchInfo = null;
    }
}
