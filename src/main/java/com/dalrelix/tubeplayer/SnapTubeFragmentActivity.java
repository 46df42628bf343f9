/*
 * Abstract base for the app's screens. onCreate sets up the window, inflates and binds the
 * subclass layout, fetches the AppDataManager and PlayQueue singletons, then loads the config on a
 * background thread if it is absent before setting up ads. Playback is driven by package-prefixed
 * action intents sent to VideoFloatService, and player broadcasts reach overridable hooks through
 * PlaybackReceiver. Favorite, collection and queue work runs on AppExecutors threads and mutates
 * the shared singletons, returning to the UI thread for dialogs and toasts. The isResumed,
 * wasPaused and keepServiceOnPause flags tie lifecycle callbacks to what the service is told.
 */
package com.dalrelix.tubeplayer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.Transformation;
import com.dalrelix.tubeplayer.fragment.SnapTubeListFragment;
import com.dalrelix.tubeplayer.model.ConfigureModel;
import com.dalrelix.tubeplayer.model.YTCollectionModel;
import com.dalrelix.tubeplayer.youtubeplayer.playerservice.VideoFloatService;
import com.dalrelix.tubeplayer.ypylibs.activity.YPYFragmentActivity;

import java.util.ArrayList;

import unnamed.AdCallback;
import unnamed.AdMobProvider;
import unnamed.AdProvider;
import unnamed.AppDataManager;
import unnamed.AppExecutors;
import unnamed.BrowserUtils;
import unnamed.DeviceUtils;
import unnamed.FacebookAdProvider;
import unnamed.LogUtils;
import unnamed.PlayQueue;
import unnamed.PrefsHelper;
import unnamed.VideoItem;

public abstract class SnapTubeFragmentActivity extends YPYFragmentActivity {
	public static final String TAG = SnapTubeFragmentActivity.class.getSimpleName();
	/**
	 * True between onResume and onPause. PlaybackReceiver checks it before showing toasts, hiding
	 * ads or handling a favorite action.
	 */
	public boolean isResumed;
    /**
     * The configManager that will handle our data
     */
    public AppDataManager configManager;
	/**
	 * Set in onPause so that only a resume following a pause calls onResumeVideo. The first
	 * onResume after creation does not.
	 */
	public boolean wasPaused;
	/**
	 * When true, onPause sends ACTION_SCREEN_OFF. onUserLeaveHint, minimizeToThumb and a
	 * GO_TO_DETAIL broadcast clear it, and every onResume sets it back to true.
	 */
	public boolean keepServiceOnPause = true;
	public boolean saveModeOnLeave = true;
	/**
	 * Singleton queue. playVideo, addToNowPlaying and addToQueue read and change it from executor
	 * threads, not the UI thread.
	 */
	public PlayQueue playQueue;

	/**
	 * ButterKnife leaves this null when the layout from getLayoutId has no layout_bg view, so the
	 * background helpers receive null in that case.
	 */
	@Nullable
	@BindView(R.id.layout_bg)
	RelativeLayout mLayoutBg;

	/**
	 * Set by each setContentView call, so it holds only the latest binding. onDestroy releases it.
	 */
	private Unbinder unbinder;
	/**
	 * Stays null unless registerBroadcast is called, which is why onDestroy checks it before
	 * unregistering.
	 */
	private PlaybackReceiver playerReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before any content view exists, so an override can change
		// window settings while that is still possible.
		configureWindow();
		super.onCreate(savedInstanceState);
		// The setContentView override binds the ButterKnife fields, so mLayoutBg is ready before
		// setUpLayout and the ad setup run.
		setContentView(getLayoutId());
		configManager = AppDataManager.getInstance();
		playQueue = PlayQueue.getInstance();
		setUpLayout();
		// Ad providers are built from the config, so they must wait until the config has been
		// loaded.
		loadConfigAndAds();
	}

	protected void configureWindow(){
		setTranslucentStatus(true);
	}

	/**
	 * Both paths call initAds on the UI thread. With no config yet, loadConfig runs on the
	 * background executor behind a progress dialog, and initAds follows it through runOnUiThread.
	 * With a config already present, initAds runs immediately.
	 */
	public void loadConfigAndAds() {
		if(configManager.getConfig() == null) {
			showProgressDialog();
			AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                configManager.loadConfig(SnapTubeFragmentActivity.this);
				runOnUiThread(() -> {
					dismissProgressDialog();
					initAds();
				});
			});
		} else {
			initAds();
		}
	}

	/**
	 * Chooses the provider from the config's ad type, matched case-insensitively. A missing or
	 * empty type counts as "admob". For example, "Facebook" yields a FacebookAdProvider, while any
	 * other value, or a null config, yields null. Only the AdMob path calls initializeAds, with
	 * the config's app id.
	 */
	@Override
	public AdProvider createAdProvider() {
        ConfigureModel configModel = configManager.getConfig();
		if(configModel != null) {
            String bannerId = configModel.getBannerId();
            String interstitialId = configModel.getInterstitialId();
            String adType = TextUtils.isEmpty(configModel.getAdType()) ? "admob" : configModel.getAdType();
            String app_id = configModel.getAppId();
			LogUtils.debug(TAG, "=========>bannerId="+bannerId+"" +
					"==>interstitialId="+interstitialId+
					"==>adType="+adType+"==>app_id="+app_id);
			if (adType.equalsIgnoreCase("admob")) {
				String testDeviceId = "D43CD2C53B87FC54DF5BFE3D64CFDB34";
				AdMobProvider provider = new AdMobProvider(this, bannerId, interstitialId, testDeviceId);
				provider.initializeAds(app_id);
				return provider;
			} else if (adType.equalsIgnoreCase("facebook")) {
				String testDeviceId = "fa50547a5519160e732585b08fba5e27";
				return new FacebookAdProvider(this, bannerId, interstitialId, testDeviceId);
			}
		}

		return null;
	}

	/**
	 * Called whenever the contents of the playlist changes
	 */

	public void onPlaylistChanged() {
	}



	/**
	 * Called when the activity resumes after having been paused.
	 * Subclasses should implement to receive state updates.
	 */

	public void onResumeVideo() {
	}



	/**
	 * Called when the player broadcasts a favorite action.
	 * Subclasses should implement to receive state updates.
	 */
	public void onPlayerStateChanged(String songId, boolean isPlaying, boolean isFavorite) {
	}


	/**
	 * Called last by PlaybackReceiver for each player broadcast, except a favorite action received
	 * while resumed. videoId comes from the KEY_SONG_ID extra, and type is -1 when the extra is
	 * absent.
	 */
	public void onServiceBroadcast(String videoId, String action, int type) {

	}


	public abstract int getLayoutId();

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
		unbinder = ButterKnife.bind(this);
	}

	/**
	 * The ads layout is visible only while the play queue has no items.
	 */
	public void updateAdVisibility(){
		setViewVisible(R.id.layout_ads, !playQueue.hasItems());
	}

	/**
	 * Called from onActivityResult when overlay permission is still refused. Once the base
	 * handling is done, the config manager is released.
	 */
	@Override
	public void onSettingsChanged() {
		super.onSettingsChanged();
        configManager.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		wasPaused = true;
		// The action suffix gets the package name prepended in sendServiceAction.
		if (keepServiceOnPause) sendServiceAction(".action.ACTION_SCREEN_OFF");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		saveModeOnLeave = true;
		keepServiceOnPause = true;
		// Clearing the flag before calling the hook makes onResumeVideo run once per pause.
		if (wasPaused) {
			wasPaused = false;
			onResumeVideo();
		}
	}

	/**
	 * Sets up the background and banner first, then updates ad visibility. When online, it also
	 * loads an interstitial and shows it as soon as it reports loaded. Offline, no interstitial is
	 * requested.
	 */
	public void initAds() {
		showLayoutBackground();
		setUpBannerAds();
		updateAdVisibility();
		if(DeviceUtils.isOnline(this)) {
			loadInterstitialAd(loaded -> {
                if(loaded) {
                    updateAdVisibility();
                    showInterstitialAd();
                }
            });
		}
	}

	public void showInterstitialAd() {
		// adProvider is inherited, and when it is null this call does nothing.
		if (adProvider != null) adProvider.showInterstitial();
	}


	/**
	 * Does nothing once PrefsHelper records the app as rated. Otherwise it configures the rating
	 * prompt for three launches, no install-day wait and a remind interval of 1, and records this
	 * launch with monitor. It then shows the dialog only if those conditions are met.
	 */
	public void showRateDialog() {
		if (!PrefsHelper.isAppRated(this)) {

			hotchemi.android.rate.AppRate.with(this)
					.setInstallDays(0)
					.setLaunchTimes(3)
					.setRemindInterval(1)
					.setShowLaterButton(true)
					.setShowNeverButton(false)
					.setDebug(false)
					.setOnClickButtonListener(which -> {
						// Only the positive button marks the app as rated and opens its store page.
						// Any other button leaves it unrated for a later prompt.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							PrefsHelper.setRateApp(this, true);
							BrowserUtils.openUrl(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
						}
					})
					.monitor();
			hotchemi.android.rate.AppRate.showRateDialogIfMeetsConditions(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set only by registerBroadcast, so it may be null. Nulling it prevents a second
		// unregisterReceiver, which throws IllegalArgumentException.
		if (playerReceiver != null) {
			unregisterReceiver(playerReceiver);
			playerReceiver = null;
		}
		// Stays null if setContentView never ran.
		if (unbinder != null) {
			unbinder.unbind();
		}

	}

	/**
	 * Passing 0 for either button text leaves that button out. For example,
	 * showAddToPlaylistDialog passes title_cancel as the positive text and 0 as the negative,
	 * which gives a single button. Buttons dismiss the dialog automatically.
	 */
	public MaterialDialog.Builder createStyledDialog(int titleRes, int posTextRes, int negTextRes) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
		builder.title(titleRes);

		builder.titleColor(getResources().getColor(R.color.dialog_color_text));
		builder.contentColor(getResources().getColor(R.color.dialog_color_text));
		builder.positiveColor(getResources().getColor(R.color.colorAccent));
		if (posTextRes != 0) builder.positiveText(posTextRes);
		if (negTextRes != 0) builder.negativeText(negTextRes);
		builder.negativeColor(getResources().getColor(R.color.dialog_color_secondary_text));
		builder.autoDismiss(true);
		return builder;
	}


	/**
	 * Favorites
	 */
	public void updateFavorite(VideoItem songModel, boolean isFavorite) {
		// A null item is ignored. The remaining work runs on the background executor, so
		// notifyFragments, and with it each onItemChanged, runs on that thread.
		if (songModel == null) return;
		try {
			AppExecutors.getInstance().backgroundExecutor().execute(() -> {
				if (!isFavorite) {
					// Key 7 holds favorites, and PlaybackReceiver also reads type 7 as "favorite".
					// The original is unmarked and fragments are notified only when removeItem
					// reports success.
					if (configManager.removeItem(7, songModel)) {
						songModel.setSelected(false);
						notifyFragments(songModel.getVideoId(), isFavorite);
						return;
					}
				} else {
                    // What is stored under key 7 is the object returned by copy(), not songModel.
                    // A null copy skips the whole add, including the notification.
                    VideoItem favoriteCopy = songModel.copy();
					if (favoriteCopy != null) {
						favoriteCopy.setSelected(true);
						configManager.putItem(7, favoriteCopy);
						songModel.setSelected(true);
						notifyFragments(songModel.getVideoId(), isFavorite);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyFragments(String songId, boolean isFav) {
		// listFragments is inherited, and only SnapTubeListFragment entries receive the change.
		if (listFragments != null && listFragments.size() > 0) {
			for (Fragment f : listFragments) {
				if (f instanceof SnapTubeListFragment) {
                    ((SnapTubeListFragment) f).onItemChanged(songId, isFav);
				}
			}
		}
	}

	public void showLayoutBackground() {
		setUpBackground(mLayoutBg, true);
	}

	public GradientDrawable createGradientDrawable(String key) {
		if (!TextUtils.isEmpty(key)) {
			// A null or empty key returns null instead of a drawable.
			return createGradientDrawable(configManager.getTheme(key));
		}
		return null;
	}

	/**
	 * Playlist
	 */
	public void showAddToPlaylistDialog(final VideoItem videoItem, final AdCallback listener) {
		if (videoItem == null) return;
		// Key 3 holds the collections list. Its order decides which collection each dialog
		// position maps to.
		final ArrayList<YTCollectionModel> collectionModels = configManager.getData(3);
		String[] items;
		// Row 0 is always the first "create" entry, and rows 1..n are the collection names. With
		// collections A and B the rows are [create, A, B], so tapping position 2 picks
		// collectionModels.get(1), which is B.
		if (collectionModels != null && collectionModels.size() > 0) {
			int size = collectionModels.size() + 1;
			items = new String[size];
			items[0] = getResources().getStringArray(R.array.list_create_playlist)[0];
			for (int i = 1; i < size; i++) {
				items[i] = collectionModels.get(i - 1).getName();
			}
		} else {
			// With no collections the whole resource array is shown, and any tap falls through to
			// the name dialog.
			items = getResources().getStringArray(R.array.list_create_playlist);
		}
		MaterialDialog.Builder builder = createStyledDialog(
				R.string.title_select_collection,
				R.string.title_cancel, 0);
		builder.items(items);
		builder.itemsCallback((dialog, itemView, position, text) -> {
            try {
                if (collectionModels != null && collectionModels.size() > 0) {
                    if (position > 0) {
                        try {
                            YTCollectionModel item = collectionModels.get((position - 1));
                            addSongToCollection(videoItem, item, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                // Reached for row 0, or when there are no collections. It opens the
                // create-collection dialog, and the video is added once the name is saved.
                showCollectionNameDialog(false, null, videoItem, listener);
            } catch (Exception e){
                e.printStackTrace();
            }
        });
		builder.build().show();
	}


	/**
	 * Ignores a null video or collection. addYTModel returning null means the video was not added,
	 * and the user gets the already-in-collection toast. On success, key 3 is saved, the returned
	 * model is stored under key 9, and the callback runs on the UI thread.
	 */
	public void addSongToCollection(VideoItem videoItem, YTCollectionModel collection, AdCallback callback) {
		if (videoItem == null || collection == null) return;
		// Both branches below dismiss this dialog on the UI thread after the background work.
		showLoadingDialog(R.string.info_loading);
		AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            VideoItem model = collection.addYTModel(videoItem, true);
			LogUtils.debug(TAG, "=======>addVideoToCollection="+model);
			if (model != null) {
				// Key 3 is saved because a collection's contents changed. The video itself
				// is recorded under key 9.
				configManager.saveData(3);
                configManager.putItem(9, model);
				runOnUiThread(() -> {
					dismissProgressDialog();
					showToastMessage(String.format(getString(R.string.format_add_song_to_collection), videoItem.getTitle(), collection.getName()));
					if (callback != null) callback.onComplete();
				});
			} else {
				runOnUiThread(() -> {
					dismissProgressDialog();
					showToast(R.string.info_ringtone_already_collection);
				});

			}
		});

	}


	/**
	 * Serves both creating a collection and renaming one. When isEdit is true, ptModel must be
	 * non-null because its name pre-fills the field. The positive button and the keyboard's Done
	 * action both call saveCollection.
	 */
	public void showCollectionNameDialog(boolean isEdit, YTCollectionModel ptModel, VideoItem songModel, AdCallback listener) {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_text, null);
		EditText etName = dialogView.findViewById(R.id.ed_name);
		if (isEdit) {
			etName.setText(ptModel.getName());
		}
		MaterialDialog.Builder builder = createStyledDialog(R.string.title_collection_name,
				isEdit ? R.string.title_save : R.string.title_create, R.string.title_cancel);
		builder.customView(dialogView, false);
		builder.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				// Done is handled separately below and dismisses the dialog itself, because
				// autoDismiss covers only the dialog buttons.
				DeviceUtils.hideKeyboard(SnapTubeFragmentActivity.this, etName);
				String name = etName.getText().toString();
				saveCollection(isEdit, ptModel, songModel, name, listener);

			}
		});
		MaterialDialog dialog = builder.build();
		etName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String name = etName.getText().toString();
                saveCollection(isEdit, ptModel, songModel, name, listener);
                dialog.dismiss();
                return true;
            }
            return false;
        });
		// TYPE_SYSTEM_ALERT windows need the overlay permission, which playVideo requests before
		// playback starts.
		if (this instanceof SnapTubeVideoPlayerActivity) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		} else
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}

	/**
	 * Validation runs on the UI thread before any work is queued. An empty name, or one
	 * hasCollection already finds, shows a toast and returns without a loading dialog.
	 */
	private void saveCollection(boolean isEdit, YTCollectionModel ptModel, VideoItem songModel, String name, AdCallback callback) {
		if (TextUtils.isEmpty(name)) {
			showToast(R.string.info_collection_error);
			return;
		}
		if (configManager.hasCollection(name)) {
			showToast(R.string.info_collection_name_existed);
			return;
		}
		showLoadingDialog(R.string.info_loading);
		AppExecutors.getInstance().backgroundExecutor().execute(() -> {
			try {
				// When creating with a song, the new collection is stored under key 3 only if the
				// song was actually added to it. Otherwise nothing is stored and the
				// already-in-collection toast is shown.
				if (!isEdit) {
					YTCollectionModel newCollection = new YTCollectionModel(name);
					if (songModel != null) {
						// add songModel to newCollection if needed
						VideoItem item = newCollection.addYTModel(songModel, true);
						LogUtils.debug(TAG, "=======>addVideoToCollection via dialog create="+songModel);
						if (item != null) {
                            configManager.putItem(3, newCollection);
                            // This stores songModel itself under key 9, whereas
                            // addSongToCollection stores the model returned by addYTModel.
                            configManager.putItem(9, songModel);

							runOnUiThread(() -> {
								dismissProgressDialog();
								showToastMessage(String.format(getString(R.string.format_add_song_to_collection), songModel.getTitle(), newCollection.getName()));
								if (callback != null) callback.onComplete();
							});

						} else {
							runOnUiThread(() -> {
								dismissProgressDialog();
								showToast(R.string.info_ringtone_already_collection);
							});

						}
					} else {
                        // Creating without a song stores the empty collection directly.
                        configManager.putItem(3, newCollection);
                        runOnUiThread(() -> {
							dismissProgressDialog();
							if (callback != null) callback.onComplete();
						});

					}
				} else {
					// Renames the existing model in place, then saves key 3.
					ptModel.setName(name);
					configManager.saveData(3);
					runOnUiThread(() -> {
						dismissProgressDialog();
						if (callback != null) callback.onComplete();
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		});
	}

	/**
	 * The shared text has three lines: the app share message with the store link, the video title,
	 * and the watch URL built from the video id. A null videoItem throws inside the try and is
	 * only logged.
	 */
	public void shareVideo(VideoItem videoItem) {
		try {
			String videoUrl = String.format("http://www.youtube.com/watch?v=%1$s", videoItem.getVideoId());
			if (!TextUtils.isEmpty(videoUrl)) {
				String storeUrl = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
				String shareMsg = String.format(getString(R.string.info_share_app),
						getString(R.string.app_name), storeUrl);
				String videoTitle = videoItem.getTitle();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg + "\n" + videoTitle + "\n" + videoUrl);
				sharingIntent.setType("text/*");
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.title_share)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBackgroundImage(String url, Transformation<Bitmap>... transformations) {
		try {
			// mLayoutBg may be null here. Any exception from the inherited loader is logged and
			// not rethrown.
			loadBackgroundImage(mLayoutBg, url, transformations);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBackgroundGradient(GradientDrawable bg) {
		try {
			applyBackgroundDrawable(mLayoutBg, bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every service command goes through startService with the package name prefixed to the
	 * suffix, so ".action.PLAY" becomes "<package>.action.PLAY".
	 */
	public void sendServiceAction(String action) {
		Intent intent = new Intent(this, VideoFloatService.class);
		intent.setAction(getPackageName() + action);
		startService(intent);
	}

	/**
	 * Calling this more than once has no further effect. The filter matches the action
	 * broadcastPlayerAction sends, so this activity's own broadcasts also reach its receiver.
	 */
	public void registerBroadcast() {
		if (playerReceiver != null) return;
		playerReceiver = new PlaybackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
		registerReceiver(playerReceiver, filter);
	}

	public void broadcastPlayerAction(String action) {
		Intent intentBroadcast = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
		// The receiver compares this extra against the package-prefixed names, so the suffix
		// passed in must start with ".action.".
		intentBroadcast.putExtra("action", getPackageName() + action);
		sendBroadcast(intentBroadcast);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		keepServiceOnPause = false;
	}

	public void goToSaveMode() {
		sendServiceAction(".action.ACTION_GO_TO_SAVE_MODE");
	}

	/** Opening the share chooser is not a leave to save mode; onResume sets the flag back. */
	public void onShareDone() {
		saveModeOnLeave = false;
	}

	public void minimizeToThumb() {
		// The flag is cleared before finish so that the onPause it triggers does not send
		// ACTION_SCREEN_OFF right after ACTION_THUMB.
		keepServiceOnPause = false;
		sendServiceAction(".action.ACTION_THUMB");
		finish();
	}

	/**
	 * Sends the thumb position and mode as the extras posX, posY and save_mode.
	 */
	public void updateFloatPosition(float x, float y, boolean isSaveMode) {
		Intent intent = new Intent(this, VideoFloatService.class);
		intent.setAction(getPackageName() + ".action.ACTION_UPDATE_THUMB_POS");
		intent.putExtra("posX", x);
		intent.putExtra("posY", y);
		intent.putExtra("save_mode", isSaveMode);
		startService(intent);
	}

	/**
	 * Checks run in order: connectivity, then overlay permission, then whether selectedSong is
	 * already the current track, compared by video id ignoring case. A null or empty list does
	 * nothing. Any exception here is logged and followed by a STOP command.
	 */
	public void playVideo(VideoItem selectedSong, ArrayList<VideoItem> models) {
		if (!DeviceUtils.isOnline(this)) {
			showToast(R.string.info_lose_internet);
			return;
		}

		// A true result means the settings screen was opened, so this request is dropped. If
		// permission is still refused, onActivityResult finishes the activity.
		if (ensureOverlayPermission()) return;

		try {
			if (models != null && models.size() > 0) {
				VideoItem curTrack = playQueue.getCurrentTrack();
				if (curTrack != null && curTrack.getVideoId().equalsIgnoreCase(selectedSong.getVideoId())) {
					return;
				}
				// The clone is shallow, so it shares VideoItem objects with the caller's list.
				hideAds();
				// Shallow clone, taken before the hand-off, so later changes to the caller's list do
				// not alter the queue.
				ArrayList<VideoItem> queueItems = (ArrayList) models.clone();
				// PLAY is sent only after the items and the current track are set on the queue,
				// all on the same background thread.
				AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                    playQueue.setItems(queueItems);
                    playQueue.setCurrentTrack(selectedSong);
                    sendServiceAction(".action.PLAY");
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendServiceAction(".action.STOP");
		}
	}


	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1002 comes only from ensureOverlayPermission, which launches only on API 23
		// or later, so canDrawOverlays is available here.
		if (requestCode == 1002) {
			if (!Settings.canDrawOverlays(this)) {
				onSettingsChanged();
				finish();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean ensureOverlayPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				try {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + getPackageName()));
					startActivityForResult(intent, 1002);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return false;
	}

	/**
	 * Runs on the playlist executor. Emptiness is checked before adding, so when the queue was
	 * empty the new item becomes current and PLAY is sent. Unless addPlaylistOnly is set, the item
	 * is also stored under key 8. If addTrack refuses the item, the already-in-current-play toast
	 * is shown instead. onPlaylistChanged runs on this executor thread.
	 */
	public void addToNowPlaying(final VideoItem videoItem, final boolean addPlaylistOnly) {
		AppExecutors.getInstance().playlistExecutor().execute(() -> {
		    final ArrayList<VideoItem> currentItems = playQueue.getItems();
			boolean needPlaySong = false;
			if (currentItems == null || currentItems.size() == 0) {
				needPlaySong = true;
			}
			if (!addPlaylistOnly) configManager.putItem(8, videoItem);
			if (playQueue.addTrack(videoItem)) {
				if (needPlaySong) {
                    playQueue.setCurrentTrack(videoItem);
					sendServiceAction(".action.PLAY");
				}
				runOnUiThread(() -> {
					// Html.fromHtml turns entities in the title into plain text before it is
					// formatted into the toast.
					showToastMessage(String.format(getString(R.string.format_added_song), Html.fromHtml(videoItem.getTitle())));
				});

				onPlaylistChanged();
			} else {
				runOnUiThread(() -> {
					showToastMessage(String.format(getString(R.string.format_add_song_to_current_play),
							Html.fromHtml(videoItem.getTitle())));
				});

			}
		});
	}

	/**
	 * Same flow as addToNowPlaying but uses playNext. When playNext refuses the item, the user
	 * gets no message and onPlaylistChanged is not called.
	 */
	public void addToQueue(final VideoItem videoItem, final boolean addPlaylistOnly) {
		AppExecutors.getInstance().playlistExecutor().execute(() -> {
            final ArrayList<VideoItem> currentItems = playQueue.getItems();
			boolean needPlaySong = false;
			if (currentItems == null || currentItems.size() == 0) {
				needPlaySong = true;
			}
			if (!addPlaylistOnly) configManager.putItem(8, videoItem);
			if (playQueue.playNext(videoItem)) {
				if (needPlaySong) {
                    playQueue.setCurrentTrack(videoItem);
					sendServiceAction(".action.PLAY");
				}
				runOnUiThread(() -> {
					showToastMessage(String.format(getString(R.string.format_added_song), Html.fromHtml(videoItem.getTitle())));
				});

				onPlaylistChanged();
			}
		});
	}

	/**
	 * Handles only broadcasts whose intent action is the package-prefixed ACTION_BROADCAST_PLAYER.
	 * The player action itself is read from the "action" extra.
	 */
	private class PlaybackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					String action = intent.getAction();
					if (!TextUtils.isEmpty(action)) {
						String packageName = getPackageName();
						if (action.equals(packageName + ".action.ACTION_BROADCAST_PLAYER")) {
							String actionPlayer = intent.getStringExtra("action");
							int type = intent.getIntExtra("type", -1);
							String songId = intent.getStringExtra("KEY_SONG_ID");
                            // A broadcast without the action extra throws here, and the catch
                            // below absorbs it. While resumed, a favourite action returns before
                            // onServiceBroadcast. Otherwise it falls through.
                            if(actionPlayer.equals(packageName + ".action.ACTION_FAVORITE") && isResumed){
                                // Type 7 is the same key updateFavorite uses for favorites, so it
                                // is reported as isFavorite.
                                onPlayerStateChanged(songId, playQueue.isPlaying(), type == 7);
                                return;
                            }
							if(actionPlayer.equals(packageName + ".action.ACTION_GO_TO_DETAIL")) {
								// Clears the flag so that the pause caused by opening the detail
								// screen does not send ACTION_SCREEN_OFF.
								keepServiceOnPause = false;
							}

                            if(actionPlayer.equals(packageName + ".action.ERROR") && isResumed) {
                                showToast(R.string.info_youtube_error);
                            }
                            // Ads are hidden only while resumed, but a STOP shows them whatever
                            // the state.
                            if(actionPlayer.equals(packageName + ".action.ACTION_HIDE_ADS") && isResumed) hideAds();
                            else if(actionPlayer.equals(packageName + ".action.STOP")){
                                showAds();
                            }
                            onServiceBroadcast(songId, actionPlayer, type);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
