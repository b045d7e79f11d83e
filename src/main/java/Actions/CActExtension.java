package Actions;

import Expressions.CValue;
import RunLoop.CRun;

/**
 * One action of an extension object, with its parameters as the event sheet evaluated them.
 */
public class CActExtension {
    private final CValue[] params;

    public CActExtension(CValue... params) {
        this.params = params;
    }

    /**
     * The num-th parameter as the sheet gave it; rh is unused, and num must be below the count.
     */
    public String getParamExpString(CRun rh, int num) {
        return params[num].getString();
    }

    public int getParamExpression(CRun rh, int num) {
        return params[num].getInt();
    }
}
