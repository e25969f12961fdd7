package app.viewmodel;

import androidx.lifecycle.g0_2;

import i4.a_2;
import j4.l_2;
import p4.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mutable builder for ViewModelFactory.
 *
 * <p>Use addInitializer(clazz, initializer) to register each ViewModel class with its
 * creation lambda, then call build() to get the factory.
 */
public final class ViewModelFactoryBuilder {
    private final List initializers = new ArrayList();

    /**
     * Registration order is kept and duplicates are accepted; because the factory takes the last
     * match, a later registration for the same class takes precedence.
     */
    public final void addInitializer(b_2 clazz, final l_2 initializer) {
        Class viewModelClass = a_2.a(clazz);
        initializers.add(new ViewModelInitializer(viewModelClass, initializer));
    }

    public final g0_2.b_2 build() {
        ViewModelInitializer[] initializerArray = (ViewModelInitializer[]) initializers.toArray(new ViewModelInitializer[0]);
        // The factory gets its own array, so addInitializer calls after build do not change a
        // factory already built.
        return new ViewModelFactory(Arrays.copyOf(initializerArray, initializerArray.length));
    }
}
