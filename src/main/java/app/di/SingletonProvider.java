package app.di;

import javax.inject.Provider;

/**
 * Calls the wrapped provider on the first get() only, caches its result and then drops the wrapped
 * provider.
 */
public final class SingletonProvider implements Provider {

    private static final Object UNSET = new Object();

    private volatile Provider factory;
    private volatile Object cached = UNSET;

    private SingletonProvider(Provider factory) {
        this.factory = factory;
    }

    /** Wraps the given provider so that its value is created only once and then cached. */
    public static Provider wrap(Provider provider) {
        FactoryChecks.checkNotNull(provider);
        // An already wrapped provider is returned as is, so wrapping twice never adds a second
        // cache layer.
        if (provider instanceof SingletonProvider) {
            return provider;
        }
        return new SingletonProvider(provider);
    }

    /**
     * Resolves the instance. If the provider was re-entered and produced a different result, throws an IllegalStateException.
     */
    public static Object resolveInstance(Object thyInstance, Object weInstance) {
        // UNSET means nothing is cached yet. Otherwise a re-entrant call has already cached a
        // value, and it must be the same instance.
        if (thyInstance != UNSET) {
            if (thyInstance != weInstance) {
                throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning "
                                + "different results: "
                                + thyInstance
                                + " & "
                                + weInstance
                                + ". This is likely due to a circular dependency.");
            }
            return weInstance;
        } else {
            return weInstance;
        }
    }

    /**
     * Gets (and if necessary creates and caches) the instance.
     */
    @Override
    public Object get() {
        // Double-checked locking on the volatile field: the lock is taken only while nothing is
        // cached.
        Object value = cached;
        if (value == UNSET) {
            synchronized (this) {
                value = cached;
                if (value == UNSET) {
                    // A re-entrant get() from inside factory.get() on the same thread passes the
                    // lock and may cache first; resolveInstance then checks this result matches.
                    value = factory.get();
                    cached = resolveInstance(cached, value);
                    factory = null;
                }
            }
        }
        return value;
    }

}
