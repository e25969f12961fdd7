package lazy;

import j4.Function0;
import k4.Intrinsics;

abstract class LazyKt {
    public static Lazy lazy(Function0 function0) {
        Intrinsics.checkNotNullParameter(function0, "initializer");
        // Mask 2 leaves the lock argument null, so the returned lazy locks on itself.
        return new SynchronizedLazyImpl(function0, null, 2, null);
    }
}
