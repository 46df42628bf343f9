package com.dalrelix.tubeplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelix.tubeplayer.youtubeplayer.playerservice.VideoFloatService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import catalogue.CatalogueServer;
import hotchemi.android.rate.AppRate;
import unnamed.AppDataManager;
import unnamed.PlayQueue;

/**
 * Plays the system's part around the app in Robolectric: the catalogue server on loopback, the settings pointed at
 * it, storage mounted, the overlay and storage permissions granted (the user's part), and every activity or service the app starts built and run.
 */
public class AppSystem {

    /**
     * The Robolectric application of the running test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Created on the first service start and reused for every later one.
     */
    public ServiceController<VideoFloatService> service;

    public AppSystem() throws Exception {
        // Started first so the URL properties exist before any app code reads them at call time.
        Map<String, String> urls = CatalogueServer.start();
        System.getProperties().putAll(urls);
        // DeviceUtils.isExternalStorageAvailable checks for MEDIA_MOUNTED, so storage reads as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted by default; a test may revoke it after construction and before launch.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test is a fresh install: no data read yet, an empty queue, no player, and the rate library's launch
        // count (kept in a singleton across tests) cleared.
        AppDataManager.getInstance().release();
        PlayQueue.getInstance().reset();
        PlayQueue.getInstance().setPlayerView(null);
        AppRate.with(app).clearSettingsParam();
    }

    /** Starts the launcher activity that the manifest names, as the home screen does. */
    public Activity launch() throws Exception {
        // The launch intent names the launcher activity as its component, which start resolves to
        // a class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // Only explicit intents work here; one without a component throws.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, as a real start does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Kept in start order, so find returns the newest match.
        activities.add(controller);
        return controller.get();
    }

    /** Runs the main looper and the background work for a while, handing on every started activity and service. */
    public void pump(long millis) throws Exception {
        // The do-while runs at least one round, even for zero millis.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round moves the looper clock by 100 ms while real time moves about 20 ms, so
            // posted delays fire ahead of the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            deliver();
            // Real sleep lets background threads such as network calls progress between rounds.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds, failing after thirty seconds. */
    public void until(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit; each failed check pumps at least one round.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            pump(50);
        }
    }

    private void deliver() throws Exception {
        Intent intent;
        // Every started service intent goes to one VideoFloatService, whatever class the intent
        // names.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(VideoFloatService.class).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents for other packages, such as a store page, are consumed and dropped, so a
            // test that checks them must read them before pumping.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(intent);
            }
        }
        // Iterates a copy because finished controllers are removed inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                // Finishing alone does not destroy the activity here; this runs the rest of its
                // lifecycle.
                controller.pause().stop().destroy();
            }
        }
    }

    /** The newest live activity of that class, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        // Searches from the end, so the most recently started match wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (cls.isInstance(activities.get(i).get())) {
                return cls.cast(activities.get(i).get());
            }
        }
        return null;
    }

    public void stop() {
        // Destroys every activity still in the list, whatever state it is in.
        for (ActivityController<? extends Activity> controller : activities) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // Stopped last, once no activity or service is left to call it.
        CatalogueServer.stop();
    }

    /** The first shown TextView in the tree whose text is exactly that, or null. */
    public static TextView withText(View view, String text) {
        // A hidden or gone view hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the shown text as a plain string, exact and case-sensitive.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Depth-first in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts that a person sees in the view tree, in screen order. */
    public static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
