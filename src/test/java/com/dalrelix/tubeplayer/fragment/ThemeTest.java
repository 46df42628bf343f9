/*
 * Opens the themes tab on the main screen, finds the FragmentTheme among the support fragments and
 * waits until its grid has laid out at least three items. It then taps the third item and checks
 * three things: the three colours stored in the prefs, the same colours on the layout_bg gradient,
 * and the check mark moving from item 0 to item 2.
 */
package com.dalrelix.tubeplayer.fragment;

import static com.dalrelix.tubeplayer.fragment.QueueTest.start;
import static com.dalrelix.tubeplayer.fragment.QueueTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsHelper;

/** The themes tab. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Assigned inside the argument to start, so it is set before start runs and tearDown can stop
     * it even if start throws.
     */
    AppSystem system;

    @After
    public void tearDown() {
        system.stop();
    }

    /** Tapping a theme stores its colours, paints the background with them and marks it as the one in use. */
    @Test
    public void chooseTheme() throws Exception {
        SnapTubeMainActivity main = start(system = new AppSystem());
        tap(system, main, "Themes");
        FragmentTheme themes = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentTheme) themes = (FragmentTheme) fragment;
        }
        // An effectively final copy for the lambda, because themes is reassigned in the loop.
        FragmentTheme grid = themes;
        // More than two children must exist before getChildAt(2) is clicked below.
        system.until(() -> grid.mRecyclerView.getChildCount() > 2);
        String check = main.getString(R.string.icon_check);
        // Before any tap, item 0 carries the check mark as the theme in use.
        assertEquals(check, mark(themes, 0));
        themes.mRecyclerView.getChildAt(2).performClick();
        // Lets work queued by the click run before the prefs and views are read.
        system.pump(300);

        int[] colors = {0xFF43A047, 0xFF7CB342, 0xFFC0CA33};
        assertArrayEquals(colors, new int[]{PrefsHelper.getStartColor(main), PrefsHelper.getMidColor(main), PrefsHelper.getEndColor(main)});
        // getColors gives the gradient's colours in order, so they must match start, mid and end
        // as stored.
        assertArrayEquals(colors, ((GradientDrawable) main.findViewById(R.id.layout_bg).getBackground()).getColors());
        assertEquals("", mark(themes, 0));
        assertEquals(check, mark(themes, 2));
    }

    /**
     * getChildAt indexes laid-out children, not adapter positions; the checked item's tv_name
     * shows the icon_check string and the others show an empty string.
     */
    String mark(FragmentTheme themes, int position) {
        return ((TextView) themes.mRecyclerView.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }
}
