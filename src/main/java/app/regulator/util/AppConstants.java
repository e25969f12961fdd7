package app.regulator.util;

/**
 * Shared app-level value and listener interface.
 */
public abstract class AppConstants {

    public static int lastCode;

    /**
     * Listener interface that receives a string value together with an id.
     */
    public interface ValueListener {
        void onValueChanged(String newValue, int id);
    }
}
