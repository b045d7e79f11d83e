/*
 * Tests the shared sound manager against the recording device. Sounds are loaded into slots and
 * played before or after the device reports them loaded; they are then paused, resumed, adjusted,
 * stopped and unloaded by slot. The device's call list shows which calls reach it and in what
 * order. Work finishes later on the manager's worker thread, so each test waits for a last marker
 * call before it reads the list. Any exception thrown on another thread is collected, and teardown
 * fails on it.
 */
package Banks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Runtime.MMFRuntime;

import com.gartedor.tableflipper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolManagerTest {
    /**
     * Slot numbers the tests load sounds into.
     */
    private static final int LOW = 0;
    private static final int HIGH = 1;

    private MMFRuntime activity;
    private SoundPoolManager sounds;
    private RecordingSoundPool device;
    /** What the manager's worker thread threw, which would end the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler appHandler;

    @Before
    public void start() throws Exception {
        // setup() runs onCreate and onResume, so the device's list already starts with autoResume.
        activity = Robolectric.buildActivity(MMFRuntime.class).setup().get();
        sounds = SoundPoolManager.getInstance();
        device = RecordingSoundPool.of(sounds);
        appHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A throw on the worker thread is recorded instead of ending the run; noCrash puts the old
        // handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noCrash() {
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        assertEquals(List.of(), crashes);
    }

    /** Work on the manager's worker thread ends later than the call. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about 5 seconds, then asserts, so a timeout fails
        // the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loadsPlaysAndControlsSounds() throws Exception {
        sounds.load(activity, R.raw.beep_low, LOW, 1);
        int highSample = sounds.load(activity, R.raw.beep_high, HIGH, 1);
        // A slot is not usable until the device reports its load.
        assertFalse(sounds.isLoaded(LOW));
        device.notifyResourceLoaded(R.raw.beep_low, true);
        device.notifyResourceLoaded(R.raw.beep_high, true);
        assertTrue(sounds.isLoaded(LOW));

        sounds.play(LOW, 0.5f, 0.25f, 0, 2, 1.5f);
        sounds.play(HIGH, 0.8f, 0);
        // Waiting for the second play, which was queued last, covers both.
        waitFor(() -> device.wasResourcePlayed(R.raw.beep_high));
        // The longer play passes its volumes, loop count and rate to the device unchanged: 0.5,
        // 0.25, loop 2, rate 1.5.
        ShadowSoundPool.Playback low = device.getResourcePlaybacks(R.raw.beep_low).get(0);
        assertEquals(0.5f, low.leftVolume, 0f);
        assertEquals(0.25f, low.rightVolume, 0f);
        assertEquals(2, low.loop);
        assertEquals(1.5f, low.rate, 0f);

        // Robolectric's device gives every stream the id 1.
        sounds.pause(LOW);
        sounds.resume(LOW);
        sounds.setVolume(LOW, 0.1f, 0.2f);
        sounds.setRate(LOW, 2f);
        sounds.stop(LOW);
        waitFor(() -> device.calls.contains("stop 1"));
        // Only LOW's calls appear, all on stream 1, in the order they were made after the start-up
        // autoResume.
        assertEquals(List.of("autoResume", "pause 1", "resume 1", "volume 1 0.1 0.2", "rate 1 2.0", "stop 1"), device.calls);

        sounds.unload(HIGH);
        // Unload hands the device the sample id that load returned, and frees the slot.
        assertTrue(device.calls.contains("unload " + highSample));
        assertFalse(sounds.isLoaded(HIGH));
    }

    @Test
    public void aPlayBeforeTheLoadEndsStartsOnLoadAndIsStoppedOnlyOnceLoaded() throws Exception {
        sounds.load(activity, R.raw.beep_low, LOW, 1);
        sounds.play(LOW, 0.5f, 0);
        // No stream exists yet, so this stop never reaches the device and does not cancel the
        // waiting play.
        sounds.stop(LOW);
        // the worker runs its tasks in order: this one comes last
        sounds.stopStreamID(7);
        waitFor(() -> device.calls.contains("stop 7"));
        assertFalse(device.wasResourcePlayed(R.raw.beep_low));

        // The held play starts as soon as the load completes, with the volume it was given
        // earlier.
        device.notifyResourceLoaded(R.raw.beep_low, true);
        assertEquals(0.5f, device.getResourcePlaybacks(R.raw.beep_low).get(0).leftVolume, 0f);
        sounds.stop(LOW);
        waitFor(() -> device.calls.contains("stop 1"));
        // Only the marker stop and the stop made after loading reach the device.
        assertEquals(List.of("autoResume", "stop 7", "stop 1"), device.calls);
    }

    @Test
    public void aStopRightAfterAPlayStopsItsStream() throws Exception {
        sounds.load(activity, R.raw.beep_low, LOW, 1);
        device.notifyResourceLoaded(R.raw.beep_low, true);
        sounds.play(LOW);
        // The stop follows the play at once, and must still reach stream 1.
        sounds.stop(LOW);
        waitFor(() -> device.calls.contains("stop 1"));
    }

    @Test
    public void unloadForgetsTheHandle() throws Exception {
        int sample = sounds.load(activity, R.raw.beep_low, LOW, 1);
        device.notifyResourceLoaded(R.raw.beep_low, true);
        sounds.unload(LOW);
        assertFalse(sounds.isLoaded(LOW));

        // After unload, none of these five calls on the slot reaches the device, not even play.
        sounds.stop(LOW);
        sounds.setVolume(LOW, 1f, 1f);
        sounds.pause(LOW);
        sounds.play(LOW);
        sounds.setRate(LOW, 2f);
        // the worker runs its tasks in order: this one comes last
        sounds.stopStreamID(7);
        waitFor(() -> device.calls.contains("stop 7"));
        assertEquals(List.of("autoResume", "unload " + sample, "stop 7"), device.calls);
    }
}
