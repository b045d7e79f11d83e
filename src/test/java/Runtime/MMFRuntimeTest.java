/*
 * Checks that the activity publishes itself in inst and passes each lifecycle step, in order, both
 * to the frame's extension objects and to the sound pool.
 */
package Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import Banks.RecordingSoundPool;
import Banks.SoundPoolManager;
import Extensions.CRunExtension;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MMFRuntimeTest {

    @Test
    public void startsAndHandsItsLifeOn() throws Exception {
        ActivityController<MMFRuntime> controller = Robolectric.buildActivity(MMFRuntime.class).setup();
        MMFRuntime activity = controller.get();
        assertSame(activity, MMFRuntime.inst);
        RecordingSoundPool device = RecordingSoundPool.of(SoundPoolManager.getInstance());

        List<String> calls = new ArrayList<>();
        // An anonymous extension records each callback it receives. It reads none of its data, so
        // empty data is enough.
        activity.run.createExtension(new CRunExtension() {
            @Override
            public void pauseRunObject() {
                calls.add("pause");
            }

            @Override
            public void continueRunObject() {
                calls.add("continue");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode);
            }

            @Override
            public void destroyRunObject(boolean bFast) {
                calls.add("destroy");
            }
        }, new byte[0]);

        // Pause then resume sends pause and continue to the object, and autoPause and autoResume
        // to the pool.
        controller.pause().resume();
        shadowOf(activity).callOnActivityResult(5, 6, null);
        // Stopping and destroying brings a second pause, then destroy to the object and release to
        // the pool.
        controller.pause().stop().destroy();

        assertEquals(List.of("pause", "continue", "result 5 6", "pause", "destroy"), calls);
        // The pool's list starts with autoResume from the resume inside setup(); the activity
        // result went only to the object.
        assertEquals(List.of("autoResume", "autoPause", "autoResume", "autoPause", "release"), device.calls);
    }
}
