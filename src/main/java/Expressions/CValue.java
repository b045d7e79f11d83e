/*
 * Holds one runtime value, a boxed int or a String; a value made with no argument is the int 0.
 */
package Expressions;

/**
 * A value of the runtime: an int or a string.
 */
public class CValue {
    private Object value = 0;

    public CValue() {
    }

    public CValue(int n) {
        forceInt(n);
    }

    public CValue(String s) {
        forceString(s);
    }

    public void forceInt(int n) {
        value = n;
    }

    public void forceString(String s) {
        value = s;
    }

    /**
     * A string reads as 0 and is not parsed, so new CValue("5").getInt() gives 0.
     */
    public int getInt() {
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString() {
        return String.valueOf(value);
    }
}
