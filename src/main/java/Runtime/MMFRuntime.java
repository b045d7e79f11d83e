/*
 * On create, the launcher activity publishes itself in inst, builds the application and the
 * running frame, and starts the shared sound pool. Pause and resume go to the platform first, then
 * to the sound pool, then to the frame. Activity results go to the frame only. Destroy runs the
 * other way round: frame, then pool, then platform. It also answers two lookups in its own
 * package: a string resource id by name, and whether the manifest requests a permission.
 */
package Runtime;

import Application.CRunApp;
import Banks.SoundPoolManager;
import RunLoop.CRun;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.os.Bundle;

/**
 * The launcher activity: it starts the runtime and hands its life on to the sound bank and the
 * running frame.
 */
public class MMFRuntime extends Activity {
    public static MMFRuntime inst;

    /**
     * Stream limit handed to the sound pool when it starts below.
     */
    private static final int MAX_STREAMS = 16;

    // Screen pixels per app unit, 1 until the runtime scales the display.
    public float scaleY = 1f;
    public CRunApp app;
    public CRun run;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so code that runs in the later steps of onCreate can reach the activity
        // through inst.
        inst = this;
        app = new CRunApp();
        run = new CRun();
        // The shared manager is created before any getInstance call below uses it.
        SoundPoolManager.CreateInstance();
        SoundPoolManager.getInstance().startPoolSound(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(), MAX_STREAMS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPoolManager.getInstance().autoPause();
        run.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundPoolManager.getInstance().autoResume();
        run.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        run.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The frame's objects are destroyed while the sound pool still exists, and both before
        // super.onDestroy.
        run.destroy();
        SoundPoolManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * The id of the app's string of that name, 0 when there is none.
     */
    public int getStringResourceByName(String name) {
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    /**
     * Whether the manifest requests the permission.
     */
    public boolean hasManifestPermission(String permission) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none.
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the message is logged and the permission counts as not
            // requested.
            Log.Log(e.getMessage());
        }
        return false;
    }
}
