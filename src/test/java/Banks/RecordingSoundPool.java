/*
 * Robolectric shadow of SoundPool that keeps the base class's load and playback records. It adds a
 * list of the per-stream, per-sound and pool-wide calls it receives, as readable strings in call
 * order. Tests reach it through the manager's private pool and compare that list with the strings
 * they expect.
 */
package Banks;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio device for the tests: Robolectric's SoundPool, which also records the calls on
 * streams that it does not record itself.
 */
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool {
    /**
     * Appended to by whichever thread makes the calls and read by the test thread, so a
     * copy-on-write list lets both work without locking.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /** The device behind the manager's pool, which is private. */
    public static RecordingSoundPool of(SoundPoolManager manager) throws Exception {
        // Reflection is needed because mSoundPool is private; Shadow.extract then returns the
        // shadow attached to that pool.
        Field pool = SoundPoolManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return Shadow.extract(pool.get(manager));
    }

    @Implementation
    protected void pause(int streamId) {
        calls.add("pause " + streamId);
    }

    @Implementation
    protected void resume(int streamId) {
        calls.add("resume " + streamId);
    }

    @Implementation
    protected void stop(int streamId) {
        calls.add("stop " + streamId);
    }

    @Implementation
    protected void setVolume(int streamId, float left, float right) {
        // Floats print in Java's form, so 0.1f and 0.2f give "volume 1 0.1 0.2", and a rate of 2f
        // gives "rate 1 2.0".
        calls.add("volume " + streamId + " " + left + " " + right);
    }

    @Implementation
    protected void setRate(int streamId, float rate) {
        calls.add("rate " + streamId + " " + rate);
    }

    @Implementation
    protected boolean unload(int soundId) {
        calls.add("unload " + soundId);
        return true;
    }

    @Implementation
    protected void autoPause() {
        calls.add("autoPause");
    }

    @Implementation
    protected void autoResume() {
        calls.add("autoResume");
    }

    @Implementation
    protected void release() {
        calls.add("release");
    }
}
