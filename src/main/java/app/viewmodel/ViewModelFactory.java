/*
 * Builds ViewModel instances from an array of class-to-lambda pairs. a runs the lambda of each
 * pair whose class equals the requested one, passing it the extras. If that gives no ViewModel, it
 * throws IllegalArgumentException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.h0_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lambda-based ViewModel factory. Each call checks the registered initializers
 * for a class match and uses the matching lambda to construct the VM.
 */
public final class ViewModelFactory implements g0_2.b_2 {
    private final ViewModelInitializer[] initializers;

    public ViewModelFactory(ViewModelInitializer... initializers) {
        this.initializers = initializers;
    }

    @Override
    public ViewModel a(Class modelClass, CreationExtras extras) {
        ViewModel result = null;
        // The loop does not stop at the first match, so when two initializers share a class the
        // later one decides. If that later one returns something that is not a ViewModel, the call
        // throws even though an earlier match worked.
        for (ViewModelInitializer element : this.initializers) {
            if (Intrinsics.areEqual(element.getViewModelClass(), modelClass)) {
                Object v = element.getInitializer().invoke(extras);
                result = v instanceof ViewModel ? (ViewModel) v : null;
            }
        }
        if (result == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        } else {
            return result;
        }
    }

    @Override
    public ViewModel b(Class modelClass) {
        return h0_2.a(this, modelClass);
    }
}
