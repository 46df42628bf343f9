/*
 * Runs a search screen that first shows stored search history under a header of trending keyword
 * chips, then a paged list of video results. startLoadData reads the hot keywords (only when
 * online) and the stored history on a background executor, and showKeywords builds the adapters on
 * the UI thread. Tapping a chip or a history entry calls search, which fetches a first page of 15
 * videos for showResults; loadMore then appends pages while nextPageToken is non-empty. Background
 * tasks and UI callbacks share keyword, nextPageToken and videoResults, and the destroyed flag and
 * list-identity checks make late callbacks drop their results.
 */
package com.dalrelix.tubeplayer.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.adapter.ChipSearchAdapter;
import com.dalrelix.tubeplayer.adapter.ListSearchAdapter;
import com.dalrelix.tubeplayer.adapter.VideoAdapter;
import com.dalrelix.tubeplayer.model.HotKeywordModel;
import com.dalrelix.tubeplayer.model.ResultModel;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;
import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.YPYRecyclerView;

import java.util.ArrayList;

import unnamed.AppExecutors;
import unnamed.DeviceUtils;
import unnamed.HotKeywordApi;
import unnamed.ItemListResponse;
import unnamed.VideoItem;
import unnamed.YouTubeSearchApi;

public class FragmentSearchYT extends YPYFragment implements YPYRecyclerView.OnDBListViewListener {
    public final static String TAG = "FragmentSearchYT";
    private SnapTubeMainActivity activity;
    /**
     * The list behind the current result adapter; each search replaces it and loadMore appends to
     * it in place, so the player always gets every page loaded so far.
     */
    private ArrayList<VideoItem> videoResults;
    private String keyword;
    private ArrayList<HotKeywordModel> hotKeywords;
    private ArrayList<HotKeywordModel> historyKeywords;
    private VideoAdapter videoAdapter;
    private ListSearchAdapter historyAdapter;
    private ChipSearchAdapter chipAdapter;
    /**
     * Holds the chip list, history title and divider; it is passed to the history adapter only
     * when hot keywords exist.
     */
    private View headerView;
    private View historyDivider;
    private RecyclerView chipsList;
    private View historyTitleView;
    /**
     * Token from the last successful response; null or empty means no further page, and search
     * resets it to null before fetching.
     */
    private String nextPageToken;
    /**
     * Set in onDestroy; showKeywords, showResults and loadMore's UI callback check it and return
     * without touching views.
     */
    private boolean destroyed;

    @BindView(R.id.loading_footer)
    View mFooterView;

    @BindView(R.id.list_datas)
    YPYRecyclerView mListViewTrack;

    @BindView(R.id.list_history)
    RecyclerView mListHistoryView;

    @BindView(R.id.progressBar_search)
    CircularProgressBar mProgressBar;

    @BindView(R.id.tv_no_result)
    TextView mTvNoResult;

    @BindView(R.id.tv_no_keyword)
    TextView mTvNoKeywordResult;

    @BindView(R.id.layout_search_info)
    RelativeLayout mLayoutSearchInfo;


    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_datas, container, false);
    }

    @Override
    public void initViews() {
        // Keep this order: startLoadData returns early unless activity and mListViewTrack are set,
        // and it needs the header built by setupHeader.
        activity = (SnapTubeMainActivity) getActivity();
        activity.setUpRecyclerView(mListViewTrack, null);
        activity.setUpRecyclerView(mListHistoryView, null);
        mListViewTrack.setOnDBListViewListener(this);
        setupTrackList();
        setupHeader();
        startLoadData();
    }

    private void setupTrackList() {
        try {
            if (mListViewTrack != null) {
                activity.setUpTrackListView(mListViewTrack);
                // Zeroes the padding after the activity's setup, overriding whatever padding that
                // setup applied.
                mListViewTrack.setPadding(0, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        // Inflated with a null parent, so the header is not attached here; it enters the screen
        // only through the history adapter.
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_header_search, null);
        historyDivider = headerView.findViewById(R.id.divider_history);
        chipsList = headerView.findViewById(R.id.list_chips);
        historyTitleView = headerView.findViewById(R.id.tv_history);
        setupChipsLayout();
    }

    private void setupChipsLayout() {
        // Rows of at most six chips, each row left-aligned and spread to fill its width, the last
        // row included.
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(activity)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(6)
                .setGravityResolver(position -> Gravity.LEFT)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(ChipsLayoutManager.STRATEGY_FILL_VIEW)
                .withLastRow(true)
                .build();

        chipsList.setLayoutManager(chipsLayoutManager);

        int spacing = activity.getResources().getDimensionPixelOffset(R.dimen.small_margin);
        // The same offset is used as horizontal and vertical spacing between chips.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(spacing, spacing);
        chipsList.addItemDecoration(itemDecoration);
    }

    @Override
    public void startLoadData() {
        if (activity == null || mListViewTrack == null || isDataLoaded()) {
            return;
        }

        showLoading();
        // Network and stored-history reads run off the UI thread; only showKeywords is posted
        // back.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            try {
                ArrayList<HotKeywordModel> keywordModels = null;
                // Offline, keywordModels stays null, so only history is shown.
                if (DeviceUtils.isOnline(activity)) {
                    ResultModel<HotKeywordModel> result = HotKeywordApi.getHotKeywords();
                    // A null or failed result is treated the same as being offline.
                    keywordModels = result != null && result.isResultOk() ? result.getListModels() : null;
                }

                // Key 10 selects the history list in configManager. The same key is used when
                // history entries are added and removed.
                ArrayList<HotKeywordModel> history = activity.configManager.getData(10);
                if (history == null) {
                    // history not read yet: read it and fetch it again
                    activity.configManager.reloadCollection(activity, 10);
                    history = activity.configManager.getData(10);
                }
                // history is reassigned above, so it is not effectively final; these copies let
                // the UI lambda capture both lists.
                final ArrayList<HotKeywordModel> hotKeywordList = keywordModels;
                final ArrayList<HotKeywordModel> historyList = history;
                activity.runOnUiThread(() -> showKeywords(historyList, hotKeywordList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Hides the keyword and result panels and shows the spinner. It also marks data as loaded,
     * which is what stops startLoadData from running again.
     */
    private void showLoading() {
        mTvNoKeywordResult.setVisibility(View.GONE);
        mListHistoryView.setVisibility(View.GONE);

        mLayoutSearchInfo.setVisibility(View.GONE);
        mListViewTrack.resetLoadMore(true);
        mProgressBar.setVisibility(View.VISIBLE);
        setDataLoaded(true);
    }

    public void showKeywords(ArrayList<HotKeywordModel> histories, ArrayList<HotKeywordModel> keywords) {
        // The fragment may be gone by the time this background result arrives.
        if (destroyed) {
            return;
        }

        try {
            mProgressBar.setVisibility(View.GONE);
            this.hotKeywords = keywords;
            this.historyKeywords = histories;
            boolean hasKeywords = keywords != null && keywords.size() > 0;

            if (histories != null) {
                // With hot keywords the header (chips, history title, divider) is shown inside the
                // history list; without them the history is listed bare.
                if (hasKeywords) {
                    historyAdapter = new ListSearchAdapter(activity, histories, headerView);
                } else {
                    historyAdapter = new ListSearchAdapter(activity, histories);
                }

                mListHistoryView.setVisibility(View.VISIBLE);
                mListHistoryView.setAdapter(historyAdapter);

                // Removal runs on the background executor; refreshHistory then re-renders on the
                // UI thread.
                historyAdapter.setOnDeleteListener(model -> AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                    activity.configManager.removeItem(10, model);
                    activity.runOnUiThread(this::refreshHistory);
                }));

                // Searching from history does not add the keyword again, unlike a chip tap below.
                historyAdapter.setListener(model -> search(model.getName(), false));
            }

            // The no-keyword text appears only when both lists are null or empty; e.g. keywords
            // null and an empty history shows it, while no keywords but two history entries shows
            // neither it nor chips.
            if (!hasKeywords && (keywords == null || keywords.size() == 0) && (histories == null || histories.size() == 0)) {
                mTvNoKeywordResult.setVisibility(View.VISIBLE);
            } else if (hasKeywords) {
                chipAdapter = new ChipSearchAdapter(activity, keywords);
                chipsList.setAdapter(chipAdapter);

                chipAdapter.setListener(item -> search(item.getName(), true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so the history title and divider are still updated when adapter setup
        // throws.
        updateHistoryVisibility();
    }

    private void updateHistoryVisibility() {
        if (historyTitleView != null) {
            // Title and divider are hidden for a null or empty history, using the list stored by
            // showKeywords.
            boolean hasHistory = historyKeywords != null && historyKeywords.size() > 0;
            historyTitleView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
            historyDivider.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        }
    }

    public void search(String keyword, boolean addHistory) {
        // A blank keyword, or a call before initViews has set the views, is ignored.
        if (!TextUtils.isEmpty(keyword) && activity != null && mListViewTrack != null) {
            this.keyword = keyword;
            nextPageToken = null;
            // showLoading hides the history list; handleBackPressed later uses that hidden state
            // to bring it back.
            showLoading();

            AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                if (addHistory) {
                    // Each entry is stamped with the current time in milliseconds.
                    HotKeywordModel model = new HotKeywordModel(System.currentTimeMillis(), keyword, "");
                    activity.configManager.putItem(10, model);
                }

                // Null when offline, on a failed response or on an exception; showResults then
                // shows the no-result text.
                ArrayList<VideoItem> results = fetchFirstPage();
                activity.configManager.syncSelection(results);

                activity.runOnUiThread(() -> {
                    updateHistoryVisibility();
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    // The progress bar is hidden first because showResults does not touch it.
                    showResults(results);

                    if (addHistory) {
                        // Re-renders the history only when this search added an entry.
                        refreshHistory();
                    }
                });
            });
        }
    }

    private ArrayList<VideoItem> fetchFirstPage() {
        ArrayList<VideoItem> result = null;
        if (DeviceUtils.isOnline(activity)) {
            try {
                // First page: no page token and 15 items per request.
                ItemListResponse response = YouTubeSearchApi.searchVideos(activity, "YOUR_API_KEY", keyword, null, 15, false);
                if (response != null && response.isSuccess()) {
                    result = response.getItems();
                    nextPageToken = response.getNextPageToken();
                } else {
                    // On an exception neither branch runs, and the token keeps the null that
                    // search set.
                    nextPageToken = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * There is no online check here because loadMore checks first. A failed response clears the
     * token, which ends paging. When a new search has replaced the token meanwhile, the page is
     * dropped and the token is left to that search.
     */
    private ArrayList<VideoItem> fetchNextPage() {
        ArrayList<VideoItem> result = null;
        try {
            String pageToken = nextPageToken;
            ItemListResponse response = YouTubeSearchApi.searchVideos(activity, "YOUR_API_KEY", keyword, pageToken, 15, false);
            // Compared by reference: search() clears the token and its first page sets a new one.
            if (pageToken != nextPageToken) {
                return null;
            }
            if (response != null && response.isSuccess()) {
                result = response.getItems();
                nextPageToken = response.getNextPageToken();
            } else {
                nextPageToken = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showResults(ArrayList<VideoItem> results) {
        try {
            if (destroyed || mListViewTrack == null) {
                return;
            }

            // The adapter is detached before the old list is cleared, so it never renders a list
            // emptied under it.
            mListViewTrack.setAdapter(null);
            if (this.videoResults != null) {
                this.videoResults.clear();
                this.videoResults = null;
            }

            this.videoResults = results;
            mLayoutSearchInfo.setVisibility(View.VISIBLE);
            if (results != null && results.size() > 0) {
                videoAdapter = new VideoAdapter(activity, results, null);
                mListViewTrack.setAdapter(videoAdapter);
                videoAdapter.setListener(item -> {
                    // The whole current list is passed, so later pages added by loadMore are part
                    // of playback too.
                    activity.playVideo(item, videoResults);
                });
                videoAdapter.setVideoActionListener(new VideoAdapter.VideoActionListener() {
                    @Override
                    public void onMenuClick(View anchor, VideoItem item) {
                        activity.showItemMenu(anchor, item, false);
                    }

                    @Override
                    public void onFavoriteChanged(VideoItem item, boolean liked) {
                        activity.updateFavorite(item, liked);
                    }
                });
                // Paging is enabled only when the first response carried a non-empty token.
                mListViewTrack.setAllowAddPage(!TextUtils.isEmpty(nextPageToken));
            }
            updateResultVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateResultVisibility() {
        try {
            if (mTvNoResult == null || activity == null) {
                return;
            }
            int count = videoResults != null ? videoResults.size() : 0;
            // Zero results, including null, shows the no-result text and hides the list.
            mTvNoResult.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
            mListViewTrack.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so background callbacks still in flight return without touching views.
        destroyed = true;
        try {
            mListViewTrack.setAdapter(null);
            if (videoResults != null) {
                videoResults.clear();
                videoResults = null;
            }

            if (hotKeywords != null) {
                hotKeywords.clear();
                hotKeywords = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed while a load is running.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            return true;
        }

        // After a search the history list is hidden: the first back returns to history and hides
        // the results, a second back returns false to the caller.
        if (mListHistoryView != null && mListHistoryView.getVisibility() != View.VISIBLE) {
            mListHistoryView.setVisibility(View.VISIBLE);
            mLayoutSearchInfo.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void refreshHistory() {
        try {
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }

            // Only when no chips were built; the no-keyword text then follows whether the visible
            // history has entries.
            if (mTvNoKeywordResult != null && chipAdapter == null) {
                if (mListHistoryView != null && mListHistoryView.getVisibility() == View.VISIBLE) {
                    boolean hasResult = historyKeywords != null && historyKeywords.size() > 0;
                    mTvNoKeywordResult.setVisibility(hasResult ? View.GONE : View.VISIBLE);
                }
            }

            updateHistoryVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMore() {
        // Offline, paging is turned off and stays off until a later showResults enables it again.
        if (!DeviceUtils.isOnline(activity)) {
            activity.showToast(R.string.info_lose_internet);
            hideFooter();
            mListViewTrack.setAllowAddPage(false);
            return;
        }

        // The list the page is for; a new search replaces it.
        ArrayList<VideoItem> pageList = videoResults;
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            ArrayList<VideoItem> result = fetchNextPage();
            // Selection state is synced on the background thread before the page reaches the UI.
            activity.configManager.syncSelection(result);
            int size = result != null ? result.size() : 0;
            activity.runOnUiThread(() -> {
                try {
                    hideFooter();
                    // A page from a superseded search is dropped after hiding the footer.
                    if (pageList != videoResults) {
                        return;
                    }
                    // An empty page, a destroyed fragment or a missing list stops further paging.
                    if (destroyed || size <= 0 || videoResults == null) {
                        mListViewTrack.setAllowAddPage(false);
                    } else {
                        synchronized (videoResults) {
                            videoResults.addAll(result);
                        }
                        // E.g. a page of 15 items with a new token is appended and paging stays
                        // on; a page whose token is null is appended and paging stops.
                        mListViewTrack.setAllowAddPage(!TextUtils.isEmpty(nextPageToken));
                    }
                    refreshAdapter();
                    mListViewTrack.setStartAddingPage(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    @Override
    public void hideFooter() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFooter() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemChanged(int firstPosition) {
        if (videoAdapter != null) {
            // Redraws only the item at the position given, not the whole list.
            videoAdapter.notifyItemChanged(firstPosition);
        }
    }
}
