package app.viewmodel;

import androidx.lifecycle.g0_2;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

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
    public final void addInitializer(KClass clazz, final Function1 initializer) {
        Class viewModelClass = JvmClassMappingKt.getJavaClass(clazz);
        initializers.add(new ViewModelInitializer(viewModelClass, initializer));
    }

    public final g0_2.b_2 build() {
        ViewModelInitializer[] initializerArray = (ViewModelInitializer[]) initializers.toArray(new ViewModelInitializer[0]);
        // The factory gets its own array, so addInitializer calls after build do not change a
        // factory already built.
        return new ViewModelFactory(Arrays.copyOf(initializerArray, initializerArray.length));
    }
}
