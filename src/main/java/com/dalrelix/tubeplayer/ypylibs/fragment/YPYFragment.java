/*
 * Fixes the set-up order: onCreateView inflates through the subclass and binds, then onViewCreated
 * calls onLoadArguments before initViews, so both views and arguments are ready in initViews. The
 * empty hooks for loading, refreshing and back presses are for subclasses to override. Two flags
 * record whether data has loaded and whether the page should show on creation.
 */
package com.dalrelix.tubeplayer.ypylibs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment: inflates through onInflateLayout, binds the views with ButterKnife, then reads
 * the arguments and sets up the views. The views stay bound until onDestroy.
 */
public abstract class YPYFragment extends Fragment {
    private Unbinder unbinder;
    private boolean dataLoaded;
    private boolean showOnCreate;

    public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onInflateLayout(inflater, container, savedInstanceState);
        // Bound right after inflation so the subclass's view fields are set before onViewCreated.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLoadArguments();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so a fragment whose view was never created, or that was already unbound, skips
        // unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void onLoadArguments() {
    }

    public void initViews() {
    }

    public void startLoadData() {
    }

    public void refresh() {
    }

    public void refreshAdapter() {
    }

    public boolean handleBackPressed() {
        return false;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public boolean isShowOnCreate() {
        return showOnCreate;
    }

    public void setShowOnCreate(boolean showOnCreate) {
        this.showOnCreate = showOnCreate;
    }
}
