package app.viewmodel;

import kotlin.jvm.functions.Function1;

/**
 * Pairs a ViewModel class with a builder lambda that can construct an instance.
 */
public final class ViewModelInitializer {
    private final Class viewModelClass;
    private final Function1 initializer;

    /**
     * Stored as given with no checks; the factory compares viewModelClass by equality and calls
     * initializer only on a match.
     */
    public ViewModelInitializer(Class viewModelClass, Function1 initializer) {
        this.viewModelClass = viewModelClass;
        this.initializer = initializer;
    }

    public final Class getViewModelClass() {
        return this.viewModelClass;
    }

    public final Function1 getInitializer() {
        return this.initializer;
    }
}
