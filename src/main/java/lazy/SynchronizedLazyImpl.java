package lazy;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Function0 initializer;
    private final Object lock;
    private volatile Object value;

    public SynchronizedLazyImpl(Function0 function0, Object obj) {
        Intrinsics.checkNotNullParameter(function0, "initializer");
        this.initializer = function0;
        this.value = UninitializedValue.INSTANCE;
        this.lock = obj == null ? this : obj;
    }

    public SynchronizedLazyImpl(Function0 function0, Object obj, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(function0, (i & 2) != 0 ? null : obj);
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    @Override // lazy.Lazy
    public Object getValue() {
        Object objInvoke = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        if (objInvoke != uninitializedValue) {
            return objInvoke;
        }
        // The volatile read above skips the lock once a value is set. The value is read again here
        // because another thread may have finished initializing while this one waited.
        synchronized (this.lock) {
            objInvoke = this.value;
            if (objInvoke == uninitializedValue) {
                Function0 function0 = this.initializer;
                Intrinsics.checkNotNull(function0);
                objInvoke = function0.invoke();
                this.value = objInvoke;
                // The initializer is dropped only after the value is stored, so it runs at most
                // once. If invoke throws, both fields keep their state and the next call tries
                // again.
                this.initializer = null;
            }
        }
        return objInvoke;
    }

    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
