/*
 * Static access to one ObjectGraph: init builds it from the given modules and replaces any earlier
 * graph, and inject and resolve then work against it, so init must run before either.
 */
package com.galralor.bestest.config;

import dagger.ObjectGraph;

/**
 * Holds the application object graph built by BootstrapApplication.
 */
public final class Injector {

    private static ObjectGraph objectGraph;

    private Injector() {
    }

    public static void init(final Object... modules) {
        objectGraph = ObjectGraph.create(modules);
    }

    public static void inject(final Object target) {
        // Fills the target's injectable members from the graph.
        objectGraph.inject(target);
    }

    public static <T> T resolve(final Class<T> type) {
        return objectGraph.get(type);
    }
}
