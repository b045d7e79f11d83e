package Runtime;

/**
 * The runtime's log: every line goes to the Android log under the tag MMFRuntime.
 */
public class Log {
    /**
     * The tests filter the Android log by this tag, so changing it breaks them.
     */
    public static final String TAG = "MMFRuntime";

    public static void Log(String s) {
        android.util.Log.i(TAG, s);
    }
}
