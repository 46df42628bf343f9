/*
 * Hosts four tab fragments in a view pager driven by a TabLayout, and stacks detail list fragments
 * in a container above them through the fragment back stack, hiding the app bar and pager while
 * any detail is open. Each tab and each detail opened through showDetail is also added to
 * listFragments, so favourite and history changes reach it; onBackPressed takes a detail out of
 * that list before popping it. The search box filters the stored search history into suggestions
 * and hands submitted keywords to the search tab. Service broadcasts and queue changes update the
 * mini player bar and refresh the playlists tab and the open detail lists.
 */
package com.dalrelix.tubeplayer;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrelix.tubeplayer.adapter.SuggestionCursorAdapter;
import com.dalrelix.tubeplayer.fragment.FragmentCollection;
import com.dalrelix.tubeplayer.fragment.FragmentDetailList;
import com.dalrelix.tubeplayer.fragment.FragmentHome;
import com.dalrelix.tubeplayer.fragment.FragmentSearchYT;
import com.dalrelix.tubeplayer.fragment.FragmentSeeMore;
import com.dalrelix.tubeplayer.fragment.FragmentTheme;
import com.dalrelix.tubeplayer.fragment.SnapTubeListFragment;
import com.dalrelix.tubeplayer.model.HotKeywordModel;
import com.dalrelix.tubeplayer.model.PlaylistModel;
import com.dalrelix.tubeplayer.model.YTCollectionModel;
import com.dalrelix.tubeplayer.ypylibs.fragment.FragmentListAdapter;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;
import com.dalrelix.tubeplayer.ypylibs.imageloader.GlideImageLoader;
import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;
import com.dalrelix.tubeplayer.ypylibs.view.YPYRecyclerView;
import com.dalrelix.tubeplayer.ypylibs.view.YPYViewPager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdCallback;
import unnamed.AppExecutors;
import unnamed.OptionsSheetBuilder;
import unnamed.VideoItem;

/**
 * The main screen: the tabs (home, search, playlists, themes), the detail screens stacked in
 * the container over them, the keyword box in the app bar and the mini player bar.
 */
public class SnapTubeMainActivity extends SnapTubeFragmentActivity {

    TabLayout mTabLayout;
    AppBarLayout mAppBarLayout;
    YPYViewPager mViewpager;
    FrameLayout mLayoutContainer;
    MaterialIconView mBtnSmallPlay;
    Button mBtnNext;
    /**
     * Mini player bar; updateMiniPlayer shows it only while the queue has a current track and
     * items, and the STOP broadcast hides it.
     */
    RelativeLayout mLayoutControlMusic;
    ImageView mImgSmallSong;
    TextView mTvSmallSong;
    /**
     * Shown on the LOADING broadcast and hidden again on PLAY or TOGGLE_PLAY.
     */
    CircularProgressBar mProgressLoadingMusic;

    /**
     * Pager pages in tab order; addTab adds the tab and the page in the same call, so tab position
     * i is always page i.
     */
    private final ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Kept so search() can select its tab and pass it the keyword.
     */
    private FragmentSearchYT searchFragment;
    /**
     * Refreshed after playlist, history and favourite changes so its counts stay current.
     */
    private FragmentCollection collectionFragment;
    private SearchView searchView;
    /**
     * Rebuilt on every text change; the suggestion adapter and onSuggestionClick read it by cursor
     * row, so row i is suggestions.get(i).
     */
    private ArrayList<String> suggestions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set for the lifetime of this screen; onDestroy clears it before the base teardown.
        configManager.setReady(true);
        registerBroadcast();
        showRateDialog();
    }

    @Override
    protected void onDestroy() {
        configManager.setReady(false);
        super.onDestroy();
    }

    @Override
    protected void setUpLayout() {
        // notifyFragments walks the list from a background thread while this screen adds and removes details.
        listFragments = new CopyOnWriteArrayList<>();
        // Tab order is home 0, search 1, playlists 2, themes 3; the playlists list uses list type
        // 3 and the themes list type 4.
        addTab(R.string.title_home, new FragmentHome());
        searchFragment = (FragmentSearchYT) addTab(R.string.title_search, new FragmentSearchYT());
        collectionFragment = (FragmentCollection) addTab(R.string.title_playlists,
                Fragment.instantiate(this, FragmentCollection.class.getName(), typeArguments(3)));
        addTab(R.string.title_themes, Fragment.instantiate(this, FragmentTheme.class.getName(), typeArguments(4)));

        mViewpager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), tabFragments));
        // With the limit equal to the page count, every tab page is kept once created, so
        // switching tabs does not rebuild them.
        mViewpager.setOffscreenPageLimit(tabFragments.size());
        // Swiping the pager moves the tab indicator; tapping a tab moves the pager through the
        // listener below.
        mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewpager.setCurrentItem(tab.getPosition());
                ((YPYFragment) tabFragments.get(tab.getPosition())).startLoadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A detail screen covers the tabs and the keyword box until back pops it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            boolean showTabs = getSupportFragmentManager().getBackStackEntryCount() == 0;
            mAppBarLayout.setVisibility(showTabs ? View.VISIBLE : View.GONE);
            mViewpager.setVisibility(showTabs ? View.VISIBLE : View.GONE);
        });
        setUpSearchView();
        // Run at set-up so the bar already reflects a queue that is playing when the screen opens.
        updateMiniPlayer();
    }

    /**
     * Adds the tab, the pager page and the notification entry in the same order and returns the
     * fragment so callers can keep it under its own type.
     */
    private Fragment addTab(int titleRes, Fragment fragment) {
        mTabLayout.addTab(mTabLayout.newTab().setText(titleRes));
        tabFragments.add(fragment);
        listFragments.add(fragment);
        return fragment;
    }

    /**
     * The KEY_TYPE value is read back by SnapTubeListFragment.onLoadArguments to pick what the
     * list loads.
     */
    private Bundle typeArguments(int listType) {
        Bundle arguments = new Bundle();
        arguments.putInt(SnapTubeListFragment.KEY_TYPE, listType);
        return arguments;
    }

    /**
     * The fragment is added rather than replacing anything, so the tabs stay underneath; the back
     * stack listener hides them while the entry exists. It joins listFragments before the commit
     * so notifications reach it from the start.
     */
    private void showDetail(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), arguments);
        listFragments.add(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(title).commit();
    }

    public void goToDetailList(String title, int listType) {
        showDetail(title, FragmentDetailList.class, typeArguments(listType));
    }

    public void goToCollection(YTCollectionModel collection) {
        // The collection list (type 12) reads the current collection.
        configManager.setCurrentCollection(collection);
        goToDetailList(collection.getName(), 12);
    }

    /**
     * A category (a playlist with children) opens all its playlists; a playlist opens its videos.
     */
    public void openPlaylist(PlaylistModel playlist) {
        // A parent opens FragmentSeeMore as type 1 with the category id; any other playlist opens
        // a type 11 detail list with its id, name, artwork and video count.
        if (playlist.isParent()) {
            Bundle arguments = typeArguments(1);
            arguments.putLong("id", playlist.getId());
            showDetail(playlist.getName(), FragmentSeeMore.class, arguments);
            return;
        }
        Bundle arguments = typeArguments(11);
        arguments.putString("playlist_id", playlist.getPlaylistId());
        arguments.putString("playlist_name", playlist.getName());
        arguments.putString("playlist_art_work", playlist.getImage());
        arguments.putLong("playlist_number_video", playlist.getNumberVideo());
        showDetail(playlist.getName(), FragmentDetailList.class, arguments);
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // The top detail is popped first, and findFragmentById gives the fragment most recently
        // added to the container, which is the one leaving listFragments. With no detail open, the
        // current tab may consume back; only when it returns false does the activity close.
        if (manager.getBackStackEntryCount() > 0) {
            listFragments.remove(manager.findFragmentById(R.id.container));
            manager.popBackStack();
        } else if (!((YPYFragment) tabFragments.get(mViewpager.getCurrentItem())).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private void setUpSearchView() {
        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A typed and submitted keyword is stored in the history; a tapped suggestion is
                // not, since it came from there.
                search(query, true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                showSuggestions(text);
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning true keeps keyboard selection of a row from rewriting the query text.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // A suggestion is already in the history.
                String keyword = suggestions.get(position);
                // Filling the box without submitting avoids a second search through
                // onQueryTextSubmit; the search below runs once.
                searchView.setQuery(keyword, false);
                search(keyword, false);
                return true;
            }
        });
    }

    private void search(String keyword, boolean addHistory) {
        // Selecting the search tab also moves the pager and asks that page to load through the tab
        // listener.
        mTabLayout.getTabAt(tabFragments.indexOf(searchFragment)).select();
        searchFragment.search(keyword, addHistory);
        // Dropping focus closes the keyboard and the suggestion list.
        searchView.clearFocus();
    }

    /**
     * Suggestions are the search history entries (data key 10) that contain the typed text.
     */
    private void showSuggestions(String text) {
        // A new list rather than clearing the old one, so the adapter still installed keeps the
        // list it was built with until it is replaced below.
        suggestions = new ArrayList<>();
        ArrayList<HotKeywordModel> history = configManager.getData(10);
        if (history != null && !TextUtils.isEmpty(text)) {
            // Iterates a copy of the history and matches without case: typing "Lo" matches "lofi
            // mix" and "Hello". Empty text, or no history, gives no rows.
            for (HotKeywordModel model : new ArrayList<>(history)) {
                String name = model.getName();
                if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                    suggestions.add(name);
                }
            }
        }
        // The adapter reads the text by row position, so the cursor only holds the rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID});
        for (int i = 0; i < suggestions.size(); i++) {
            cursor.addRow(new Object[]{i});
        }
        if (searchView.getSuggestionsAdapter() != null) {
            // Closes the cursor of the previous suggestions.
            searchView.getSuggestionsAdapter().changeCursor(null);
        }
        // A new adapter is installed on each change, pairing the new cursor with the new list.
        searchView.setSuggestionsAdapter(new SuggestionCursorAdapter(this, cursor, suggestions));
    }

    public void setUpTrackListView(YPYRecyclerView listView) {
        setUpRecyclerView(listView, null);
    }

    public void onClick(View view) {
        // Each control only sends an action to the service; the bar itself is updated when the
        // service broadcasts back.
        switch (view.getId()) {
            case R.id.btn_play_small:
                sendServiceAction(".action.ACTION_TOGGLE_PLAY");
                break;
            case R.id.btn_next:
                sendServiceAction(".action.ACTION_NEXT");
                break;
            case R.id.layout_control_music:
                // The service opens the player screen and broadcasts GO_TO_DETAIL, so this
                // screen's pause leaves the video playing.
                sendServiceAction(".action.ACTION_SHOW_DETAIL");
                break;
        }
    }

    /**
     * The mini player bar shows the current video while the queue has items.
     */
    private void updateMiniPlayer() {
        VideoItem track = playQueue.getCurrentTrack();
        // With a track but an empty queue the bar is still hidden; with no track the old title and
        // image are left as they were.
        mLayoutControlMusic.setVisibility(track != null && playQueue.hasItems() ? View.VISIBLE : View.GONE);
        if (track != null) {
            // Titles are passed through Html.fromHtml so HTML entities in them show as characters.
            mTvSmallSong.setText(track.getTitle() != null ? Html.fromHtml(track.getTitle()) : "");
            GlideImageLoader.displayImage(this, mImgSmallSong, track.getThumbnailUrl(), R.drawable.ic_rect_img_default);
            // The button shows the pause icon while playing and the play icon otherwise.
            mBtnSmallPlay.setText(Html.fromHtml(getString(playQueue.isPlaying() ? R.string.icon_pause : R.string.icon_play)));
        }
    }

    @Override
    public void onResumeVideo() {
        super.onResumeVideo();
        updateMiniPlayer();
    }

    @Override
    public void onServiceBroadcast(String videoId, String action, int type) {
        // The base handling runs first; actions are then matched in full with the package name in
        // front, so for a package p the stop action arrives as p + ".action.STOP".
        super.onServiceBroadcast(videoId, action, type);
        String key = getPackageName();
        if (action.equals(key + ".action.ACTION_LOADING")) {
            updateMiniPlayer();
            // The bar is refreshed for the new track and the spinner stays until PLAY or
            // TOGGLE_PLAY arrives.
            mProgressLoadingMusic.setVisibility(View.VISIBLE);
        } else if (action.equals(key + ".action.PLAY") || action.equals(key + ".action.ACTION_TOGGLE_PLAY")) {
            mProgressLoadingMusic.setVisibility(View.GONE);
            updateMiniPlayer();
        } else if (action.equals(key + ".action.STOP")) {
            mLayoutControlMusic.setVisibility(View.GONE);
        } else if (action.equals(key + ".action.ACTION_FAVORITE")) {
            // Sent by the player screen while this one is in the background: 7 added, 8 removed.
            notifyFragments(videoId, type == 7);
        } else if (action.equals(key + ".action.ACTION_PLAYLIST")) {
            collectionFragment.refresh();
        } else if (action.equals(key + ".action.ACTION_HISTORY")) {
            // A history change refreshes the playlists tab and any open detail list of type 8.
            refreshLists(8);
        }
    }

    @Override
    public void notifyFragments(String videoId, boolean isFavorite) {
        // The base class updates the lists first; the playlists tab is updated after it.
        super.notifyFragments(videoId, isFavorite);
        // The playlists tab shows the number of favourites.
        collectionFragment.updateFavoriteCount();
    }

    @Override
    public void onPlaylistChanged() {
        // Posted to the UI thread so the callback may arrive on any thread.
        super.onPlaylistChanged();
        // Adding to the queue also records the video in the history.
        runOnUiThread(() -> refreshLists(8));
    }

    /**
     * Rebuilds the playlists tab (its counts included) and the open detail lists of that type.
     */
    private void refreshLists(int listType) {
        // listFragments is a copy-on-write list, so the loop walks a snapshot while details are
        // opened or closed.
        collectionFragment.refresh();
        for (Fragment fragment : listFragments) {
            if (fragment instanceof FragmentDetailList) {
                ((FragmentDetailList) fragment).refreshIfType(listType);
            }
        }
    }

    /**
     * The view is not used; the history flag decides whether the remove item is offered.
     */
    public void showItemMenu(View view, VideoItem item, boolean isHistory) {
        showVideoMenu(item, isHistory, null);
    }

    /**
     * Menus from a collection always offer remove, and pass the collection so the removal acts on
     * it rather than on the history.
     */
    public void showCollectionItemMenu(View view, VideoItem item, YTCollectionModel collection, boolean unused) {
        showVideoMenu(item, true, collection);
    }

    private void showVideoMenu(VideoItem item, boolean removable, YTCollectionModel collection) {
        // The click listener captures the item and the collection, so each sheet acts on the video
        // it was opened for.
        OptionsSheetBuilder builder = new OptionsSheetBuilder(this, R.style.AppTheme_BottomSheetDialog).setMode(0).setExpandOnStart(true)
                .setAccentColor(getResources().getColor(R.color.colorAccent)).setTitle(R.string.title_options).addTitleItem()
                .setItemClickListener((MenuItem menuItem) -> onVideoMenuClick(menuItem.getItemId(), item, collection));
        builder.addItemWithIconRes(R.id.action_play_next, R.string.title_play_next, R.drawable.ic_queue_play_next_24dp);
        builder.addItemWithIconRes(R.id.action_add_to_queue, R.string.title_add_to_queue, R.drawable.ic_playlist_play_24dp);
        builder.addItemWithIconRes(R.id.action_add_playlist, R.string.title_add_to_playlist, R.drawable.ic_playlist_add_24dp);
        builder.addItemWithIconRes(R.id.action_share, R.string.title_share, R.drawable.ic_share_24dp);
        if (removable) {
            builder.addItemWithIconRes(R.id.action_remove_playlist, R.string.title_remove_from_playlist, R.drawable.ic_delete_24dp);
        }
        builder.createDialog().show();
    }

    private void onVideoMenuClick(int itemId, VideoItem item, YTCollectionModel collection) {
        switch (itemId) {
            case R.id.action_play_next:
                addToQueue(item, false);
                break;
            case R.id.action_add_to_queue:
                addToNowPlaying(item, false);
                break;
            case R.id.action_add_playlist:
                // After a video is added, the playlists tab is rebuilt so its counts change.
                showAddToPlaylistDialog(item, () -> collectionFragment.refresh());
                break;
            case R.id.action_share:
                shareVideo(item);
                break;
            case R.id.action_remove_playlist:
                if (collection != null) {
                    // The collection removal reports back through a callback, which is posted to
                    // the UI thread before type 12 lists are refreshed.
                    configManager.removeVideoFromCollection(item, collection, () -> runOnUiThread(() -> refreshLists(12)));
                } else {
                    // Removes the video from the history (key 8).
                    AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                        configManager.removeItem(8, item);
                        runOnUiThread(() -> refreshLists(8));
                    });
                }
                break;
        }
    }

    /**
     * Only the positive button calls the callback; the negative button just closes the dialog.
     */
    public void showConfirmDialog(int titleRes, String message, int positiveRes, int negativeRes, AdCallback callback) {
        createStyledDialog(titleRes, positiveRes, negativeRes).content(message)
                .onPositive((dialog, which) -> callback.onComplete()).show();
    }
}
