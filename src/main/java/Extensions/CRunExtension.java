package Extensions;

import Actions.CActExtension;
import Conditions.CCndExtension;
import Expressions.CValue;
import RunLoop.CCreateObjectInfo;
import RunLoop.CRun;
import Services.CBinaryFile;

import android.content.Intent;

/**
 * Base of the runtime extensions. The frame sets ho and rh and calls these methods; each does
 * nothing until an extension overrides it.
 */
public class CRunExtension {
    public CExtension ho;
    public CRun rh;

    public int getNumberOfConditions() {
        return 0;
    }

    /**
     * CRun.createExtension calls this once, after ho and rh are set, and does not use the return
     * value.
     */
    public boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version) {
        return false;
    }

    public void destroyRunObject(boolean bFast) {
    }

    public int handleRunObject() {
        return 0;
    }

    public void action(int num, CActExtension act) {
    }

    public boolean condition(int num, CCndExtension cnd) {
        return false;
    }

    /**
     * Default null: a caller reading it through getInt or getString gets a NullPointerException.
     */
    public CValue expression(int num) {
        return null;
    }

    public void continueRunObject() {
    }

    public void pauseRunObject() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
