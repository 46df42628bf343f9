/*
 * Drives the search tab under Robolectric. Each test calls start(), which launches the app, finds
 * FragmentSearchYT's view and its result list, and sets the page and list fields; search() and the
 * assertions depend on them. search() submits a keyword through the main activity's SearchView and
 * waits for results. The tests check result paging, keyword history and suggestions, the Share
 * entry of a result's menu, and the no-keyword text shown when CatalogueServer is stopped before
 * launch.
 */
package com.dalrelix.tubeplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.model.HotKeywordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private AppSystem system;
    private SnapTubeMainActivity main;
    private View page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        system = new AppSystem();
    }

    @After
    public void tearDown() {
        system.stop();
    }

    private void start() throws Exception {
        system.launch();
        system.until(() -> system.find(SnapTubeMainActivity.class) != null);
        system.pump(1500);
        main = system.find(SnapTubeMainActivity.class);
        // If more than one FragmentSearchYT is attached, the last one wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentSearchYT) {
                page = fragment.getView();
            }
        }
        list = page.findViewById(R.id.list_datas);
    }

    /**
     * setQuery with submit true runs the search. The wait needs a non-empty adapter, and the extra
     * 500 ms lets rows lay out, so callers can read getChildAt(0).
     */
    private SearchView search(String keyword) throws Exception {
        SearchView box = main.findViewById(R.id.search_view);
        box.setQuery(keyword, true);
        system.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        system.pump(500);
        return box;
    }

    /** Keyword box: hot chips show; a keyword lists 15 videos, the end of the list loads the other 12, it lands in history and suggestions. */
    @Test
    public void keywordListsPagesAndKeepsHistory() throws Exception {
        start();
        assertTrue(AppSystem.texts(page, new ArrayList<>()).containsAll(List.of("lofi", "piano", "hip hop")));
        SearchView box = search("music");
        // The first page holds 15 videos. Scrolling to the end loads the next 12, giving 27. A
        // second scroll past the end must leave 27 and hide the loading footer, so no further page
        // is requested.
        assertEquals(15, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        system.until(() -> list.getAdapter().getItemCount() == 27);
        system.pump(500);
        list.scrollBy(0, 100000);
        system.pump(1000);
        assertEquals(27, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.loading_footer).getVisibility());
        // The submitted keyword is stored first in list 10 of configManager.
        assertEquals("music", ((HotKeywordModel) main.configManager.getData(10).get(0)).getName());

        // With submit false only the suggestions are filtered. One suggestion, "music", for "MUS"
        // shows that matching ignores case.
        box.setQuery("MUS", false);
        assertEquals(1, box.getSuggestionsAdapter().getCount());
        TextView row = box.getSuggestionsAdapter().getView(0, null, box).findViewById(R.id.tv_name_options);
        assertEquals("music", row.getText().toString());

        main.onBackPressed();
        system.pump(500);
        // After back, the history list under the search page shows the keyword.
        assertTrue(AppSystem.texts(page.findViewById(R.id.list_history), new ArrayList<>()).contains("music"));
    }

    /** With nothing to offer (keyword server down, no history) the search tab shows the no-keyword text. */
    @Test
    public void noKeywordTextWhenNothingToOffer() throws Exception {
        // The server is stopped before start(), so the keyword fetch at launch fails and, with no
        // history, the tab falls back to info_no_keyword.
        CatalogueServer.stop();
        start();
        TextView noKeyword = page.findViewById(R.id.tv_no_keyword);
        assertEquals(View.VISIBLE, noKeyword.getVisibility());
        assertEquals(main.getString(R.string.info_no_keyword), noKeyword.getText().toString());
    }

    /** A result's menu: Share opens the chooser with the video's title and link. */
    @Test
    public void shareFromResultMenu() throws Exception {
        start();
        search("paper lanterns");
        // getChildAt(0) is the first laid-out row, which depends on the pump in search().
        list.getChildAt(0).findViewById(R.id.img_menu).performClick();
        system.pump(300);
        AppSystem.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share").performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the text extra is read from that
        // inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Aurora Lane - Paper Lanterns (Official Music Video)"));
        assertTrue(text, text.endsWith("watch?v=pTyGJMuHbEL"));
        // Choosing Share also dismisses the item menu dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
