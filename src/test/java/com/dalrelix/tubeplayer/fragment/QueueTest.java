package com.dalrelix.tubeplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.AppDataManager;
import unnamed.PlayQueue;
import unnamed.VideoItem;

/** The player screen's queue tab: tap plays, remove current goes on, play next from an item menu. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    AppSystem system;
    SnapTubeMainActivity main;

    @Before
    public void setUp() throws Exception {
        main = start(system = new AppSystem());
    }

    @After
    public void tearDown() {
        system.stop();
    }

    /** Fresh data and queue, launcher to the main screen. */
    static SnapTubeMainActivity start(AppSystem system) throws Exception {
        AppDataManager.getInstance().release();
        PlayQueue.getInstance().reset();
        system.launch();
        system.until(() -> system.find(SnapTubeMainActivity.class) != null);
        system.pump(1500);
        return system.find(SnapTubeMainActivity.class);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the clickable view that holds the text. */
    static void tap(AppSystem system, View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull(text + " in " + AppSystem.texts(root, new ArrayList<>()), view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        system.pump(300);
    }

    static void tap(AppSystem system, Activity activity, String text) throws Exception {
        tap(system, activity.getWindow().getDecorView(), text);
    }

    /** Taps an entry of the dialog on top (an item menu or a material dialog). */
    static void tapDialog(AppSystem system, String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(system, dialog.getWindow().getDecorView(), text);
    }

    /** The list row (its layout_root) that shows the title. */
    static View row(android.support.v4.app.Fragment fragment, String title) {
        View view = find(fragment.getView(), title);
        assertNotNull(title, view);
        while (view.getId() != com.dalrelix.tubeplayer.R.id.layout_root) view = (View) view.getParent();
        return view;
    }

    /** Home → Pop Hits playlist: its six videos listed. */
    static void openPopHits(AppSystem system, SnapTubeMainActivity main) throws Exception {
        tap(system, main, "Pop Hits");
        system.until(() -> find(main.getWindow().getDecorView(), "Aurora Lane - Paper Lanterns (Official Music Video)") != null);
    }

    @Test
    public void queue() throws Exception {
        openPopHits(system, main);
        tap(system, main, "Aurora Lane - Paper Lanterns (Official Music Video)");
        system.until(() -> PlayQueue.getInstance().isPlaying());
        System.out.println("Queue: " + PlayQueue.getInstance().getItems());
        System.out.println("Main: " + AppSystem.texts(main.getWindow().getDecorView(), new ArrayList<>()));
        main.findViewById(com.dalrelix.tubeplayer.R.id.layout_control_music).performClick();
        system.until(() -> system.find(SnapTubeVideoPlayerActivity.class) != null);
        system.pump(1000);
        SnapTubeVideoPlayerActivity player = system.find(SnapTubeVideoPlayerActivity.class);
        System.out.println("Player: " + AppSystem.texts(player.getWindow().getDecorView(), new ArrayList<>()));
    }
}
