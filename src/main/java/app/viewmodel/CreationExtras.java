package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map-like container of extras passed to a factory's create call.
 *
 * <p>Offers no setters: use MutableCreationExtras to add/set values.
 */
public abstract class CreationExtras {
    /**
     * Insertion-ordered map that subclasses reach through getValues; MutableCreationExtras copies
     * into it and writes to it.
     */
    private final Map values = new LinkedHashMap();

    /** Marker key interface. */
    public interface ExtrasKey {
    }

    /**
     * No-op empty extras implementation.
     */
    public static final class EmptyExtras extends CreationExtras {
        /**
         * The only instance, since the constructor is private; getValue below answers null for
         * every key.
         */
        public static final EmptyExtras instance = new EmptyExtras();

        private EmptyExtras() {
        }

        @Override
        public Object getValue(ExtrasKey key) {
            return null;
        }
    }

    /**
     * Returns a value by key, or null when absent.
     */
    public abstract Object getValue(ExtrasKey key);

    public final Map getValues() {
        return this.values;
    }
}
