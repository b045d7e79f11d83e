/*
 * Wraps one Android SoundPool so that callers address sounds by their own integer handles rather
 * than by SoundPool sample and stream ids. Three SparseArrays keyed by handle hold the sample id,
 * the current stream id (-1 when none) and per-sound settings. load fills them, the load-complete
 * listener marks a sample ready, and play either starts the sound at once or leaves it for that
 * listener to start. startPoolSound must run before load or any play call, and release tears
 * everything down again. play, setVolume, setRate, stop and stopStreamID run as tasks on a worker
 * executor, while the other methods act on the calling thread.
 */
package Banks;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SoundPoolManager {
    /**
     * Stays null until CreateInstance runs; getInstance never creates it.
     */
    private static SoundPoolManager instance = null;
    /**
     * soundIdMap holds the SoundPool sample id returned by load, and streamIdMap the stream id of
     * the last play, with -1 meaning none.
     */
    private SparseArray<Integer> soundIdMap,streamIdMap;
    private SparseArray<SoundSettings> soundSettingMap;
    private SoundPool mSoundPool;
    private ExecutorService threadPool;
    /**
     * Bound to the main looper, so runnables passed to ui run on the UI thread.
     */
    Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private final static boolean timetrack = false;
    protected void createSoundPoolWithBuilder(AudioAttributes attributes,int maxStreams) {
        mSoundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(maxStreams).build();
    }

    /**
     * Uses the older constructor with STREAM_MUSIC and a source quality of 0; startPoolSound calls
     * the builder variant instead.
     */
    protected void createSoundPoolWithConstructor(int maxStreams) {
        mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public static synchronized SoundPoolManager getInstance() {
        return SoundPoolManager.instance;
    }

    /**
     * Creates the manager only when none exists, so later calls keep the same instance.
     */
    public static void CreateInstance() {
        if (SoundPoolManager.instance == null) {
            SoundPoolManager.instance = new SoundPoolManager();
        }
    }

    private void ui(Runnable runnable) {
        uiThreadHandler.post(runnable);
    }

    private void runBg(Runnable runnable) {
        threadPool.execute(runnable);
    }


    /**
     * Calling this again releases the previous pool, shuts down the previous executor and replaces
     * all three maps, so handles loaded earlier are forgotten.
     */
    public void startPoolSound(AudioAttributes audioAttributes,int maxStreams) {
        soundSettingMap = new SparseArray<SoundSettings>(maxStreams);
        soundIdMap = new SparseArray<Integer>(maxStreams);
        streamIdMap = new SparseArray<Integer>(maxStreams);
        // For maxStreams 4, handles 0 to 3 start with no sample and no stream. soundSettingMap
        // gets no entries, so play still ignores these handles until they are loaded.
        for(int i = 0; i < maxStreams; i++) {
            streamIdMap.put(i, -1);
            soundIdMap.put(i, -1);
        }
        if(mSoundPool != null) {
            mSoundPool.release();
        }
        createSoundPoolWithBuilder(audioAttributes,maxStreams);
        if(mSoundPool == null) {
            throw new RuntimeException("Audio: failed to create SoundPool");
        }
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool audioSource, int sampleId,
                                       int status) {
                // The play task and this listener take the manager's lock, so a play deferred on
                // the worker thread is seen here.
                synchronized (SoundPoolManager.this) {
                    // Maps SoundPool's sample id back to the caller's handle.
                    final int handle = handleSoundId(sampleId);
                    if (handle == -1) {
                        // this can happen if sound has not been loaded in the map
                        return;
                    }
                    // Status 0 means a successful load; on any other status the sound stays
                    // unloaded, so play keeps deferring it.
                    if (status == 0) {
                        SoundSettings s = soundSettingMap.get(handle);
                        // This plays a sound that play() deferred because its sample had not
                        // finished loading.
                        if (s.toPlay) {
                            // The deferred start uses priority 2. It also applies a pause that
                            // pause() recorded while no stream existed.
                            final int streamId = audioSource.play(sampleId, s.left,
                                    s.right,
                                    2, s.loops, s.rate);
                            if (s.paused) {
                                audioSource.pause(streamId);
                            }
                            s.toPlay = false;
                            // Recording the stream id lets pause, resume, stop, setRate and
                            // setVolume reach this playback.
                            streamIdMap.put(handle, streamId);
                        }
                        s.loaded = true;
                        soundSettingMap.put(handle, s);
                    }
                }
            }
        });
        if(threadPool != null) {
            threadPool.shutdown();
        }
        // With an unbounded queue, ThreadPoolExecutor does not grow past its one core thread, so
        // queued tasks run one at a time in the order they were submitted.
        threadPool = new ThreadPoolExecutor(1, maxStreams, 5L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    }

    public void autoPause() {
        if (mSoundPool != null)
            mSoundPool.autoPause();
    }

    public void autoResume() {
        if (mSoundPool != null)
            mSoundPool.autoResume();
    }

    /**
     * Starts an asynchronous load and resets the handle's entries: settings with volume 0, rate 1
     * and loops 1, the new sample id, and no stream. The returned sample id is playable only after
     * the load listener marks it loaded.
     */
    public int load(Context context, int resId, int handle, int priority) {
        final int sourceId = mSoundPool.load(context, resId, priority);
        soundSettingMap.put(handle, new SoundSettings(0f, 0f, 1f, 1));
        soundIdMap.put(handle, sourceId);
        streamIdMap.put(handle, -1);
        return sourceId;
    }

    /**
     * Same as the resource variant, but reads the sample from an asset file descriptor.
     */
    public int load(AssetFileDescriptor afd, int handle, int priority) {
        int sourceId = mSoundPool.load(afd, priority);
        soundSettingMap.put(handle, new SoundSettings(0f, 0f, 1f, 1));
        soundIdMap.put(handle, sourceId);
        streamIdMap.put(handle, -1);
        return sourceId;
    }

    /**
     * Pauses the recorded stream if there is one. Otherwise it remembers the pause for a play that
     * is still waiting on its load.
     */
    public void pause(final int handle) {
        final int streamId = streamIdHandle(handle);
        if (streamId != -1) {
            pauseStreamID(streamId);
        } else {
            final SoundSettings s = soundSettingMap.get(handle);
            if (s == null)
                return;
            s.paused = true;
            soundSettingMap.put(handle, s);
        }

    }

    public void pauseStreamID(final int streamId) {
        if (mSoundPool != null)
            mSoundPool.pause(streamId);
    }


    /**
     * Full volume on both channels, played once because loop is 0.
     */
    public void play(int handle) {
        play(handle, 1f, 0);
    }

    /**
     * Uses one volume for both channels, with priority 0 and rate 1.
     */
    public void play(final int handle, final float volume,
                        final int loop) {
        play(handle, volume, volume, 0, loop, 1);
    }

    /**
     * Example: play(h, 1f, 0) on a sound with sample id 5 that is still loading stores volume 1,
     * loops 0 and rate 1, then sets toPlay. When the listener later receives sample 5, it finds h,
     * starts the stream and marks the sound loaded.
     */
    public void play(final int handle, final float left, final float right,
                        final int priority, final int loop, final float rate) {
        runBg(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPoolManager.this) {
                    SoundSettings s = soundSettingMap.get(handle);
                    // A handle that was never loaded, or was unloaded or released, is ignored.
                    if (s == null)
                        return;
                    s.left = left;
                    s.right = right;
                    s.rate = rate;
                    s.priority = priority;
                    s.loops = loop;
                    Integer sourceId = soundIdMap.get(handle);
                    // Until its sample has finished loading, the settings are kept and toPlay is
                    // set, so the load listener can start playback.
                    if (sourceId != -1 && s.loaded) {
                        s.toPlay = false;
                        // SoundPool returns a new stream id, which replaces any earlier one for
                        // this handle.
                        streamIdMap.put(handle, mSoundPool.play(sourceId, s.left,
                                s.right, s.priority, s.loops, s.rate));
                    } else {
                        // will play when loaded
                        s.toPlay = true;
                    }
                    soundSettingMap.put(handle, s);
                }
            }
        });
    }

    /**
     * After this, startPoolSound must run again before play, setRate, setVolume, stop or
     * stopStreamID, because those methods submit their work to threadPool.
     */
    public synchronized void release() {

        if(threadPool != null) {
            threadPool.shutdown();
        }
        threadPool = null;
        if(mSoundPool != null) {
            mSoundPool.release();
        }
        mSoundPool =  null;

        if (streamIdMap != null) {
            streamIdMap.clear();
        }
        if (soundIdMap != null) {
            soundIdMap.clear();
        }
        if (soundSettingMap != null) {
            soundSettingMap.clear();
        }
    }

    /**
     * If no stream is recorded, -1 is passed on to resumeStreamID.
     */
    public void resume(final int handle) {
        final int streamId = streamIdHandle(handle);
        resumeStreamID(streamId);
    }

    public void resumeStreamID(final int streamId) {
        if (mSoundPool != null)
            mSoundPool.resume(streamId);
    }

    /**
     * The rate is stored even when no stream is playing, and is applied to the current stream when
     * one is recorded.
     */
    public void setRate(final int handle, final float rate) {
        runBg(new Runnable() {

            @Override
            public void run() {
                final SoundSettings s = soundSettingMap.get(handle);
                if (s == null)
                    return;
                s.rate = rate;
                soundSettingMap.put(handle, s);
                final int streamId = streamIdHandle(handle);
                if (streamId != -1 && mSoundPool != null)
                    mSoundPool.setRate(streamId, s.rate);

            }
        });
    }

    /**
     * The stream-id variants skip the handle maps and act directly on the calling thread.
     */
    public void setRateStreamID(final int streamId, final float rate) {

        if (mSoundPool != null)
            mSoundPool.setRate(streamId, rate);

    }

    public void setVolume(final int handle, final float left,
                              final float right) {
        runBg(new Runnable() {
            @Override
            public void run() {
                // An unknown handle is ignored here, as in setRate and play.
                final SoundSettings s = soundSettingMap.get(handle);
                if (s != null) {
                    s.left = left;
                    s.right = right;
                    soundSettingMap.put(handle, s);
                    final int streamId = streamIdHandle(handle);
                    if (streamId != -1 && mSoundPool != null)
                        mSoundPool.setVolume(streamId, s.left, s.right);
                }

            }
        });
    }

    public void setVolumeStreamID(final int streamId, final float left,
                                   final float right) {

        if (mSoundPool != null)
            mSoundPool.setVolume(streamId, left, right);

    }


    /**
     * Runs on the worker after any tasks queued before it; a stream id of -1 is ignored.
     */
    public void stopStreamID(final int streamId) {

        runBg(new Runnable() {

            @Override
            public void run() {
                if (mSoundPool != null && streamId != -1)
                    mSoundPool.stop(streamId);
            }
        });
    }

    public void stop(final int handle) {
        // Stop is skipped for handles that are unknown or not yet loaded. The stream id is read
        // by the task, so a play queued before it has started its stream.
        if (soundSettingMap.get(handle) != null && soundSettingMap.get(handle).loaded) {
            runBg(new Runnable() {
                @Override
                public void run() {
                    final int streamId = streamIdHandle(handle);
                    if (mSoundPool != null && streamId != -1) {
                        mSoundPool.stop(streamId);
                        // Deleting the entry makes streamIdHandle return -1 afterwards, so a later
                        // pause for this handle only sets the paused flag.
                        streamIdMap.delete(handle);
                    }
                }
            });
        }
    }

    /**
     * Stops any current stream, frees the sample and drops all three entries, so later calls with
     * this handle are ignored.
     */
    public void unload(int handle) {
        if (mSoundPool == null)
            return;
        final int streamId = streamIdHandle(handle);
        if (mSoundPool != null && streamId != -1)
            mSoundPool.stop(streamId);
        // Passing -1 as the default avoids unboxing null when the handle has no sample entry.
        mSoundPool.unload(soundIdMap.get(handle, -1));

        soundIdMap.delete(handle);
        streamIdMap.delete(handle);
        soundSettingMap.delete(handle);

    }

    /**
     * True only after the load listener reported a successful load and the handle has not been
     * unloaded or released since.
     */
    public boolean isLoaded(int handle) {
        if (soundSettingMap.get(handle) != null)
            return soundSettingMap.get(handle).loaded;
        else
            return false;
    }

    // ----------- private methods -----------
    // returns -1 when no stream is recorded for the handle
    private int streamIdHandle(int soundHandle) {
        // SparseArray.get returns null for an absent key, and unboxing that null throws
        // NullPointerException, which is caught here. A streamIdMap that is still null before
        // startPoolSound takes the same path.
        try {
            return streamIdMap.get(soundHandle);
        } catch (NullPointerException e) {
        }
        return -1;
    }

    /**
     * Scans every handle in index order and returns the first one whose sample id matches, or -1
     * if none does.
     */
    private int handleSoundId(int soundId) {
        int soundIdsSize = soundIdMap.size();
        for (int i = 0; i < soundIdsSize; i++) {
            if (soundIdMap.valueAt(i) == soundId) {
                return soundIdMap.keyAt(i);
            }
        }
        return -1;
    }

    // ------ SoundSettings ------
    private static class SoundSettings {
        /**
         * left and right are the channel volumes passed to SoundPool, loops is its loop count,
         * rate its playback rate and priority its stream priority.
         */
        public float left;
        public float right;
        public int loops;
        public float rate;
        public int priority;
        /**
         * loaded is set only by the load listener. toPlay marks a play waiting for that load, and
         * paused marks a pause to apply once the deferred play starts.
         */
        public boolean loaded;
        public boolean toPlay;
        public boolean paused;

        /**
         * The arguments come in the order left, right, rate, loops, and priority keeps Java's
         * default of 0.
         */
        public SoundSettings(float left, float right, float rate, int loops) {
            this.left = left;
            this.right = right;
            this.rate = rate;
            this.loops = loops;
            this.loaded = false;
            this.toPlay = false;
            this.paused = false;
        }
    }

}
