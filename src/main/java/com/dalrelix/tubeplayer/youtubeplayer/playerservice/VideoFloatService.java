/*
 * Runs a floating video player as overlay windows above other apps, driven by package-prefixed
 * action intents that arrive in onStartCommand. The first PLAY action adds three windows to the
 * WindowManager: a bottom close target, the player view and a battery-saver strip just below the
 * popup. Later actions move the player between the small movable popup, a top-docked player, full
 * screen and a bottom-left mini player by calling updateViewLayout with a different prepared
 * LayoutParams object. The PlayQueue singleton supplies the current track and holds a numeric
 * position that actions and the drag handler read and write. A thumbnail loaded once the player
 * reports ready feeds the foreground notification, whose buttons send actions back to the app, and
 * STOP removes the windows and stops the service.
 */
package com.dalrelix.tubeplayer.youtubeplayer.playerservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeSaveModeActivity;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;
import com.dalrelix.tubeplayer.youtubeplayer.view.WindowPlayerView;

import java.io.InputStream;
import java.util.ArrayList;

import unnamed.BitmapScaler;
import unnamed.DimenUtils;
import unnamed.PlayQueue;
import unnamed.PrefsHelper;
import unnamed.ThumbLoadListener;
import unnamed.ThumbLoadTask;
import unnamed.UrlStreams;
import unnamed.VideoItem;

public class VideoFloatService extends Service {
    public static final String TAG = "VideoFloatService";

    /**
     * Registered once in onCreate and unregistered in onDestroy; a non-null value means it is
     * currently registered.
     */
    private PowerBroadcastOnOffReceiver powerReceiver;

    private WindowManager windowManager;

    private WindowPlayerView playerView;
    /**
     * Inner layout of the close window; its being non-null is what marks the close window as
     * added.
     */
    private RelativeLayout closeLayout;

    /**
     * Full-width, top-docked player held at the portrait player height; applied by restorePlayer
     * and when leaving full screen.
     */
    private WindowManager.LayoutParams playerLayoutParams;
    /**
     * Movable popup params; x and y hold the popup's live position, written by showPlayer,
     * updatePopupSize, the drag handler and ACTION_UPDATE_THUMB_POS, and read to place the saver
     * strip.
     */
    private WindowManager.LayoutParams playerPosParams;
    private WindowManager.LayoutParams fullscreenLayoutParams;
    /**
     * Saver strip window, kept directly under the popup at y = playerPosParams.y + popupHeight and
     * moved left by its own width when hidden.
     */
    private WindowManager.LayoutParams saverLayoutParams;
    /**
     * Bottom-left mini player params, applied only by ACTION_PIVOT_BOTTOM.
     */
    private WindowManager.LayoutParams smallPlayerLayoutParams;
    private WindowManager.LayoutParams closeLayoutParams;

    /**
     * Shared singleton; its current track, playing flag and position are read here and set by
     * other parts of the app as well.
     */
    private PlayQueue playQueue;
    private int screenWidth;
    private int screenHeight;
    /**
     * Bottom edge threshold for dropping the popup on the close target, equal to screenHeight -
     * rowHeight; for example 1920 - 144 gives 1776.
     */
    private int maxY;
    private int rowHeight;

    private Notification notification;

    /**
     * Written on the thumbnail task's background path, read by showNotification and freed by
     * recycleThumb before each new load and on stop.
     */
    private Bitmap thumbBitmap;
    private ThumbLoadTask thumbLoadTask;

    private View saverView;
    private View closeView;
    /**
     * Height of the saver strip and the extra room kept below the popup when a drag is clamped.
     */
    private int thumbSize;
    private int playerHeight;

    /**
     * Popup size in pixels from updatePopupSize; also the width of the saver strip and the
     * distance it is shifted off screen when hidden.
     */
    private int popupWidth;
    private int popupHeight;
    private LinearLayout saverModeLayout;

    /**
     * Started-only service; returning null means clients cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        // Every LayoutParams object is built once here; the windows that use them are only added
        // later by showPlayer.
        playerHeight = getResources().getDimensionPixelOffset(R.dimen.height_youtube_player);
        playerLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                playerHeight,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        playerLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Replaces the flags given to the constructor; FLAG_NOT_TOUCH_MODAL lets touches outside
        // the window reach whatever is behind it, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // past the screen edges.
        playerLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        playerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        fullscreenLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Full screen is forced to landscape and adds FLAG_DIM_BEHIND and translucent system bars
        // on top of the usual flags.
        fullscreenLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        fullscreenLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        fullscreenLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        playerLayoutParams.dimAmount = 1;
        // playerPosParams is still null at this point, so this call only sets popupWidth and
        // popupHeight and then returns at its null check.
        updatePopupSize();
        rowHeight = getResources().getDimensionPixelOffset(R.dimen.row_height_normal);
        playerPosParams = new WindowManager.LayoutParams(
                popupWidth,
                popupHeight,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        playerPosParams.gravity = Gravity.TOP | Gravity.LEFT;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath while the popup floats over
        // it.
        playerPosParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        thumbSize = getResources().getDimensionPixelOffset(R.dimen.size_img_medium);
        // The strip is as wide as the popup and thumbSize tall; its position is filled in by
        // showPlayer before it is added.
        saverLayoutParams = new WindowManager.LayoutParams(popupWidth,
                thumbSize,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        saverLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        saverLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        int widthSmallFloat = getResources().getDimensionPixelOffset(R.dimen.width_small_youtube_float);
        int heightSmallFloat = getResources().getDimensionPixelOffset(R.dimen.height_small_youtube_float);
        smallPlayerLayoutParams = new WindowManager.LayoutParams(widthSmallFloat,
                heightSmallFloat,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // With BOTTOM | LEFT gravity, x and y are offsets from the bottom-left corner, so the
        // default 0, 0 puts the mini player in that corner.
        smallPlayerLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        smallPlayerLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // Screen size is read once here and used for every later clamp and for maxY.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        closeLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // FLAG_NOT_TOUCHABLE means the close target never receives touches itself; a drop on it is
        // detected from the popup's position in isNearBottom.
        closeLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        closeLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        maxY = screenHeight - rowHeight;
        playQueue = PlayQueue.getInstance();
        registerPowerReceiver();
    }

    /**
     * Maps the popup size index from prefs through two parallel dp arrays to pixels, falling back
     * to fixed dimens if any step throws, such as an index outside either array. It then anchors
     * the popup to the right edge and the saver under it. Only while the queue position is 1 are
     * the live windows updated at once; in other positions the new params take effect the next
     * time playerPosParams is applied.
     */
    private void updatePopupSize() {
        try {
            int size = PrefsHelper.getPopupSize(this);
            int[] popupWidthRes = getResources().getIntArray(R.array.list_width_popup_float);
            int[] popupHeightRes = getResources().getIntArray(R.array.list_height_popup_float);
            int newPopupWidth = (int) DimenUtils.dpToPx(this, popupWidthRes[size]);
            int newPopupHeight = (int) DimenUtils.dpToPx(this, popupHeightRes[size]);
            popupWidth = newPopupWidth;
            popupHeight = newPopupHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
            popupWidth = getResources().getDimensionPixelOffset(R.dimen.width_player_float);
            popupHeight = getResources().getDimensionPixelOffset(R.dimen.height_player_float);
        }
        try {
            // This early return is what makes the call from onCreate safe before the params
            // objects exist.
            if (playerPosParams == null)
                return;

            playerPosParams.width = popupWidth;
            playerPosParams.height = popupHeight;
            // Right-aligned with a margin, for example 1080 - 640 - 48 = 392.
            playerPosParams.x = screenWidth - popupWidth - getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
            playerPosParams.y = getResources().getDimensionPixelOffset(R.dimen.pos_youtube_player);

            if (saverLayoutParams != null) {
                saverLayoutParams.width = popupWidth;
                saverLayoutParams.x = playerPosParams.x;
                saverLayoutParams.y = playerPosParams.y + popupHeight;
            }

            // Position 1 is the state ACTION_THUMB sets, in which the popup window is the one on
            // screen.
            if (playQueue.getPosition() == 1 && playerView != null) {
                windowManager.updateViewLayout(playerView, playerPosParams);
                if (saverView != null) {
                    windowManager.updateViewLayout(saverView, saverLayoutParams);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing if the receiver is already registered. Screen on/off broadcasts are only
     * delivered to receivers registered at runtime, which is why this is done in code.
     */
    public void registerPowerReceiver() {
        try {
            if (powerReceiver != null) {
                return;
            }
            powerReceiver = new PowerBroadcastOnOffReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Matched again in PowerBroadcastOnOffReceiver and mapped to the same service action
            // as closing system dialogs.
            filter.addAction("com.android.systemui.recent.action.TOGGLE_RECENTS");
            registerReceiver(powerReceiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each action is the package name plus a suffix. PLAY and STOP run without a player; every
     * other branch does nothing until showPlayer has created playerView. ACTION_SCREEN_ON, which
     * the receiver sends, matches no branch and only returns. START_NOT_STICKY means the system
     * does not recreate the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        String packageName = getPackageName();
        if (TextUtils.isEmpty(action))
            return START_NOT_STICKY;

        if (action.equals(packageName + ".action.PLAY")) {
            showPlayer();
        } else if (action.equals(packageName + ".action.ACTION_TOGGLE_PLAY")) {
            if (playerView != null) {
                playerView.togglePlay();
            }
        } else if (action.equals(packageName + ".action.ACTION_SHOW_DETAIL")) {
            if (playerView != null) {
                playQueue.setPosition(3);
                openVideoPlayer();
            }
        } else if (action.equals(packageName + ".action.ACTION_DETAIL_BOTTOM_SHEET")) {
            if (playerView != null) {
                playQueue.setPosition(2);
                restorePlayer();
            }
        } else if (action.equals(packageName + ".action.ACTION_SCREEN_OFF")) {

            // Pauses and switches to the lock-style notification, which shows the error title and
            // wires only the stop button.
            if (playerView != null) {
                playerView.pausePlayback();
                showNotification(true);
            }
        } else if (action.equals(packageName + ".action.ACTION_UPDATE_NOTIFICATION")) {
            if (playerView != null) {
                showNotification(playerView.isPlayPending());
            }
        } else if (action.equals(packageName + ".action.STOP")) {
            stopFloat();
        } else if (action.equals(packageName + ".action.ACTION_THUMB")) {
            if (playerView != null) {
                // setMinimizePlayer(false) is called only when the position was not already 1. No
                // updateViewLayout is done here, so the window keeps whichever params it last had.
                if (playQueue.getPosition() != 1) {
                    playerView.setMinimizePlayer(false);
                }
                playQueue.setPosition(1);
                playerView.removeControlView();
                setSaverVisible(true);
            }
        }
        else if (action.equals(packageName + ".action.ACTION_NEXT")) {
            if (playerView != null) {
                playerView.playNext();
            }
        }
        else if (action.equals(packageName + ".action.ACTION_PREVIOUS")) {
            if (playerView != null) {
                playerView.playPrevious();
            }
        } else if (action.equals(packageName + ".action.ACTION_GO_TO_SAVE_MODE")) {
            if (playerView != null) {
                openSaveMode();
            }
        } else if (action.equals(packageName + ".action.ACTION_POPUP_SIZE")) {
            if (playerView != null) {
                updatePopupSize();
            }
        } else if (action.equals(packageName + ".action.ACTION_PIVOT_BOTTOM")) {
            if (playerView != null) {
                // Position 4 is one of the positions in which the drag handler ignores touches, so
                // the mini player stays pinned at the bottom left.
                playQueue.setPosition(4);
                playerView.setMinimizePlayer(true);
                windowManager.updateViewLayout(playerView, smallPlayerLayoutParams);
                setSaverVisible(false);
            }
        } else if (action.equals(packageName + ".action.ACTION_UPDATE_THUMB_POS")) {
            if (playerView != null) {
                // -1 stands for a missing extra, so both coordinates must be present; a real
                // coordinate of exactly -1 is also ignored. save_mode set to true keeps the saver
                // strip hidden after the move.
                float posX = intent.getFloatExtra("posX", -1);
                float posY = intent.getFloatExtra("posY", -1);
                boolean isSaverMode = intent.getBooleanExtra("save_mode", false);
                if (posX != -1 && posY != -1) {
                    playerPosParams.x = (int) posX;
                    playerPosParams.y = (int) posY;
                    playerView.setMinimizePlayer(true);
                    windowManager.updateViewLayout(playerView, playerPosParams);
                    setSaverVisible(!isSaverMode);
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * The first call builds all three windows; any later call just loads the queue's current track
     * into the existing view and clears immersive flags. Exceptions are only printed, so a failed
     * addView can leave playerView set without its window.
     */
    private void showPlayer() {
        try {
            if (playerView == null) {
                addCloseView();

                playerView = new WindowPlayerView(this);
                // onDismiss returns to the popup, onFullScreenChanged swaps between full-screen
                // and top-docked params, onTouch expands to the top-docked player, and onReady
                // starts the thumbnail load that drives the notification.
                playerView.setOnWindowPlayerListener(new WindowPlayerView.WindowPlayerListener() {
                    @Override
                    public void onDismiss() {
                        exitImmersiveMode();
                        playerView.setMinimizePlayer(true);
                        windowManager.updateViewLayout(playerView, playerPosParams);
                        setSaverVisible(true);
                    }

                    @Override
                    public void onFullScreenChanged(boolean isFullScreen) {
                        if (isFullScreen) {
                            enterImmersiveMode();
                        } else {
                            exitImmersiveMode();
                        }
                        windowManager.updateViewLayout(playerView, isFullScreen
                                ? fullscreenLayoutParams
                                : playerLayoutParams);
                    }

                    @Override
                    public void onTouch() {
                        restorePlayer();
                    }

                    @Override
                    public void onReady() {
                        loadThumb();
                    }
                });
                // The new player starts as a popup in the top-right area, at the same spot
                // updatePopupSize computes.
                playerView.setMinimizePlayer(true);
                playerPosParams.x = screenWidth - popupWidth - getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
                playerPosParams.y = getResources().getDimensionPixelOffset(R.dimen.pos_youtube_player);

                // The drag handler needs the touch overlay image from the player view and is
                // attached before the window is added.
                attachTouchListener();
                windowManager.addView(playerView, playerPosParams);

                // The saver strip is placed under the popup before its window exists, so it
                // appears in the right place on its first layout.
                saverLayoutParams.x = playerPosParams.x;
                saverLayoutParams.y = playerPosParams.y + popupHeight;
                addSaverView();
                // Sent as an ACTION_BROADCAST_PLAYER broadcast with the full action in its extra;
                // see sendActionBroadcast.
                sendActionBroadcast(".action.ACTION_LOADING");
            } else {
                playerView.loadTrack(playQueue.getCurrentTrack(), false);
                exitImmersiveMode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Immersive system UI flags only exist from KitKat (API 19), so older versions skip this and
     * the full-screen window flags alone apply.
     */
    private void enterImmersiveMode() {
        if (playerView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                playerView.setSystemUiVisibility(flags);
            }
        }
    }

    private void exitImmersiveMode() {
        if (playerView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * Created once per player session and added hidden; it is shown and highlighted only while a
     * drag is in progress.
     */
    private void addCloseView() {
        if (closeLayout == null) {
            closeView = LayoutInflater.from(this).inflate(R.layout.item_close, null);
            closeLayout = closeView.findViewById(R.id.layout_close);
            windowManager.addView(closeView, closeLayoutParams);
            setCloseVisible(false, false);
        }
    }

    /**
     * Tapping the strip opens save mode; saverModeLayout is the inner view that is shown and
     * hidden, and saverView is the window root.
     */
    private void addSaverView() {
        if (saverView == null) {
            saverView = LayoutInflater.from(this).inflate(R.layout.item_battery_saver, null);
            saverModeLayout = saverView.findViewById(R.id.layout_saver_mode);
            saverModeLayout.setOnClickListener(view -> openSaveMode());
            windowManager.addView(saverView, saverLayoutParams);
        }
    }

    /**
     * Changes nothing until addSaverView has run. When shown, the strip is re-anchored under the
     * popup. When hidden, the window is also moved left by its own width, so it no longer covers
     * screen area where the popup was.
     */
    private void setSaverVisible(boolean visible) {
        if (saverModeLayout != null) {
            saverModeLayout.setAlpha(visible ? 1f : 0f);
            saverModeLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                updateSaverPosition();
            } else {
                saverLayoutParams.x = -popupWidth;
                // saverView is non-null whenever saverModeLayout is, because both are set in
                // addSaverView.
                windowManager.updateViewLayout(saverView, saverLayoutParams);
            }
        }
    }

    /**
     * highlighted switches to the stronger red that is used while the popup is close enough to the
     * bottom to be closed on release.
     */
    private void setCloseVisible(boolean visible, boolean highlighted) {
        if (closeLayout != null) {
            closeLayout.setAlpha(visible ? 1f : 0f);
            closeLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            closeLayout.setBackgroundColor(getResources().getColor(highlighted
                    ? R.color.red_more_alpha_close : R.color.red_alpha_close));
        }
    }

    /**
     * Order of teardown: notify app components, leave the foreground and remove the notification,
     * cancel and free the thumbnail, remove each window, reset the queue and stop the service. All
     * three window removals share one try, so a failure in one skips the ones after it.
     */
    public void stopFloat() {
        sendActionBroadcast(".action.STOP");
        stopForeground(true);
        try {
            if (thumbLoadTask != null) {
                thumbLoadTask.cancel(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        recycleThumb();
        try {
            if (playerView != null) {
                // removeViewImmediate detaches the window synchronously, before release() is
                // called on the view.
                windowManager.removeViewImmediate(playerView);
                playerView.release();
                playerView = null;
            }
            if (closeLayout != null) {
                windowManager.removeViewImmediate(closeView);
                closeLayout = null;
            }
            if (saverView != null) {
                windowManager.removeViewImmediate(saverView);
                saverView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        playQueue.reset();
        stopSelf();
    }

    /**
     * Dragging moves the popup and the saver strip together, clamped to the screen, and shows the
     * close target; a short tap opens the full player, and a release near the bottom stops the
     * whole service.
     */
    private void attachTouchListener() {
        if (playerView != null) {
            ImageView imgTouchTotal = playerView.getImgTouchTotal();
            if (imgTouchTotal != null) {

                imgTouchTotal.setOnTouchListener(new View.OnTouchListener() {
                    // Drag anchors: the popup position and raw touch position at the last applied
                    // step, reset on each accepted move so every step is measured from where the
                    // previous one ended.
                    private int startX, startY;
                    private float downRawX, downRawY;
                    public boolean moved;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        int mode = playQueue.getPosition();
                        // Dragging only applies to the minimized popup outside positions 2, 4 and 5
                        if (!playerView.isMinimizePlayer()
                                || mode == 4
                                || mode == 5
                                || mode == 2) {
                            // Returning true still consumes the touch, so in these states the
                            // touch overlay neither moves the popup nor passes the event on.
                            return true;
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                startX = playerPosParams.x;
                                startY = playerPosParams.y;
                                downRawX = event.getRawX();
                                downRawY = event.getRawY();
                                moved = false;
                                return true;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                float dx = event.getRawX() - downRawX;
                                float dy = event.getRawY() - downRawY;
                                // Movements under 15 px are ignored and not applied, but they
                                // accumulate against the same anchor; for example a touch going
                                // down at rawX 500, then moving to 510, changes nothing, and a
                                // move to 516 shifts x by 16 and re-anchors at 516.
                                if (Math.abs(dx) >= 15 || Math.abs(dy) >= 15) {
                                    playerPosParams.x = startX + (int) dx;
                                    playerPosParams.y = startY + (int) dy;
                                    // Keeps x within 0 to screenWidth - popupWidth; for example
                                    // with width 1080 and popup 640, x is clamped to at most 440.
                                    if (playerPosParams.x + popupWidth >= screenWidth) {
                                        playerPosParams.x = screenWidth - popupWidth;
                                    }
                                    if (playerPosParams.x <= 0) {
                                        playerPosParams.x = 0;
                                    }

                                    saverLayoutParams.x = playerPosParams.x;

                                    // Leaves room for the saver strip below the popup: with
                                    // screenHeight 1920, popupHeight 360 and thumbSize 120, y is
                                    // held at or below 1440. The zero check runs afterwards, so it
                                    // wins when the popup and strip are taller than the screen.
                                    if (playerPosParams.y + popupHeight + thumbSize >= screenHeight) {
                                        playerPosParams.y = screenHeight - popupHeight - thumbSize;
                                    }
                                    if (playerPosParams.y <= 0) {
                                        playerPosParams.y = 0;
                                    }
                                    saverLayoutParams.y = playerPosParams.y + popupHeight;
                                    windowManager.updateViewLayout(playerView, playerPosParams);
                                    // Assumes the saver window exists, which showPlayer ensures
                                    // before any touch can arrive.
                                    windowManager.updateViewLayout(saverView, saverLayoutParams);

                                    boolean isNearBottom = isNearBottom();
                                    setCloseVisible(true, isNearBottom);
                                    startX = playerPosParams.x;
                                    startY = playerPosParams.y;
                                    downRawX = event.getRawX();
                                    downRawY = event.getRawY();
                                    moved = true;
                                }
                                return true;
                            }
                            case MotionEvent.ACTION_UP:
                                // Because the anchors move on every applied step, this distance is
                                // only measured from the last step; the moved flag is what
                                // prevents a drag from also counting as a tap.
                                float dRawX = Math.abs(downRawX - event.getRawX());
                                float dRawY = Math.abs(downRawY - event.getRawY());
                                if (dRawX <= 10 && dRawY <= 10 && !moved) {
                                    openVideoPlayer();
                                }
                                // A release while near the bottom stops the service even after a
                                // tap; otherwise the close target is hidden again.
                                if (isNearBottom()) {
                                    stopFloat();
                                } else {
                                    setCloseVisible(false, false);
                                }
                                return true;
                        }
                        // Events such as ACTION_CANCEL end up here, so a cancelled drag leaves the
                        // close target as it was.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Keeps the strip flush under the popup; does nothing before addSaverView has created the
     * window.
     */
    private void updateSaverPosition() {
        if (saverView != null) {
            saverLayoutParams.x = playerPosParams.x;
            saverLayoutParams.y = playerPosParams.y + popupHeight;
            windowManager.updateViewLayout(saverView, saverLayoutParams);
        }
    }

    /**
     * Needs a non-null playerView; callers check it, except the onTouch listener, which only
     * exists while the view does. The player is expanded and docked at 0, 0 with its controls
     * shown, and the saver strip is hidden first.
     */
    private void restorePlayer() {
        setSaverVisible(false);
        playerView.setMinimizePlayer(false);
        playerLayoutParams.x = 0;
        playerLayoutParams.y = 0;
        windowManager.updateViewLayout(playerView, playerLayoutParams);
        playerView.showControlView();
    }

    /**
     * True only for a minimized popup whose bottom edge is past maxY. Because a drag clamps y +
     * popupHeight to at most screenHeight - thumbSize, dragging can only reach this when rowHeight
     * is larger than thumbSize.
     */
    private boolean isNearBottom() {
        return playerView.isMinimizePlayer() && (playerPosParams.y + popupHeight > maxY);
    }

    /**
     * Frees the pixel memory and clears the field, so showNotification falls back to the default
     * image until a new thumbnail loads.
     */
    private void recycleThumb() {
        try {
            if (thumbBitmap != null) {
                thumbBitmap.recycle();
                thumbBitmap = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the receiver is released here; the windows and the foreground notification are removed
     * by stopFloat.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (powerReceiver != null) {
                unregisterReceiver(powerReceiver);
                powerReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Frees the previous bitmap first, so the notification shown from onPreLoad uses the default
     * image and the track title. The background step then fills thumbBitmap, and onPostLoad
     * rebuilds the notification with it. Nothing happens when the queue has no current track.
     */
    private void loadThumb() {
        recycleThumb();
        VideoItem track = playQueue.getCurrentTrack();
        if (track != null) {
            thumbLoadTask = new ThumbLoadTask(new ThumbLoadListener() {
                @Override
                public void onPreLoad() {
                    showNotification(false);
                }

                @Override
                public void loadInBackground() {
                    String thumbnailPath = track.getThumbnailUrl();
                    // Only http or https URLs are fetched. An empty path, a null stream or any
                    // exception, including one from decoding or closing the stream, falls through
                    // to the default drawable, so thumbBitmap is always set once this step
                    // finishes.
                    if (!TextUtils.isEmpty(thumbnailPath) && thumbnailPath.startsWith("http")) {
                        try {
                            InputStream inputStream = UrlStreams.openStream(thumbnailPath);
                            if (inputStream != null) {
                                try {
                                    thumbBitmap = BitmapScaler.decodeScaled(inputStream, 100, 100);
                                } finally {
                                    // Closed in finally, so the stream is released even when
                                    // decoding throws.
                                    inputStream.close();
                                }
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rect_img_default);
                }

                @Override
                public void onPostLoad() {
                    try {
                        if (playerView != null) {
                            // Uses the player's pending state to pick the lock or normal layout,
                            // matching ACTION_UPDATE_NOTIFICATION.
                            showNotification(playerView.isPlayPending());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thumbLoadTask.execute();
        }
    }

    /**
     * Rebuilds the whole custom notification and reposts it with startForeground under id 1, so
     * each call replaces the previous one. isLock swaps in the error title and the lock layout and
     * leaves next and play without click handlers. Returns without posting when there is no
     * current track.
     */
    private void showNotification(boolean isLock) {
        try {
            VideoItem track = playQueue.getCurrentTrack();
            if (track == null) {
                return;
            }
            Intent intent = new Intent(this, VideoIntentReceiver.class);
            intent.setAction(getPackageName() + ".action.ACTION_SHOW_DETAIL");

            // Tapping the notification body broadcasts ACTION_SHOW_DETAIL to VideoIntentReceiver;
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent of the same identity.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            String title = track.getTitle();
            if (isLock) {
                title = getString(R.string.info_youtube_error_notification);
            }


            notification = new Notification(R.drawable.ic_notification_24dp, title, System.currentTimeMillis());

            RemoteViews rv = new RemoteViews(getPackageName(), isLock
                    ? R.layout.item_small_notification_music_lock
                    : R.layout.item_small_notification_music);
            // The title is passed through Html.fromHtml, so HTML entities and markup in it are
            // rendered, not shown literally.
            rv.setTextViewText(R.id.tv_song, Html.fromHtml(title));
            try {
                if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                    rv.setImageViewBitmap(R.id.img_play, thumbBitmap);
                } else {
                    rv.setImageViewResource(R.id.img_play, R.drawable.ic_rect_img_default);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                rv.setImageViewResource(R.id.img_play, R.drawable.ic_rect_img_default);

            }
            Intent intentStop = new Intent(this, VideoIntentReceiver.class);
            intentStop.setAction(getPackageName() + ".action.STOP");
            // Stop, next and play share request code 100 but differ in action, which is part of a
            // PendingIntent's identity, so they stay separate.
            PendingIntent pStop = PendingIntent.getBroadcast(this, 100, intentStop, 0);
            rv.setOnClickPendingIntent(R.id.btn_stop, pStop);

            if (!isLock) {
                Intent intentNext = new Intent(this, VideoIntentReceiver.class);
                intentNext.setAction(getPackageName() + ".action.ACTION_NEXT");
                PendingIntent pNext = PendingIntent.getBroadcast(this, 100, intentNext, 0);
                rv.setOnClickPendingIntent(R.id.btn_next, pNext);

                Intent intentPlay = new Intent(this, VideoIntentReceiver.class);
                intentPlay.setAction(getPackageName() + ".action.ACTION_TOGGLE_PLAY");
                PendingIntent pPlay = PendingIntent.getBroadcast(this, 100, intentPlay, 0);
                rv.setOnClickPendingIntent(R.id.btn_play, pPlay);
            }

            // The play button icon follows the queue's playing flag and is set for the lock layout
            // as well.
            rv.setImageViewResource(R.id.btn_play, playQueue.isPlaying()
                    ? R.drawable.ic_pause_white_36dp
                    : R.drawable.ic_play_arrow_white_36dp);

            notification.contentView = rv;
            notification.contentIntent = pendingIntent;
            notification.priority = Notification.PRIORITY_MAX;
            // FLAG_NO_CLEAR keeps the notification from being swiped or cleared away while the
            // service runs in the foreground.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(1, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps a suffix into an ACTION_BROADCAST_PLAYER broadcast; for example ".action.STOP" is sent
     * with the extra "action" set to the package name followed by ".action.STOP".
     */
    private void sendActionBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        intent.putExtra("action", getPackageName() + action);
        sendBroadcast(intent);
    }

    /**
     * Sets position 3, launches the player activity and expands the floating player to the
     * top-docked layout. FLAG_ACTIVITY_NEW_TASK is required for starting an activity from a
     * service context.
     */
    private void openVideoPlayer() {
        setSaverVisible(false);
        sendActionBroadcast(".action.ACTION_GO_TO_DETAIL");
        playQueue.setPosition(3);
        Intent intent = new Intent(this, SnapTubeVideoPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (playerView != null) {
            restorePlayer();
        }
    }

    /**
     * Sets position 5, in which dragging is ignored, and strips the controls only if the player is
     * currently expanded. Any failure, including one with no player view, is caught and printed.
     */
    private void openSaveMode() {
        try {
            setSaverVisible(false);
            sendActionBroadcast(".action.ACTION_GO_TO_SAVE_MODE");
            playQueue.setPosition(5);
            if (!playerView.isMinimizePlayer()) {
                playerView.removeControlView();
            }
            Intent intent = new Intent(this, SnapTubeSaveModeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns system broadcasts into this service's own actions by starting it with a
     * package-prefixed intent, so the handling runs in onStartCommand. Screen-off pauses playback,
     * and closing system dialogs or toggling recents both fall back to ACTION_THUMB.
     */
    public class PowerBroadcastOnOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        sendServiceAction(context, ".action.ACTION_SCREEN_OFF");
                    } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        sendServiceAction(context, ".action.ACTION_SCREEN_ON");
                    } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        sendServiceAction(context, ".action.ACTION_THUMB");
                    } else if (action.equals("com.android.systemui.recent.action.TOGGLE_RECENTS")) {
                        sendServiceAction(context, ".action.ACTION_THUMB");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Sends nothing while the play queue is empty, so system events cannot start the service
         * when there is nothing to play.
         */
        public void sendServiceAction(Context context, String action) {
            try {
                ArrayList<VideoItem> items = PlayQueue.getInstance().getItems();
                if (items != null && items.size() > 0) {
                    Intent intent = new Intent(context, VideoFloatService.class);
                    intent.setAction(context.getPackageName() + action);
                    context.startService(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
