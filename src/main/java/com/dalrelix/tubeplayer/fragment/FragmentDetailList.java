/*
 * Shows the videos of one list type with a header giving the title, count, artwork and a shuffle
 * button; the types are an online YouTube playlist (11), favorites (7), a saved collection (12)
 * and history (8). For an online playlist, loadFirstPage and loadNextPage request 15 items at a
 * time from the YouTube API and store nextPageToken, which decides whether paging goes on. For a
 * collection, loadItems reads the current collection from configManager. Other types are handled
 * by the base loadItems. createAdapter attaches the header and calls loadHeaderImage, which
 * chooses artwork or a gradient by type and updates the count.
 */
package com.dalrelix.tubeplayer.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.adapter.VideoAdapter;
import com.dalrelix.tubeplayer.model.ResultModel;
import com.dalrelix.tubeplayer.model.YTCollectionModel;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;

import unnamed.DeviceUtils;
import unnamed.HeaderRecyclerAdapter;
import unnamed.ItemListResponse;
import unnamed.VideoItem;
import unnamed.YoutubeApiHelper;

/**
 * This screen is used to display youtube data of detail playlist
 */

public class FragmentDetailList extends SnapTubeListFragment<VideoItem> implements View.OnClickListener {
    /**
     * playlistId, playlistName, artWorkUrl and numberVideos come from the arguments bundle in
     * onLoadArguments and are read only for type 11.
     */
    private String playlistId;
    /**
     * Null until a request succeeds and reset at the start of each online first-page load; a null
     * or empty token stops further paging.
     */
    private String nextPageToken;
    private String playlistName;
    private long numberVideos;

    /**
     * White when the list has items, transparent otherwise; assigned by
     * FragmentDetailList_ViewBinding.
     */
    @BindView(R.id.bottom_layout_bg)
    View mBottomLayoutBg;

    private View headerView;
    private ImageView thumbView;
    private TextView nameView;
    private TextView countView;
    /**
     * The transforms are built in initViews from Glide's shared bitmap pool and used by
     * loadHeaderImage.
     */
    private CropTransformation bannerTransform;
    private CropTransformation shrinkThumbTransform;

    private CropCircleTransformation circleTransform;
    private BlurTransformation blurTransform;
    private String artWorkUrl;
    private View shuffleButton;


    @Override
    public HeaderRecyclerAdapter createAdapter(ArrayList<VideoItem> newList) {
        // A non-empty list turns the bottom area white as soon as its adapter is built.
        if (newList != null && newList.size() > 0) {
            if (mBottomLayoutBg != null) {
                mBottomLayoutBg.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        }
        VideoAdapter adapter = new VideoAdapter(activity, newList, headerView);
        // Tapping a row plays it with this adapter's whole list as the queue.
        adapter.setListener((VideoItem model) -> activity.playVideo(model, newList));
        adapter.setVideoActionListener(new VideoAdapter.VideoActionListener() {
            @Override
            public void onMenuClick(View view, VideoItem itemModel) {
                //12: collection list, 8: history list
                if (listType == 12) {
                    activity.showCollectionItemMenu(view, itemModel, activity.configManager.getCurrentCollection(), false);
                } else {
                    // The flag passed is whether this list is history.
                    activity.showItemMenu(view, itemModel, listType == 8);
                }
            }

            @Override
            public void onFavoriteChanged(VideoItem ytModel, boolean isFavorite) {
                activity.updateFavorite(ytModel, isFavorite);
            }
        });
        // The header art is reloaded for every new adapter, and that call also updates the count.
        loadHeaderImage();
        return adapter;
    }

    @Override
    public ArrayList<VideoItem> loadItems(int type) {
        // A collection's list is read from memory and synced with syncSelection; without a current
        // collection, loading falls through to the base class.
        if (type == 12) {
            YTCollectionModel ytCollectionModel = activity.configManager.getCurrentCollection();
            if (ytCollectionModel != null) {
                ArrayList<VideoItem> list = ytCollectionModel.getListYTModels();
                activity.configManager.syncSelection(list);
                return list;
            }
        }
        return super.loadItems(type);
    }

    @Override
    public ResultModel<VideoItem> loadFirstPage() {
        boolean isOnline = DeviceUtils.isOnline(activity);
        // Offline, or with no playlist id, no request is made and null is returned.
        if (isOnline && !TextUtils.isEmpty(playlistId)) {
            nextPageToken = null;
            // A null page token asks for the first page; 15 is the page size.
            ItemListResponse result = YoutubeApiHelper.requestListItems(activity, "YOUR_YOUTUBE_API_KEY_1", "playlistItems?", playlistId, null, 15);
            if (result != null && result.isSuccess()) {
                // The returned token, possibly null, decides whether canLoadMore allows another
                // page.
                nextPageToken = result.getNextPageToken();
                // The result carries code 200 and an empty message, and the items are synced with
                // the stored selection before they are returned.
                ResultModel<VideoItem> resultModel = new ResultModel<>(200, "");
                activity.configManager.syncSelection(result.getItems());
                resultModel.setListModels(result.getItems());
                return resultModel;
            }
        }
        return null;
    }

    @Override
    public boolean canLoadMore(int type) {
        // Ignores the type; for example, an empty token gives false even with a playlist id set.
        return !TextUtils.isEmpty(playlistId) && !TextUtils.isEmpty(nextPageToken);
    }

    @Override
    public boolean canLoadPrevious(int type) {
        return !TextUtils.isEmpty(playlistId) && !TextUtils.isEmpty(nextPageToken);
    }

    @Override
    public ResultModel<VideoItem> loadNextPage(int page, int type) {
        boolean isOnline = DeviceUtils.isOnline(activity);
        // Checks the same conditions as canLoadMore, plus being online.
        if (isOnline && !TextUtils.isEmpty(playlistId) && !TextUtils.isEmpty(nextPageToken)) {
            ItemListResponse result = YoutubeApiHelper.requestListItems(activity, "YOUR_YOUTUBE_API_KEY_2", "playlistItems?", playlistId, nextPageToken, 15);
            if (result != null && result.isSuccess()) {
                // Each successful page replaces the token, so the last page, which returns none,
                // ends paging.
                nextPageToken = result.getNextPageToken();
                ResultModel<VideoItem> resultModel = new ResultModel<>(200, "");
                activity.configManager.syncSelection(result.getItems());
                resultModel.setListModels(result.getItems());
                return resultModel;
            }
        }
        return null;
    }

    @Override
    public void initViews() {
        setUpListView();
        initHeader();
        circleTransform = new CropCircleTransformation(Glide.get(activity).getBitmapPool());
        blurTransform = new BlurTransformation(activity, Glide.get(activity).getBitmapPool());
        // The banner crop is 640 by 240; the thumbnail crop below is 240 by 240.
        bannerTransform = new CropTransformation(Glide.get(activity).getBitmapPool(), 640, 240);
        shrinkThumbTransform = new CropTransformation(Glide.get(activity).getBitmapPool(), 240, 240);
    }

    /**
     * Init view header
     */
    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the root's layout params are not applied until the adapter
        // places it.
        headerView = inflater.inflate(R.layout.item_header_detail_track, null);
        thumbView = headerView.findViewById(R.id.img_song);
        nameView = headerView.findViewById(R.id.tv_name_of_playlist);
        countView = headerView.findViewById(R.id.tv_number_songs);
        shuffleButton = headerView.findViewById(R.id.btn_shuffle);
        shuffleButton.setOnClickListener(this);
        // The title depends on listType and can be null for a collection type with no current
        // collection.
        nameView.setText(getHeaderTitle());
        updateHeaderCount();
    }

    /**
     * Update number video in playlist
     */
    public void updateHeaderCount() {
        if (countView != null && activity != null) {
            long count = getTotalCount();
            // Counts of 0 and 1 use the singular format; 2 or more use the plural.
            String countString = count > 1 ? String.format(activity.getString(R.string.format_number_videos), String.valueOf(count)) : String.format(activity.getString(R.string.format_number_video), String.valueOf(count));
            countView.setText(countString);
            if (headerView != null && mBottomLayoutBg != null) {
                // A null or empty listModels makes the bottom area transparent and hides the
                // shuffle button.
                boolean haveItems = listModels != null && listModels.size() > 0;
                mBottomLayoutBg.setBackgroundColor(haveItems ? activity.getResources().getColor(R.color.white) : Color.TRANSPARENT);
                shuffleButton.setVisibility(haveItems ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shuffle:
                if (listModels != null && listModels.size() > 0) {
                    // Plays a shuffled copy of the full list as the queue, from its first item.
                    ArrayList<VideoItem> shuffled = new ArrayList<>(listModels);
                    // The copy is shuffled so that listModels keeps its order.
                    Collections.shuffle(shuffled);
                    activity.playVideo(shuffled.get(0), shuffled);
                }
                break;
        }
    }

    @Override
    public void onLoadArguments() {
        super.onLoadArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            playlistId = bundle.getString("playlist_id");
            playlistName = bundle.getString("playlist_name");
            artWorkUrl = bundle.getString("playlist_art_work");
            // Defaults to 0 when the key is absent.
            numberVideos = bundle.getLong("playlist_number_video", 0);
        }
    }

    //List types: 11 online playlist, 7 favorite, 12 collection, 8 history
    public String getHeaderTitle() {
        // A collection type with no current collection, or any other type, falls through to null.
        if (listType == 11) {
            return playlistName;
        }
        if (listType == 7) {
            return activity.getString(R.string.title_my_favorite);
        }
        if (listType == 12) {
            YTCollectionModel model = activity.configManager.getCurrentCollection();
            if (model != null) {
                return model.getName();
            }
        } else if (listType == 8) {
            return activity.getString(R.string.title_history);
        }
        return null;
    }

    public long getTotalCount() {
        // The online count comes from the arguments, not from the items loaded so far; favorites
        // and history use the stored list size, and a collection uses its own number of videos.
        if (listType == 11) {
            return numberVideos;
        }
        if (listType == 7) {
            ArrayList<VideoItem> favoriteList = activity.configManager.getData(7);
            return favoriteList != null ? favoriteList.size() : 0;
        }
        if (listType == 12) {
            YTCollectionModel model = activity.configManager.getCurrentCollection();
            if (model != null) {
                return model.getNumberVideos();
            }
        } else if (listType == 8) {
            ArrayList<VideoItem> historyList = activity.configManager.getData(8);
            return historyList != null ? historyList.size() : 0;
        }
        // Unknown types, and a collection type with no current collection, give 0.
        return 0;
    }

    public GradientDrawable createHeaderBackground() {
        try {
            if (activity != null) {
                if (listType == 11) {
                    // Online playlists and collections get a gradient built from a name string,
                    // while favorites and history use fixed left-to-right color pairs.
                    return activity.createGradientDrawable("PlaylistOnline");
                }
                if (listType == 7) {
                    int startColor = activity.getResources().getColor(R.color.header_favorite_start);
                    int endColor = activity.getResources().getColor(R.color.header_favorite_end);
                    return activity.createGradient(startColor, 0, endColor, GradientDrawable.Orientation.LEFT_RIGHT);
                }
                if (listType == 12) {
                    YTCollectionModel model = activity.configManager.getCurrentCollection();
                    if (model != null) {
                        return activity.createGradientDrawable(model.getName());
                    }
                } else if (listType == 8) {
                    int startColor = activity.getResources().getColor(R.color.header_history_start);
                    int endColor = activity.getResources().getColor(R.color.header_history_end);
                    return activity.createGradient(startColor, 0, endColor, GradientDrawable.Orientation.LEFT_RIGHT);
                }
            }
        } catch (Exception ex) {
            // Any failure is printed, and null is returned, so the caller skips the gradient.
            ex.printStackTrace();
        }
        return null;
    }

    public String getArtWorkUrl() {
        try {
            if (activity != null) {
                if (listType == 11) {
                    return artWorkUrl;
                }
                if (listType == 7) {
                    ArrayList<VideoItem> favoriteList = activity.configManager.getData(7);
                    // Favorites and history use the first stored item's thumbnail, or null when
                    // the list is empty.
                    return favoriteList != null && favoriteList.size() > 0 ? favoriteList.get(0).getThumbnailUrl() : null;
                }
                if (listType == 12) {
                    YTCollectionModel model = activity.configManager.getCurrentCollection();
                    if (model != null) {
                        return model.getArtWork();
                    }
                } else if (listType == 8) {
                    ArrayList<VideoItem> historyList = activity.configManager.getData(8);
                    return historyList != null && historyList.size() > 0 ? historyList.get(0).getThumbnailUrl() : null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void loadHeaderImage() {
        try {
            String artWorkUrl = getArtWorkUrl();
            // Only values starting with "http" load as images; null, empty or any other string
            // falls back to the gradient.
            if (!TextUtils.isEmpty(artWorkUrl) && artWorkUrl.startsWith("http")) {
                // The blurred artwork becomes the activity background.
                activity.setBackgroundImage(artWorkUrl, new Transformation[]{blurTransform});
                // Glide loads the banner with the crop, square and circle transforms applied,
                // using the grey circle as placeholder.
                Glide.with(this)
                        .load(artWorkUrl)
                        .crossFade(200)
                        .bitmapTransform(bannerTransform, shrinkThumbTransform, circleTransform)
                        .placeholder(R.drawable.circle_grey)
                        .into(thumbView);
            } else {
                GradientDrawable headerBackground = createHeaderBackground();
                if (headerBackground != null) {
                    activity.setBackgroundGradient(headerBackground);
                }
                GradientDrawable thumbnailBg = createHeaderBackground();
                if (thumbnailBg != null) {
                    // The corner radius is half the header image dimension; for example, a 120 px
                    // size gives a radius of 60.
                    thumbnailBg.setCornerRadius(activity.getResources().getDimensionPixelOffset(R.dimen.img_header_detail_track) / 2);
                    thumbView.setImageDrawable(thumbnailBg);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The count update sits outside the try, so it runs even when image loading fails.
        updateHeaderCount();
    }

    @Override
    public void loadPage(int page) {
        // Shifts the page number by one before the base class sees it; loadPage(0) becomes
        // super.loadPage(1).
        super.loadPage(page + 1);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_detail_track_recyclerview;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only favorites and collections reload their header here, since their stored contents can
        // change while they are shown.
        if ((listType == 7 || listType == 12) && activity != null) {
            loadHeaderImage();
        }
    }

    public void refreshIfType(int type) {
        // Does nothing unless the given type matches this screen's list type.
        if (listType == type && activity != null) {
            refresh();
            loadHeaderImage();
        }
    }

    @Override
    public void onItemChanged(String mediaId, boolean isAdded) {
        super.onItemChanged(mediaId, isAdded);
        // For favorites, any item change reloads the list on the UI thread; other types get only
        // the base handling.
        if (listType == 7 && activity != null) {
            activity.runOnUiThread(() -> refresh());
        }
    }
}
