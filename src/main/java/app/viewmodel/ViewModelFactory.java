package app.viewmodel;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.h0_2;

import k4.Intrinsics;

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
    public f0_2 a(Class modelClass, CreationExtras extras) {
        ViewModelInitializer[] initializerArray = this.initializers;
        int length = initializerArray.length;
        f0_2 result = null;
        for (int i = 0; i < length; i++) {
            ViewModelInitializer element = initializerArray[i];
            // Exact class equality: a subclass or superclass of modelClass never matches.
            if (Intrinsics.areEqual(element.getViewModelClass(), modelClass)) {
                Object v = element.getInitializer().b(extras);
                result = v instanceof f0_2 ? (f0_2) v : null;
            }
        }
        if (result == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        } else {
            return result;
        }
    }

    @Override
    public f0_2 b(Class modelClass) {
        return h0_2.a(this, modelClass);
    }
}
