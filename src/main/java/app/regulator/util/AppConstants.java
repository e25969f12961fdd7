package app.regulator.util;

/**
 * Shared app-level value and listener interface.
 */
public abstract class AppConstants {

    /** Never assigned, so it stays 0: the code every dialog sends for OK. */
    public static int okCode;

    /**
     * Listener interface that receives a string value together with an id.
     */
    public interface ValueListener {
        void onValueChanged(String newValue, int id);
    }
}
