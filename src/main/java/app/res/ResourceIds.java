/*
 * Holds three fixed int constants as public static fields of an abstract class.
 */
package app.res;

public abstract class ResourceIds {
    public static final int firstResId = 2131296499;
    public static final int secondResId = 2131296764;
    public static final int thirdResId = 2131296883;
}
