/*
 * Robolectric tests of startup: the splash leading to main through ads that never fill, the rating
 * dialog counting starts of main, and the splash ending when the overlay permission is refused.
 * Each test builds its own AppSystem inside the test, so a setting changed after construction,
 * such as the overlay grant, overrides AppSystem's default. tearDown stops whichever system the
 * test built.
 */
package com.dalrelix.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdMobProvider;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppSystem system;

    @After
    public void tearDown() {
        system.stop();
    }

    /** Launcher to main: the tabs show; the interstitial never fills yet main opens once; the banner stays empty. */
    @Test
    public void startOpensMainThroughUnfilledAds() throws Exception {
        system = new AppSystem();
        Activity splash = system.launch();
        system.until(() -> system.find(SnapTubeMainActivity.class) != null);
        system.pump(3000);
        // The splash must be destroyed, not just finishing; AppSystem's pumping destroys any
        // activity it finds finishing.
        assertTrue(splash.isDestroyed());
        SnapTubeMainActivity main = system.find(SnapTubeMainActivity.class);
        List<String> texts = AppSystem.texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Search", "Playlists", "Themes")));
        // Only main is left in the list, so main was opened exactly once.
        assertEquals(1, system.activities.size());
        ViewGroup ads = main.findViewById(R.id.layout_ads);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The AdView is added but stays empty, and its container measures zero height so the pager
        // takes the room.
        assertEquals(0, ((ViewGroup) ads.getChildAt(0)).getChildCount());
        assertEquals(0, ads.getHeight());
        assertTrue(main.findViewById(R.id.view_pager).getHeight() > 0);
        // online, main asks the ad service for an interstitial up front
        Field preloaded = AdMobProvider.class.getDeclaredField("preloadedInterstitial");
        // Reads a private field by reflection to see that main preloaded an interstitial; renaming
        // that field breaks this test.
        preloaded.setAccessible(true);
        assertNotNull(preloaded.get(main.adProvider));
        // an interstitial that fails to load completes its caller once, not again at the timeout
        int[] completed = {0};
        // Counts callback calls in a one-element array, since the lambda cannot assign a local
        // variable.
        main.adProvider.loadInterstitial(true, () -> completed[0]++);
        // Sixteen seconds of looper time lets any delayed timeout fire; the count must still be 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(1, completed[0]);
    }

    /** The third start of main asks for a rating; "rate" marks the app rated and opens its store page. */
    @Test
    public void rateDialogOnThirdStart() throws Exception {
        system = new AppSystem();
        // Three launches: for i=1 and 2 no dialog may show and main is finished before
        // relaunching; only i=3 expects the dialog.
        for (int i = 1; i <= 3; i++) {
            system.launch();
            system.until(() -> system.find(SnapTubeMainActivity.class) != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(i == 3, dialog != null && dialog.isShowing());
            if (i < 3) {
                // Finishing and pumping lets AppSystem destroy main, so the next launch counts as
                // a new start.
                system.find(SnapTubeMainActivity.class).finish();
                system.pump(300);
            }
        }
        while (shadowOf(system.app).getNextStartedActivity() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the click queued before the stored flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.isAppRated(system.app));
        List<String> opened = new ArrayList<>();
        // Collects action and data of every started activity; the store page must be among them.
        for (Intent intent; (intent = shadowOf(system.app).getNextStartedActivity()) != null; ) {
            opened.add(intent.getAction() + " " + intent.getData());
        }
        assertTrue(opened.toString(), opened.contains(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.dalrelix.tubeplayer"));
    }

    /** The overlay permission refused on its settings screen: the splash ends and main never opens. */
    @Test
    public void overlayRefusedEndsSplash() throws Exception {
        system = new AppSystem();
        // Revoking the overlay grant that AppSystem set makes the splash ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        Activity splash = system.launch();
        Intent request = shadowOf(splash).getNextStartedActivity();
        // The splash's first started activity must be the overlay-permission settings screen.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.getAction());
        // Answers that request as cancelled, as when the user backs out without granting.
        shadowOf(splash).receiveResult(request, Activity.RESULT_CANCELED, null);
        system.pump(2000);
        assertTrue(splash.isFinishing());
        // The latest toast must be the app's permission-denied message.
        assertEquals(splash.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(system.find(SnapTubeMainActivity.class));
    }
}
