/*
 * Checks the largest start and stop windows the helper allows for a pair of times. 18 to 23, five
 * hours apart, gives 120 each. 18 to 21, three hours apart, shrinks the start window to 60. 18 to
 * 17 gives 30 each.
 */
package com.dralenix.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.dralenix.models.Window;
import com.dralenix.ui.views.ScheduleIntervalSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildScheduleSelectorHelperTest {
    /**
     * Built with a null attribute set, outside any layout; only setTime is used on these views.
     */
    private final ScheduleIntervalSelector start = new ScheduleIntervalSelector(RuntimeEnvironment.getApplication(), null);
    private final ScheduleIntervalSelector stop = new ScheduleIntervalSelector(RuntimeEnvironment.getApplication(), null);
    private final BuildScheduleSelectorHelper helper = new BuildScheduleSelectorHelper(start, stop);

    private void assertMaxWindows(int startHour, int stopHour, int startWindow, int stopWindow) {
        start.setTime(startHour, 0);
        stop.setTime(stopHour, 0);
        Pair<Window, Window> max = helper.findMaxWindows();
        assertEquals(startWindow, (int) max.first.getWindowSize());
        assertEquals(stopWindow, (int) max.second.getWindowSize());
    }

    @Test
    public void windowsShrinkUntilTheyNoLongerOverlap() {
        assertMaxWindows(18, 23, 120, 120);
        assertMaxWindows(18, 21, 60, 120);
        // 23 hours apart: the stop window would reach the next day's start window.
        assertMaxWindows(18, 17, 30, 30);

        start.setTime(18, 0);
        stop.setTime(21, 0);
        // At three hours apart, 120 and 120 count as crossing while 60 and 120 do not, matching
        // the sizes picked for 18 to 21 above.
        assertTrue(helper.isCrossIntervalCase(new Window(120), new Window(120)));
        assertFalse(helper.isCrossIntervalCase(new Window(60), new Window(120)));
    }
}
