/*
 * Tests KeyboardHeight on a started activity by shrinking the visible frame through the
 * SoftKeyboard shadow and forcing a layout pass. Each report the listener receives is recorded as
 * {height in pixels, height in app units, orientation}.
 */
package Extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Runtime.MMFRuntime;

import android.content.res.Configuration;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardHeightTest {
    private final List<int[]> reports = new ArrayList<>();

    @After
    public void closeKeyboard() {
        // height is static, so it is reset for the next test.
        SoftKeyboard.height = 0;
    }

    private KeyboardHeight start(MMFRuntime activity) {
        KeyboardHeight keyboard = new KeyboardHeight(activity)
                .setHeightListener((height, scaled, orientation) -> reports.add(new int[] {height, scaled, orientation}))
                .init();
        // Idling the main looper runs the pending layout work, so reports have arrived before the
        // test checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return keyboard;
    }

    private int[] relayout(KeyboardHeight keyboard) {
        reports.clear();
        keyboard.getContentView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the last report that pass produced.
        return reports.get(reports.size() - 1);
    }

    @Test
    public void reportsTheLayoutOnceShown() {
        KeyboardHeight keyboard = start(Robolectric.buildActivity(MMFRuntime.class).setup().get());
        assertTrue(keyboard.isShowing());
        assertArrayEquals(new int[] {0, 0, Configuration.ORIENTATION_PORTRAIT}, reports.get(reports.size() - 1));
    }

    @Test
    public void openIsTheHiddenHeightScaledClosedIsZero() {
        MMFRuntime activity = Robolectric.buildActivity(MMFRuntime.class).setup().get();
        activity.scaleY = 1.5f;
        KeyboardHeight keyboard = start(activity);

        SoftKeyboard.height = 720;
        // The scaled height is divided by scaleY: 720 / 1.5 = 480 app units.
        assertArrayEquals(new int[] {720, 480, Configuration.ORIENTATION_PORTRAIT}, relayout(keyboard));

        // closed, with a visible frame that reaches past the reported screen size
        SoftKeyboard.height = -48;
        // The test expects 0 here, not -48.
        assertEquals(0, relayout(keyboard)[0]);
    }
}
