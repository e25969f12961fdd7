/*
 * Computes a value once, on the first getValue, and caches it in a volatile field using
 * double-checked locking. The UninitializedValue sentinel marks a value not yet computed, so even
 * a null result is cached.
 */
package lazy;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Function0 initializer;
    private final Object lock;
    private volatile Object value;

    public SynchronizedLazyImpl(Function0 initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // Without a lock object the instance itself is the monitor.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(Function0 initializer, Object lock, int defaultsMask, DefaultConstructorMarker marker) {
        // When bit 2 of defaultsMask is set the lock argument is treated as omitted and null is
        // passed; LazyKt passes 2, so such holders lock on themselves.
        this(initializer, (defaultsMask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    @Override // lazy.Lazy
    public Object getValue() {
        Object result = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        // Fast path: once set, the volatile read returns the value without taking the lock.
        if (result != uninitializedValue) {
            return result;
        }
        synchronized (this.lock) {
            // The value is read again inside the lock because another thread may have set it after
            // the first check. After a successful call the initializer is dropped, so it does not
            // run again and is not kept reachable.
            result = this.value;
            if (result == uninitializedValue) {
                Function0 function0 = this.initializer;
                Intrinsics.checkNotNull(function0);
                result = function0.invoke();
                this.value = result;
                this.initializer = null;
            }
        }
        return result;
    }

    public String toString() {
        // Calls getValue only when the value is already set, so printing never runs the
        // initializer.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
