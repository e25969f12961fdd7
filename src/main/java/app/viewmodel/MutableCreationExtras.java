package app.viewmodel;

/**
 * Mutable version of CreationExtras - allows adding/setting extras.
 */
public final class MutableCreationExtras extends CreationExtras {

    /**
     * Creates a new MutableCreationExtras populated with the given extras.
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        // Copies the entries once; later changes to initialExtras are not seen here. A null
        // initialExtras throws.
        getValues().putAll(initialExtras.getValues());
    }

    @Override
    public Object getValue(CreationExtras.ExtrasKey key) {
        return getValues().get(key);
    }

    /**
     * Replaces any earlier value stored under the same key.
     */
    public final void setValue(CreationExtras.ExtrasKey key, Object value) {
        getValues().put(key, value);
    }

}
