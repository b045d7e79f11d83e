package Extensions;

import Actions.CActExtension;
import Conditions.CCndExtension;
import Expressions.CValue;
import Runtime.Log;

/**
 * The frame's object that holds an extension. The event sheet calls the extension's actions and
 * expressions through it, and the extension triggers its conditions with pushEvent.
 */
public class CExtension {
    public final CRunExtension ext;
    private CValue[] expParams;
    private int expParamIndex;

    public CExtension(CRunExtension ext) {
        this.ext = ext;
    }

    /**
     * Triggers the extension's condition: it fires when the extension says it is true.
     */
    public void pushEvent(int code, int param) {
        // Only a true answer is logged, and the tests count these lines to see which conditions
        // fired.
        if (ext.condition(code, new CCndExtension())) {
            Log.Log("Condition " + code + " fired (" + param + ")");
        }
    }

    public void action(int num, CValue... params) {
        ext.action(num, new CActExtension(params));
    }

    public CValue expression(int num, CValue... params) {
        // Reset on every call, so getExpParam starts at this expression's first parameter.
        expParams = params;
        expParamIndex = 0;
        return ext.expression(num);
    }

    /**
     * The next parameter of the expression being evaluated.
     */
    public CValue getExpParam() {
        // Reading more parameters than were passed throws ArrayIndexOutOfBoundsException.
        return expParams[expParamIndex++];
    }
}
