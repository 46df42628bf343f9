/*
 * Shows the user's saved collections in a list under a header that gives the favorite and history
 * counts and has buttons to open those lists or create a new collection. initHeader inflates the
 * header and stores it in headerView, and createAdapter hands the adapter whatever headerView
 * holds at that moment. Tapping a collection opens a bottom sheet that can play, rename or delete
 * it. Rename and delete end by calling refresh. A confirmed delete runs on the background executor
 * and then posts refresh back to the UI thread.
 */
package com.dalrelix.tubeplayer.fragment;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.adapter.CollectionAdapter;
import com.dalrelix.tubeplayer.model.ResultModel;
import com.dalrelix.tubeplayer.model.YTCollectionModel;

import java.util.ArrayList;

import unnamed.AppExecutors;
import unnamed.HeaderRecyclerAdapter;
import unnamed.OptionsSheetBuilder;
import unnamed.OptionsSheetDialog;
import unnamed.VideoItem;

/**
 * Screen to show collection YouTube playlist
 */

public class FragmentCollection extends SnapTubeListFragment<YTCollectionModel> implements View.OnClickListener {

    /**
     * Inflated once by initHeader and passed to every adapter createAdapter builds; the two count
     * views below live inside it.
     */
    private View headerView;
    private TextView favoriteCountView;
    private TextView historyCountView;

    /**
     * The options sheet currently shown, or null; kept so dismissOptionsDialog can close it on
     * cancel and in onDestroy.
     */
    private OptionsSheetDialog optionsDialog;

    @Override
    public ResultModel<YTCollectionModel> loadFirstPage() {
        return null;
    }

    @Override
    public HeaderRecyclerAdapter createAdapter(ArrayList<YTCollectionModel> newList) {
        CollectionAdapter adapter = new CollectionAdapter(activity, newList, headerView);
        adapter.setListener(collectionModel -> activity.goToCollection(collectionModel));
        adapter.setListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, YTCollectionModel collectionModel) {
                // A tap reported through OnItemClickListener opens the options sheet for that
                // collection.
                showOptionsMenu(view, collectionModel);
            }
        });
        // Re-reads both stored lists each time a new adapter is built, so the header numbers match
        // what is stored after a reload; each update does nothing while its TextView is still
        // null.
        updateHistoryCount();
        updateFavoriteCount();

        return adapter;
    }

    @Override
    public void initViews() {
        setUpListView();
        initHeader();
    }

    /**
     * Init view header
     */
    public void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the root's layout params from the XML are not applied until
        // the adapter places it.
        headerView = inflater.inflate(R.layout.item_header_collection, null);
        favoriteCountView = headerView.findViewById(R.id.tv_number_favorite);
        historyCountView = headerView.findViewById(R.id.tv_number_history);
        headerView.findViewById(R.id.btn_recent_added).setOnClickListener(this);
        headerView.findViewById(R.id.btn_favorite).setOnClickListener(this);
        headerView.findViewById(R.id.btn_add_collection).setOnClickListener(this);
        // The update methods return early while the TextViews are null, so this is the first point
        // at which they can show values.
        updateFavoriteCount();
        updateHistoryCount();
    }

    /**
     * Update favorite count
     */

    public void updateFavoriteCount() {
        // Needs both the header view and the host activity; before initHeader or once the activity
        // is gone the call does nothing.
        if (favoriteCountView != null && activity != null) {
            ArrayList<VideoItem> favoriteList = activity.configManager.getData(7);
            // A missing favorite list counts as zero rather than failing.
            int favoriteCount = favoriteList != null ? favoriteList.size() : 0;
            // Only counts above 1 use the plural format, so 0 and 1 both use the singular string;
            // for example, 5 gives the plural format filled with "5".
            String countString = favoriteCount > 1 ? String.format(activity.getString(R.string.format_number_videos), String.valueOf(favoriteCount)) : String.format(activity.getString(R.string.format_number_video), String.valueOf(favoriteCount));
            // The text is built first and only the setText is posted to the UI thread, so this
            // method can be called from a background thread.
            activity.runOnUiThread(() -> favoriteCountView.setText(countString));
        }
    }

    /**
     * Update history count
     */

    public void updateHistoryCount() {
        if (historyCountView != null && activity != null) {
            ArrayList<VideoItem> historyList = activity.configManager.getData(8);
            // Same rules as the favorite count: null counts as 0, and 0 or 1 take the singular
            // format.
            int historyCount = historyList != null ? historyList.size() : 0;
            String historyString = historyCount > 1 ? String.format(activity.getString(R.string.format_number_videos), String.valueOf(historyCount)) : String.format(activity.getString(R.string.format_number_video), String.valueOf(historyCount));
            activity.runOnUiThread(() -> historyCountView.setText(historyString));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_collection:
                // Passes refresh as the dialog's callback so the collection list reloads from
                // storage afterwards.
                activity.showCollectionNameDialog(false, null, null, () -> refresh());
                break;
            case R.id.btn_favorite:
                int favoriteType = 7; //Type 7 is favorite collection
                // Opens the detail list with type 7, the same code updateFavoriteCount reads from
                // configManager.
                activity.goToDetailList(activity.getString(R.string.title_my_favorite), favoriteType);
                break;
            case R.id.btn_recent_added:
                int historyType = 8; //Type 8 is history collection
                activity.goToDetailList(activity.getString(R.string.title_history), historyType);
                break;
        }
    }

    @Override
    public void loadPage(int page) {
        // Shifts the page number by one before the base class sees it; loadPage(0) becomes
        // super.loadPage(1).
        super.loadPage(page + 1);
    }

    /**
     * Show menu options when user tap on dot menu
     */

    private void showOptionsMenu(View view, YTCollectionModel collectionModel) {
        if (activity != null) {
            // The sheet opens expanded with the app accent color, and its click listener switches
            // on the menu item id, using the collectionModel captured from the tapped row.
            OptionsSheetBuilder dialogBuilder = new OptionsSheetBuilder(activity, R.style.AppTheme_BottomSheetDialog).setMode(0).setExpandOnStart(true).setAccentColor(getResources().getColor(R.color.colorAccent)).setItemClickListener((MenuItem item) -> {
                int itemId = item.getItemId();
                switch (itemId) {
                    //Play all song in playlist
                    case R.id.action_play_all:
                        //Check current playlist is null or not
                        if (collectionModel != null) {
                            ArrayList<VideoItem> listVideos = collectionModel.getListYTModels();
                            //Check number of song is larger than 0
                            boolean haveSong = listVideos != null && listVideos.size() > 0;
                            // A null or empty video list shows a toast instead of starting
                            // playback.
                            if (haveSong) {
                                // Playback starts at the first video, with the whole collection
                                // passed as the queue.
                                VideoItem firstSong = listVideos.get(0);
                                //Play first song in playlist
                                activity.playVideo(firstSong, listVideos);
                            } else {
                                activity.showToast(R.string.info_no_video_collection);
                            }
                        }
                        break;
                    case R.id.action_rename_playlist:
                        //Check current playlist is null or not
                        if (collectionModel != null) {
                            // The true flag and the collection are passed for a rename; refresh
                            // runs as the callback, as it does for a new collection.
                            activity.showCollectionNameDialog(true, collectionModel, null, () -> refresh());
                        }
                        break;
                    case R.id.action_delete_playlist:
                        if (collectionModel != null) {
                            // Deletion always goes through the confirmation dialog first.
                            confirmDelete(collectionModel);
                        }
                        break;
                }
            }).setTitle(R.string.title_options).addTitleItem();

            //Add menu option play all songs
            dialogBuilder.addItem(R.id.action_play_all, R.string.title_play_collection, activity.getIconDrawable(R.drawable.ic_playlist_play_24dp));

            //Add menu option rename playlist
            dialogBuilder.addItem(R.id.action_rename_playlist, R.string.title_rename_collection, activity.getIconDrawable(R.drawable.ic_edit_24dp));

            //Add menu option delete playlist
            dialogBuilder.addItem(R.id.action_delete_playlist, R.string.title_delete_collection, activity.getIconDrawable(R.drawable.ic_delete_24dp));
            //Build bottom sheet
            optionsDialog = dialogBuilder.createDialog();
            // Cancelling the sheet also clears the stored reference through dismissOptionsDialog.
            optionsDialog.setOnCancelListener(dialog -> dismissOptionsDialog());
            optionsDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open sheet before the base teardown so the dialog is not left showing once
        // the fragment is destroyed.
        dismissOptionsDialog();
        super.onDestroy();
    }

    /**
     * Hide and delete dialog from stack
     */
    private void dismissOptionsDialog() {
        // Any exception from dismiss is printed and swallowed; the field is set to null only after
        // dismiss returns normally.
        try {
            if (optionsDialog != null) {
                optionsDialog.dismiss();
                optionsDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Show delete collection confirm message
     */
    private void confirmDelete(YTCollectionModel collectionModel) {
        if (activity != null) {
            // The delete runs on the background executor because it goes through configManager; only
            // the UI refresh returns to the main thread.
            activity.showConfirmDialog(R.string.title_confirm, getString(R.string.info_delete_collection), R.string.title_ok, R.string.title_cancel, () -> AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                // Code 3 is passed to removeItem for collections; refresh runs only if the
                // removal reports success.
                if (activity.configManager.removeItem(3, collectionModel)) {
                    //After delete success in background thread, update UI in main thread.
                    activity.runOnUiThread(() -> {
                        refresh();
                    });
                }
            }));
        }
    }
}
