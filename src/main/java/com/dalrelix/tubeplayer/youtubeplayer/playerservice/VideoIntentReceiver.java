/*
 * Turns broadcast intents into start-service requests for VideoFloatService. The player's own
 * actions are package-name-prefixed strings, and each is forwarded as the same suffix. A
 * media-button event stops playback when the shared PlayQueue is empty, or when a headset-hook or
 * media-stop key goes down.
 */
package com.dalrelix.tubeplayer.youtubeplayer.playerservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.ArrayList;

import unnamed.PlayQueue;
import unnamed.VideoItem;

public class VideoIntentReceiver extends BroadcastReceiver {

	public static final String TAG = "VideoIntentReceiver";

	private static final String ACTION_STOP = ".action.STOP";
	private static final String ACTION_SHOW_DETAIL = ".action.ACTION_SHOW_DETAIL";
	private static final String ACTION_NEXT = ".action.ACTION_NEXT";
	private static final String ACTION_PREVIOUS = ".action.ACTION_PREVIOUS";
	private static final String ACTION_TOGGLE_PLAY = ".action.ACTION_TOGGLE_PLAY";

	private ArrayList<VideoItem> playlist;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) return;

		// Read fresh from the shared queue on every broadcast, so the empty check below sees the
		// current items.
		playlist = PlayQueue.getInstance().getItems();

		// Each custom action is the package name plus a suffix, for example
		// "<package>.action.STOP".
		if (action.equals(context.getPackageName() + ACTION_STOP)) {
			sendServiceAction(context, ACTION_STOP);

		} else if (action.equals(context.getPackageName() + ACTION_SHOW_DETAIL)) {
			sendServiceAction(context, ACTION_SHOW_DETAIL);

		} else if (action.equals(context.getPackageName() + ACTION_NEXT)) {
			sendServiceAction(context, ACTION_NEXT);

		} else if (action.equals(context.getPackageName() + ACTION_PREVIOUS)) {
			sendServiceAction(context, ACTION_PREVIOUS);

		} else if (action.equals(context.getPackageName() + ACTION_TOGGLE_PLAY)) {
			sendServiceAction(context, ACTION_TOGGLE_PLAY);


		} else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
			// With nothing queued there is nothing to control, so any media button just stops the
			// service.
			if (playlist == null || playlist.size() == 0) {
				sendServiceAction(context, ACTION_STOP);
				return;
			}

			// headset hook and media stop both stop the player
			KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// Only key-down is handled, so one press does not send STOP twice, once for down and
			// once for up.
			if(event.getAction() != KeyEvent.ACTION_DOWN) {
				return;
			}
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_STOP:
					sendServiceAction(context, ACTION_STOP);
					break;
			}
		}
	}

	/**
	 * Rebuilds the full action name from the suffix, so the service sees the same string the
	 * receiver matched.
	 */
	private void sendServiceAction(Context context, String action) {
		Intent i = new Intent(context, VideoFloatService.class);
		i.setAction(context.getPackageName() + action);
		context.startService(i);
	}

}
