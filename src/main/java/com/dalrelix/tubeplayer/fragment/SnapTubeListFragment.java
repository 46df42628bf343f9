/*
 * Base of the list screens; subclasses supply the adapter and may override the loaders.
 * startLoadData runs once until refresh clears the loaded flag: on a background thread it reads
 * the stored list of listType, falls back to loadFirstPage when there is none, and hands the
 * result to showItems on the UI thread, which builds the adapter. When the list asks for more,
 * loadMore fetches the next page in the background and appends it to listModels. onItemChanged
 * keeps the favourite flags of VideoItem entries in step with changes made elsewhere.
 */
package com.dalrelix.tubeplayer.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.model.ResultModel;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;
import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.YPYRecyclerView;

import java.util.ArrayList;

import unnamed.AppExecutors;
import unnamed.HeaderRecyclerAdapter;
import unnamed.VideoItem;

/**
 * Base of the list screens. The list type comes from the arguments (KEY_TYPE). The items are the
 * stored list of that type, else the first online page; further pages are asked for through the
 * list's footer while canLoadMore allows.
 */
public abstract class SnapTubeListFragment<T> extends YPYFragment implements YPYRecyclerView.OnDBListViewListener {
    /**
     * The main activity's typeArguments writes the list type under this key.
     */
    public static final String KEY_TYPE = "type";

    public SnapTubeMainActivity activity;
    /**
     * Stays 0 unless the arguments carry a type.
     */
    public int listType;
    /**
     * The list passed to createAdapter; loadPage appends to it and then notifies the adapter.
     */
    public ArrayList<T> listModels;
    public HeaderRecyclerAdapter adapter;
    /**
     * 0 for the first load; loadMore raises it before each request, so the first extra request is
     * page 1.
     */
    private int page;

    YPYRecyclerView mRecyclerView;
    CircularProgressBar mProgressBar;
    TextView mTvNoResult;
    View mFooterView;

    /**
     * Called on the UI thread with the loaded list, which is never null but may be empty.
     */
    public abstract HeaderRecyclerAdapter createAdapter(ArrayList<T> items);

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public int getLayoutRes() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists; the base calculateItemWidth only starts the load.
        calculateItemWidth();
    }

    @Override
    public void onLoadArguments() {
        activity = (SnapTubeMainActivity) getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The current value is the default, so missing arguments keep the type unchanged.
            listType = arguments.getInt(KEY_TYPE, listType);
        }
    }

    @Override
    public void initViews() {
        setUpListView();
    }

    public void setUpListView() {
        // Playlist categories (1) and themes (4) show as a grid of two columns.
        if (listType == 1 || listType == 4) {
            int margin = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            // The list pads the left and top edges while each cell gets a right and bottom offset,
            // so with margin m there are m pixels at both outer edges and between the two columns.
            mRecyclerView.setPadding(margin, margin, 0, 0);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, margin, margin);
                }
            });
        } else {
            // Every other type gets the activity's usual list set-up.
            activity.setUpRecyclerView(mRecyclerView, null);
        }
        // The list reports load-more requests and footer changes back through this fragment.
        mRecyclerView.setOnDBListViewListener(this);
    }

    public void calculateItemWidth() {
        startLoadData();
    }

    /**
     * Default source: the stored list of the type; null means nothing is stored and the first page
     * is tried instead.
     */
    public ArrayList<T> loadItems(int type) {
        return activity.configManager.getData(type);
    }

    public ResultModel<T> loadFirstPage() {
        // Default of null, which leads to an empty list.
        return null;
    }

    public boolean canLoadMore(int type) {
        // With the default false, paging is never enabled.
        return false;
    }

    public boolean canLoadPrevious(int type) {
        return false;
    }

    public ResultModel<T> loadNextPage(int page, int type) {
        return null;
    }

    @Override
    public void startLoadData() {
        if (activity == null || mRecyclerView == null || isDataLoaded()) {
            return;
        }
        // Set before the background work so repeated calls during a load do not start a second
        // one.
        setDataLoaded(true);
        // A fresh load starts again from page 0 with paging state cleared.
        page = 0;
        mRecyclerView.resetLoadMore(false);
        mTvNoResult.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            ArrayList<T> items = loadItems(listType);
            // Only a null stored list goes to loadFirstPage; an empty stored list is shown as it
            // is.
            if (items == null) {
                ResultModel<T> result = loadFirstPage();
                items = result != null && result.isResultOk() ? result.getListModels() : null;
            }
            // A failed or missing result becomes an empty list, which shows the "no result" text.
            final ArrayList<T> list = items != null ? items : new ArrayList<T>();
            activity.runOnUiThread(() -> showItems(list));
        });
    }

    private void showItems(ArrayList<T> items) {
        if (mRecyclerView == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // Set before createAdapter, which may read it.
        listModels = items;
        adapter = createAdapter(items);
        mRecyclerView.setAdapter(adapter);
        mTvNoResult.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        // Paging is only offered when the subclass allows it for this type.
        mRecyclerView.setAllowAddPage(canLoadMore(listType));
    }

    public void loadPage(int page) {
        // The page is fetched in the background; the footer, list and paging state are updated
        // only on the UI thread.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            ResultModel<T> result = loadNextPage(page, listType);
            ArrayList<T> items = result != null && result.isResultOk() ? result.getListModels() : null;
            activity.runOnUiThread(() -> {
                if (mRecyclerView == null) {
                    return;
                }
                hideFooter();
                // Nothing is added for a failed or empty page, or when the first list has not been
                // shown yet.
                boolean added = items != null && items.size() > 0 && listModels != null;
                if (added) {
                    listModels.addAll(items);
                }
                // An empty page stops further paging: if page 3 returns no items, the list stops
                // asking even when canLoadMore is true.
                mRecyclerView.setAllowAddPage(added && canLoadMore(listType));
                refreshAdapter();
                // Ends the request in progress so the list may ask for the next page.
                mRecyclerView.setStartAddingPage(false);
            });
        });
    }

    @Override
    public void refresh() {
        // Clearing the flag lets startLoadData reload from page 0.
        setDataLoaded(false);
        startLoadData();
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A favourite was added or removed; may be called from a background thread.
     */
    public void onItemChanged(String mediaId, boolean isAdded) {
        // Reads the field once, so the loop works on one list even if showItems replaces it
        // meanwhile.
        ArrayList<T> items = listModels;
        if (items == null || activity == null) {
            return;
        }
        for (T item : items) {
            // Ids match without case, and only VideoItem entries are checked; every matching entry
            // is updated, not just the first.
            if (item instanceof VideoItem && mediaId != null && mediaId.equalsIgnoreCase(((VideoItem) item).getVideoId())) {
                ((VideoItem) item).setSelected(isAdded);
            }
        }
        // The redraw is posted to the UI thread since this may run on a background thread.
        activity.runOnUiThread(this::refreshAdapter);
    }

    @Override
    public void loadMore() {
        loadPage(++page);
    }

    @Override
    public void showFooter() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFooter() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChanged(int firstPosition) {
        if (adapter != null) {
            // Redraws only the row at the given position.
            adapter.notifyItemChanged(firstPosition);
        }
    }
}
