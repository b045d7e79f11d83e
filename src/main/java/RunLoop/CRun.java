/*
 * Keeps every extension object it creates, in creation order, and passes the activity's pause,
 * resume, result and destroy on to each one. Destroy also empties the list, so a later call
 * reaches no object.
 */
package RunLoop;

import Extensions.CExtension;
import Extensions.CRunExtension;
import Services.CBinaryFile;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The running frame: it creates the extension objects and hands the activity's life on to them.
 */
public class CRun {
    private final ArrayList<CExtension> objects = new ArrayList<>();

    /**
     * Creates an extension object from its stored data.
     */
    public CExtension createExtension(CRunExtension ext, byte[] data) {
        CExtension ho = new CExtension(ext);
        // The holder and the frame are set before createRunObject, so the extension can use ho and
        // rh while it reads its data.
        ext.ho = ho;
        ext.rh = this;
        ext.createRunObject(new CBinaryFile(data), new CCreateObjectInfo(), 0);
        // The object is kept whatever createRunObject returns.
        objects.add(ho);
        return ho;
    }

    public void pause() {
        for (CExtension ho : objects) {
            ho.ext.pauseRunObject();
        }
    }

    public void resume() {
        for (CExtension ho : objects) {
            ho.ext.continueRunObject();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CExtension ho : objects) {
            ho.ext.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        for (CExtension ho : objects) {
            ho.ext.destroyRunObject(false);
        }
        objects.clear();
    }
}
