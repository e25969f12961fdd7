/*
 * An abstract source of random bits, where subclasses supply nextBits. The platform default is
 * read once from PlatformSupport.CURRENT when the class loads. The nested Default object forwards
 * each call to that instance.
 */
package util.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import platform.PlatformSupport;

public abstract class RandomSource {

    public static final DefaultRandomSource Default = new DefaultRandomSource(null);

    private static final RandomSource defaultRandom = PlatformSupport.CURRENT.defaultRandom();

    public static final RandomSource getDefaultRandom() {
        return defaultRandom;
    }

    // Delegates every call to the platform's default instance
    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        private DefaultRandomSource() {
        }

        /**
         * The marker argument is ignored. The call only reaches the private constructor.
         */
        public DefaultRandomSource(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public int nextBits(int bitCount) {
            // getDefaultRandom is called on every request, so the order of the static fields does
            // not matter.
            return RandomSource.getDefaultRandom().nextBits(bitCount);
        }
    }

    public abstract int nextBits(int bitCount);
}
