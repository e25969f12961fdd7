package app.viewmodel;

import j4.l_2;

/**
 * Pairs a ViewModel class with a builder lambda that can construct an instance.
 */
public final class ViewModelInitializer {
    private final Class viewModelClass;
    private final l_2 initializer;

    /**
     * Stored as given with no checks; the factory compares viewModelClass by equality and calls
     * initializer only on a match.
     */
    public ViewModelInitializer(Class viewModelClass, l_2 initializer) {
        this.viewModelClass = viewModelClass;
        this.initializer = initializer;
    }

    public final Class getViewModelClass() {
        return this.viewModelClass;
    }

    public final l_2 getInitializer() {
        return this.initializer;
    }
}
