/*
 * Returns the java.util.Random held in this instance's RandomStorage, cast from whatever
 * storage.get() yields.
 */
package util.random;

import java.util.Random;

public final class ThreadLocalRandomSource extends AbstractRandomSource {
    private final RandomStorage storage = new RandomStorage();

    @Override
    public Random random() {
        return (Random) this.storage.get();
    }
}
