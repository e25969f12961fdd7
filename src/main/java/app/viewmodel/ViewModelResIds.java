package app.viewmodel;

/**
 * Holder of a raw resource id.
 */
public abstract class ViewModelResIds {
    /**
     * Literal id rather than an R reference, so resource changes never update it.
     */
    public static final int resId = 2131296881;
}
