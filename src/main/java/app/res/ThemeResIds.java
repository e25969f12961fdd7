package app.res;

/**
 * Holder of a raw resource id.
 */
public abstract class ThemeResIds {
    /**
     * Literal id rather than an R reference, so resource changes never update it.
     */
    public static final int resId = 2131886222;
}
