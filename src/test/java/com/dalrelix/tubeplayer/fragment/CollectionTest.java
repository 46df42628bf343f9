package com.dalrelix.tubeplayer.fragment;

import static com.dalrelix.tubeplayer.fragment.QueueTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import unnamed.AppDataManager;
import unnamed.PlayQueue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CollectionTest {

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

    Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    FragmentCollection playlists() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FragmentCollection) return (FragmentCollection) f;
        return null;
    }

    String text(Fragment f, int id) {
        return ((android.widget.TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void favourites() throws Exception {
        openPopHits(system, main);
        row(top(), "Paper Lanterns").findViewById(R.id.img_favorite).performClick();
        system.pump(500);
        System.out.println("fav " + AppDataManager.getInstance().getData(7));
        main.onBackPressed();
        system.pump(300);
        tap(system, main, "Playlists");
        System.out.println("count " + text(playlists(), R.id.tv_number_favorite));
        tap(system, main, "My favorites");
        System.out.println("favlist " + AppSystem.texts(top().getView(), new ArrayList<>()));
        row(top(), "Paper Lanterns").findViewById(R.id.img_favorite).performClick();
        system.pump(500);
        System.out.println("favlist " + AppSystem.texts(top().getView(), new ArrayList<>()));
        System.out.println("fav " + AppDataManager.getInstance().getData(7));
    }

    @Test
    public void history() throws Exception {
        openPopHits(system, main);
        row(top(), "Paper Lanterns").findViewById(R.id.img_menu).performClick();
        system.pump(300);
        tapDialog(system, "Add to queue");
        system.until(() -> PlayQueue.getInstance().isPlaying());
        System.out.println("hist " + AppDataManager.getInstance().getData(8));
        main.onBackPressed();
        system.pump(300);
        tap(system, main, "Playlists");
        System.out.println("count " + text(playlists(), R.id.tv_number_history));
        tap(system, main, "History");
        System.out.println("histlist " + AppSystem.texts(top().getView(), new ArrayList<>()));
        row(top(), "Paper Lanterns").findViewById(R.id.img_menu).performClick();
        system.pump(300);
        tapDialog(system, "Remove");
        System.out.println("histlist " + AppSystem.texts(top().getView(), new ArrayList<>()));
        System.out.println("hist " + AppDataManager.getInstance().getData(8));
        System.out.println("count " + text(playlists(), R.id.tv_number_history));
    }
}
