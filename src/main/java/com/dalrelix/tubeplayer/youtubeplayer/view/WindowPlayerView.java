/*
 * Runs a YouTube player inside a floating window and hands that player to the shared PlayQueue. It
 * adds a control overlay on demand and drives it from the player's state changes. Each state
 * change is reported in two ways: as a broadcast whose "action" extra names the event, and as a
 * start-service request to VideoFloatService. A handler loop refreshes the time labels and seek
 * bar once a second. onInitView must run first, because it sets the queue, the themed context and
 * the inflated views that every other method uses. The wasPlaying flag links a background pause,
 * the state listener and the play toggle.
 */
package com.dalrelix.tubeplayer.youtubeplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.youtubeplayer.playerservice.VideoFloatService;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;
import com.warkiz.widget.IndicatorSeekBar;
import com.ypylibs.youtubeapi.view.YPYWindowFloatView;
import com.ypylibs.youtubeapi.view.YPYYoutubeView;

import unnamed.AppDataManager;
import unnamed.PlayQueue;
import unnamed.PrefsHelper;
import unnamed.PlayerPrefs;
import unnamed.VideoItem;
import unnamed.TimeFormatter;

public class WindowPlayerView extends YPYWindowFloatView implements View.OnClickListener {

	public static final String TAG = "WindowPlayerView";

	/**
	 * Compared against youtubeView.getState() in every state branch below.
	 */
	private static final int YOUTUBE_STOP = 0;
	private static final int YOUTUBE_PLAYING = 1;
	private static final int YOUTUBE_PAUSE = 2;

	private static final String ACTION = "action";
	/**
	 * These are suffixes only; every send puts context.getPackageName() in front of them.
	 */
	private static final String ACTION_BROADCAST_PLAYER = ".action.ACTION_BROADCAST_PLAYER";
	private static final String ACTION_LOADING = ".action.ACTION_LOADING";
	private static final String ACTION_PLAY = ".action.PLAY";
	private static final String ACTION_COMPLETE = ".action.ACTION_COMPLETE";
	private static final String ACTION_STOP = ".action.STOP";
	private static final String ACTION_TOGGLE_PLAY = ".action.ACTION_TOGGLE_PLAY";
	private static final String ACTION_UPDATE_NOTIFICATION = ".action.ACTION_UPDATE_NOTIFICATION";
	private static final String ACTION_GO_TO_SAVE_MODE = ".action.ACTION_GO_TO_SAVE_MODE";
	private static final String ACTION_PIVOT_BOTTOM = ".action.ACTION_PIVOT_BOTTOM";
	private static final String ACTION_FINISH_ACTIVITY = ".action.ACTION_FINISH_ACTIVITY";

	public AppDataManager configManager;
	private PlayQueue controller;
	private View playerLayout, controlView;
	private RelativeLayout container, portraitControlLayout, landControlLayout;
	private YPYYoutubeView youtubeView;
	private TextView currentTimeView, durationView;
	private MaterialIconView playPauseButton, saveModeButton;
	private IndicatorSeekBar seekBar;
	private WindowPlayerListener windowListener;
	private Handler hideHandler;
	private Handler progressHandler;

	private boolean fullScreen;
	/**
	 * Set by pausePlayback and cleared by next, previous and the toggle. While it is set, a switch
	 * to playing is paused again.
	 */
	private boolean wasPlaying;
	/**
	 * Ensures the save-mode button position is passed to the queue only once.
	 */
	private boolean positionSent;
	private ImageView touchOverlay;

	private ContextThemeWrapper themedContext;
	/**
	 * Stops a second warning dialog from opening while one is already showing.
	 */
	private boolean dialogShown;

	public WindowPlayerView(Context context) {
		super(context);
	}

	public WindowPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The singletons and the theme wrapper must exist before initView, because inflation uses
	 * themedContext.
	 */
	@Override
	public void onInitView() {
		configManager = AppDataManager.getInstance();
		controller = PlayQueue.getInstance();
		themedContext = new ContextThemeWrapper(context, R.style.AppThemeLight_No_Actionbar);
		initView();
	}

	public void initView() {
		playerLayout = LayoutInflater.from(themedContext).inflate(R.layout.float_new_video_player, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(playerLayout, lp);

		touchOverlay = playerLayout.findViewById(R.id.img_touch_total);
		touchOverlay.setOnClickListener(this);
		// touching the player shows the controls unless it is minimized
		ImageView imgTouch = playerLayout.findViewById(R.id.img_touch);
		// Returning true consumes every touch. While minimized, the touch does nothing else.
		imgTouch.setOnTouchListener((view, motionEvent) -> {
			if (isMinimizePlayer()) return true;
			setControlsVisible(true, true);
			return true;
		});

		container = playerLayout.findViewById(R.id.layout_container);
		youtubeView = playerLayout.findViewById(R.id.youtube_view);
		youtubeView.initPlayer("http://player.example/youtube/player.html");

		hideHandler = new Handler();
		progressHandler = new Handler();

		// The queue receives the player view before the listeners are attached, so that onInit can
		// already read the queue's current track.
		controller.setPlayerView(youtubeView);
		setupYoutubeListeners();
	}

	/**
	 * Safe to call repeatedly: once the overlay exists, this returns early, so only one control
	 * view is ever added.
	 */
	private void initControlView() {
		if (controlView != null) {
			return;
		}
		controlView = LayoutInflater.from(themedContext).inflate(R.layout.item_video_control, null);
		controlView.findViewById(R.id.btn_back).setOnClickListener(this);
		for (int id : controlButtonIds) {
			controlView.findViewById(id).setOnClickListener(this);
		}
		saveModeButton = controlView.findViewById(R.id.btn_save_mode);
		currentTimeView = controlView.findViewById(R.id.tv_current_time_land);
		durationView = controlView.findViewById(R.id.tv_duration_land);
		playPauseButton = controlView.findViewById(R.id.btn_play_land);

		// progress bar
		seekBar = controlView.findViewById(R.id.seekBar1_land);
		seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

			}

			@Override
			public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick) {

			}

			@Override
			public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress, float progressFloat, boolean fromUser) {
				if (fromUser) {
					seekToPercent(progress);
				}
			}

			@Override
			public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick, String textBelowTick, boolean fromUser) {

			}
		});

		portraitControlLayout = controlView.findViewById(R.id.layout_control_portrait);
		landControlLayout = controlView.findViewById(R.id.layout_control_land);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.addView(controlView, lp);
		if (youtubeView.isPrepared()) {
			updatePlayButton(youtubeView.getState());
		}

		// Fills the labels at once, and this call also posts another one-second refresh.
		updateProgress();
		// A stopped or paused player keeps its controls on screen; a playing one starts with them
		// hidden.
		if (!controller.isPlaying()) {
			setControlsVisible(true, false);
		} else {
			setControlsVisible(false, false);
		}
	}

	/**
	 * Seeks when the view is prepared and playing, or whenever the state is pause. Any exception
	 * is logged and ignored.
	 */
	private void seekToPercent(int percent) {
		try {
			if (youtubeView.isPrepared() && youtubeView.getState() == YOUTUBE_PLAYING
					|| (youtubeView.getState() == YOUTUBE_PAUSE)) {
				// Example: percent 40 with a duration of 250 gives a seek time of 100.
				int time = (int) (percent * youtubeView.getDuration() / 100F);
				youtubeView.seekTo(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: position 30 and duration 120 give 25 percent. The UI is skipped while the duration
	 * is 0 or the position is past the end, but the next refresh is still scheduled.
	 */
	public void updateProgress() {
		long currentPosition = youtubeView.getCurrentPos();
		long duration = youtubeView.getDuration();
		if (duration > 0 && currentPosition <= duration) {
			int percent = (int) (currentPosition / (float) duration * 100f);
			if (controlView != null && currentTimeView != null && seekBar != null) {
				// Both values are multiplied by 1000 before formatting.
				currentTimeView.setText(TimeFormatter.formatDuration(currentPosition * 1000));
				durationView.setText(TimeFormatter.formatDuration(duration * 1000));
				seekBar.setProgress(percent);
			}
		}
		scheduleProgressUpdate();
	}

	/**
	 * Self-repeating loop. It stops only when progressHandler is cleared, which happens on pause,
	 * stop and destroy.
	 */
	private void scheduleProgressUpdate() {
		progressHandler.postDelayed(this::updateProgress, 1000);
	}

	public void showControlView() {
		try {
			initControlView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets wasPlaying whether or not the video was actually playing, then may show the
	 * background-play warning.
	 */
	public void pausePlayback() {
		try {
			if (youtubeView != null) {
				wasPlaying = true;
				if (youtubeView.isPrepared() && youtubeView.getState() == YOUTUBE_PLAYING) {
					youtubeView.pauseVideo();
				}
				showBackgroundPlayWarning();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlayPending() {
		return wasPlaying;
	}

	/**
	 * Clearing wasPlaying first keeps the state listener from pausing the next video as it starts.
	 */
	public void playNext() {
		if (!youtubeView.isPrepared()) {
			showToast(R.string.info_youtube_init);
			return;
		}
		wasPlaying = false;
		VideoItem video = controller.next(context);
		if (video != null) {
			loadTrack(video, false);
		}
	}

	/**
	 * A null track or one with an empty id is ignored. Otherwise the method broadcasts loading,
	 * notifies the listener, and stores the track in the queue only when autoAddToQueue is true.
	 * It then clears the labels and starts the video at 0.
	 */
	public void loadTrack(VideoItem track, boolean autoAddToQueue) {
		if (!youtubeView.isPrepared()) {
			showToast(R.string.info_youtube_init);
			return;
		}
		try {
			if (track != null && !TextUtils.isEmpty(track.getVideoId())) {
				sendPlayerBroadcast(ACTION_LOADING);
				if (windowListener != null) {
					windowListener.onReady();
				}
				if (autoAddToQueue) {
					controller.setCurrentTrack(track);
				}
				setUpInfoForTrack(track);
				youtubeView.loadVideo(track.getVideoId(), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playPrevious() {
		if (!youtubeView.isPrepared()) {
			showToast(R.string.info_youtube_init);
			return;
		}
		wasPlaying = false;
		VideoItem video = controller.previous(context);
		if (video != null) {
			loadTrack(video, false);
		}
	}

	/**
	 * Both handlers are cleared before the player is released. A refresh that still ran afterwards
	 * would call getCurrentPos on a null youtubeView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		progressHandler.removeCallbacksAndMessages(null);
		hideHandler.removeCallbacksAndMessages(null);
		try {
			if (youtubeView != null) {
				youtubeView.release();
				youtubeView.destroy();
				youtubeView = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The exit and full-screen buttons share one toggle, because the state lives only in the
	 * fullScreen flag.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_save_mode:
				sendServiceAction(ACTION_GO_TO_SAVE_MODE);
				break;
			case R.id.btn_back:
				onBack();
				break;
			case R.id.btn_play_land:
				togglePlay();
				break;
			case R.id.btn_next_land:
				playNext();
				break;
			case R.id.btn_previous_land:
				playPrevious();
				break;
			case R.id.btn_exit_screen:
			case R.id.btn_full_screen:
				toggleFullScreen();
				break;
			case R.id.btn_close:
				sendServiceAction(ACTION_STOP);
				break;
			case R.id.img_touch_total:
				if (windowListener != null) {
					windowListener.onTouch();
				}
				break;
		}
	}

	/**
	 * Playing → pause, with controls shown for 5 seconds. Pause → play; if the pause came from the
	 * background, the notification is refreshed once. Any other state only clears wasPlaying.
	 */
	public void togglePlay() {
		if (youtubeView.getState() == YOUTUBE_PLAYING) {
			wasPlaying = false;
			setControlsVisible(true, true);
			youtubeView.pauseVideo();

		} else if (youtubeView.getState() == YOUTUBE_PAUSE) {
			setControlsVisible(true, true);
			if (wasPlaying) {
				wasPlaying = false;
				sendServiceAction(ACTION_UPDATE_NOTIFICATION);
			}
			youtubeView.playVideo();
		} else {
			wasPlaying = false;
		}
		// Sent in every branch, even when the player is stopped.
		sendPlayerBroadcast(ACTION_TOGGLE_PLAY);
	}

	/**
	 * Every player event uses one broadcast action; receivers tell events apart by the "action"
	 * extra, which holds the package name plus the event suffix.
	 */
	public void sendPlayerBroadcast(String action) {
		Intent broadcast = new Intent(context.getPackageName() + ACTION_BROADCAST_PLAYER);
		broadcast.putExtra(ACTION, context.getPackageName() + action);
		context.sendBroadcast(broadcast);
	}

	public void sendServiceAction(String action) {
		Intent i = new Intent(context, VideoFloatService.class);
		i.setAction(context.getPackageName() + action);
		context.startService(i);
	}

	/**
	 * Checks run in order: leave full screen first; otherwise, when the queue position is 2, pivot
	 * to the bottom. Otherwise remove the controls, ask the activity to finish, and start the main
	 * activity if the data manager is not ready.
	 */
	@Override
	public void onBack() {
		super.onBack();
		if (fullScreen) {
			toggleFullScreen();
			return;
		}
		if (controller.getPosition() == 2) {
			sendServiceAction(ACTION_PIVOT_BOTTOM);
			sendPlayerBroadcast(ACTION_PIVOT_BOTTOM);
			return;
		}
		removeControlView();
		sendPlayerBroadcast(ACTION_FINISH_ACTIVITY);
		try {
			if (!AppDataManager.getInstance().isReady()) {
				Intent intent = new Intent(context, SnapTubeMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while minimized. Pending auto-hide callbacks are cancelled so they do not touch
	 * a removed view. onDismiss fires even when no overlay existed.
	 */
	public void removeControlView() {
		if (isMinimizePlayer()) {
			return;
		}
		try {
			hideHandler.removeCallbacksAndMessages(null);
			if (controlView != null) {
				container.removeView(controlView);
				controlView = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (windowListener != null) {
			windowListener.onDismiss();
		}
	}

	/**
	 * Acts only when the queue position is 2 or 3 and the overlay exists. Any pending hide is
	 * cancelled first, so only the latest request's 5000 ms timer can fire.
	 */
	private void setControlsVisible(boolean visible, boolean autoHide) {
		hideHandler.removeCallbacksAndMessages(null);
		if ((controller.getPosition() == 2
				|| controller.getPosition() == 3)
				&& controlView != null) {
			controlView.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (autoHide) {
				hideHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (controlView != null) {
							controlView.setVisibility(View.GONE);
						}
					}
				}, 5000);
			}
		}
	}

	/**
	 * onInit loads the queue's current track once the embedded player is ready, without changing
	 * the queue.
	 */
	private void setupYoutubeListeners() {
		youtubeView.setOnInitYoutubeListener(new YPYYoutubeView.OnInitYoutubeListener() {
			@Override
			public void onInit() {
				try {
					if (youtubeView != null) {
						loadTrack(controller.getCurrentTrack(), false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		youtubeView.setOnYoutubeStateListener(new YPYYoutubeView.OnYoutubeStateListener() {
			@Override
			public void onStateChanged(int state) {
				// While wasPlaying is set, playing is paused again at once. Otherwise the old
				// refresh loop is cleared and a single new one starts.
				if (state == YOUTUBE_PLAYING) {
					sendPlayerBroadcast(ACTION_PLAY);
					updatePlayButton(state);
					setControlsVisible(false, false);
					if (wasPlaying) {
						youtubeView.pauseVideo();
					} else {
						progressHandler.removeCallbacksAndMessages(null);
						scheduleProgressUpdate();
					}
					sendServiceAction(ACTION_UPDATE_NOTIFICATION);

				} else if (state == YOUTUBE_PAUSE) {
					// stop progress bar
					progressHandler.removeCallbacksAndMessages(null);
					setControlsVisible(true, false);
					// A pause also broadcasts the play event, with the paused state shown through
					// the button icon.
					sendPlayerBroadcast(ACTION_PLAY);
					updatePlayButton(state);
					sendServiceAction(ACTION_UPDATE_NOTIFICATION);

				} else if (state == YOUTUBE_STOP) {
					// stop progress bar
					progressHandler.removeCallbacksAndMessages(null);
					sendPlayerBroadcast(ACTION_COMPLETE);
					updatePlayButton(state);
					// On stop, repeat mode reloads the current track; otherwise playback moves to
					// the next track, which does nothing if the player is not prepared.
					if (PlayerPrefs.isRepeat(context)) {
						loadTrack(controller.getCurrentTrack(), false);
					} else {
						playNext();
					}
				}
			}
		});
	}

	/**
	 * Any state other than playing shows the play icon.
	 */
	private void updatePlayButton(int state) {
		if (state == YOUTUBE_PLAYING) {
			if (controlView != null && playPauseButton != null) {
				playPauseButton.setText(Html.fromHtml(context.getString(R.string.icon_pause)));
			}
		} else {
			if (controlView != null && playPauseButton != null) {
				playPauseButton.setText(Html.fromHtml(context.getString(R.string.icon_play)));
			}
		}
	}


	/**
	 * Resets the labels to "00:00" and the seek bar to 0 while the new video loads. This is
	 * skipped until the overlay exists.
	 */
	private void setUpInfoForTrack(VideoItem track) {
		if (track == null) {
			return;
		}
		if (controlView != null && durationView != null && currentTimeView != null && seekBar != null) {
			durationView.setText("00:00");
			currentTimeView.setText("00:00");
			seekBar.setProgress(0F);
		}
	}

	/**
	 * Skipped before initView creates the overlay. When minimized, the overlay catches taps for
	 * onTouch and the controls hide; when expanded, the controls show and hide again after 5
	 * seconds.
	 */
	@Override
	public void setMinimizePlayer(boolean minimizePlayer) {
		super.setMinimizePlayer(minimizePlayer);
		if (touchOverlay != null) {
			touchOverlay.setVisibility(isMinimizePlayer() ? View.VISIBLE : View.GONE);
			if (minimizePlayer) {
				setControlsVisible(false, true);
			} else {
				setControlsVisible(true, true);
			}
		}

	}

	public ImageView getImgTouchTotal() {
		return touchOverlay;
	}

	/**
	 * onReady fires as soon as a non-null listener is set.
	 */
	public void setOnWindowPlayerListener(WindowPlayerListener wl) {
		windowListener = wl;
		if (windowListener != null) {
			windowListener.onReady();
		}
	}

	/**
	 * Only flips the flag and reports it; this view changes no layout itself.
	 */
	private void toggleFullScreen() {
		fullScreen = !fullScreen;
		if (windowListener != null) {
			windowListener.onFullScreenChanged(fullScreen);
		}
	}

	/**
	 * Landscape fills the parent; portrait uses the height_youtube_player dimension. The control
	 * rows are swapped only when the overlay exists.
	 */
	@Override
	protected void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (configuration == null) return;
		try {
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				container.setLayoutParams(lp);
				if (controlView != null) {
					landControlLayout.setVisibility(View.VISIBLE);
					portraitControlLayout.setVisibility(View.GONE);
				}

			} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.height_youtube_player));
				container.setLayoutParams(lp);
				if (controlView != null) {
					landControlLayout.setVisibility(View.GONE);
					portraitControlLayout.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skipped when the user chose not to be shown it again, or when a dialog is already open. OK
	 * and cancel clear dialogShown; "don't show again" saves the preference instead.
	 */
	public void showBackgroundPlayWarning() {
		if (PrefsHelper.isDontShow(context) || dialogShown) return;

		dialogShown = true;
		MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext);
		builder.content(R.string.info_background_play_error);
		builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
		builder.titleColor(getResources().getColor(R.color.colorAccent));
		builder.contentColor(getResources().getColor(R.color.dialog_color_text));
		builder.positiveColor(getResources().getColor(R.color.colorAccent));
		builder.negativeColor(getResources().getColor(R.color.dialog_color_text));
		builder.title(R.string.title_warning);
		builder.negativeText(R.string.title_dont_show_again);
		builder.positiveText(R.string.title_ok);
		builder.autoDismiss(true);
		// Back or a touch outside cancels the dialog; the warning can then appear again.
		builder.cancelListener(dialog -> dialogShown = false);
		builder.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				dialogShown = false;
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
				PrefsHelper.setDontShow(context, true);
			}
		});
		Dialog d = builder.build();
		// A system window type lets the dialog show from this floating view without an activity.
		// The flags show it over the lock screen, turn the screen on and keep it on.
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		d.show();
	}

	/**
	 * Reports the save-mode button's bottom-left corner. Example: location (40, 100) with height
	 * 48 sends (40, 148). A (0, 0) result is not sent, so a later focus change tries again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		try {
			if (!positionSent && context != null && controlView != null && saveModeButton != null) {
				int[] xy = new int[2];
				saveModeButton.getLocationInWindow(xy);
				int x = xy[0];
				int y = xy[1] + saveModeButton.getHeight();
				if (x != 0 || y != 0) {
					positionSent = true;
					controller.setRange(x, y);
				}


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player as onDestroy does. The null check prevents a second release when both
	 * run.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e("DCM", "=========>onDetachedFromWindow");
		try {
			if (youtubeView != null) {
				youtubeView.release();
				youtubeView.destroy();
				youtubeView = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public interface WindowPlayerListener {
		void onDismiss();

		void onFullScreenChanged(boolean fullScreen);

		void onTouch();

		void onReady();
	}

	/**
	 * initControlView sets this view as the click listener for each id in this list.
	 */
	public static final int[] controlButtonIds = new int[]{R.id.btn_back,
			R.id.btn_play_land,
			R.id.btn_previous_land,
			R.id.btn_next_land,
			R.id.btn_full_screen,
			R.id.btn_exit_screen,
			R.id.btn_save_mode,
			R.id.btn_close};

}
