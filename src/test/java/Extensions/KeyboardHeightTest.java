package Extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Runtime.MMFRuntime;

import android.content.res.Configuration;
import android.content.res.Resources;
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
        SoftKeyboard.height = 0;
    }

    private KeyboardHeight start(MMFRuntime activity) {
        KeyboardHeight keyboard = new KeyboardHeight(activity)
                .setHeightListener((height, scaled, orientation) -> reports.add(new int[] {height, scaled, orientation}))
                .init();
        shadowOf(Looper.getMainLooper()).idle();
        return keyboard;
    }

    private int[] relayout(KeyboardHeight keyboard) {
        reports.clear();
        keyboard.getContentView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return reports.get(reports.size() - 1);
    }

    @Test
    public void reportsTheLayoutOnceShown() {
        KeyboardHeight keyboard = start(Robolectric.buildActivity(MMFRuntime.class).setup().get());
        assertTrue(keyboard.isShowing());
        assertArrayEquals(new int[] {0, 0, Configuration.ORIENTATION_PORTRAIT}, reports.get(reports.size() - 1));
    }

    @Test
    public void openAddsTheStatusBarAndIsScaledClosedIsZero() {
        MMFRuntime activity = Robolectric.buildActivity(MMFRuntime.class).setup().get();
        activity.scaleY = 1.5f;
        KeyboardHeight keyboard = start(activity);
        int statusBar = statusBar(activity.getResources());
        assertTrue(statusBar > 0);

        SoftKeyboard.height = 720;
        int[] open = relayout(keyboard);
        assertEquals(720 + statusBar, open[0]);
        assertEquals((int) ((720 + statusBar) / 1.5f), open[1]);

        SoftKeyboard.height = 0;
        assertEquals(0, relayout(keyboard)[0]);
    }

    private static int statusBar(Resources resources) {
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
