/*
 * Default factory: each createProvider call returns a new ThreadLocalRandomSource.
 */
package app.factory;

import util.random.RandomSource;
import util.random.ThreadLocalRandomSource;

public class ProviderFactory {
    public RandomSource createProvider() {
        return new ThreadLocalRandomSource();
    }
}
