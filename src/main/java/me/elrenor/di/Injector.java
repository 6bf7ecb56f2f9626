/*
 * Holds the single Dagger 1 object graph in a static field. init must run before any inject call.
 * A later init replaces the graph for every inject that follows.
 */
package me.elrenor.di;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * Entry point of dependency injection: the application builds the graph once at start, then each
 * injected class calls inject(this).
 */
public final class Injector {

    private static ObjectGraph graph;

    private Injector() {
    }

    /**
     * Builds the graph on the application context. Called from ElrenorApplication.onCreate, before
     * any service or fragment injects itself.
     */
    public static void init(Context context) {
        graph = ObjectGraph.create(new InjectorModule(context));
    }

    public static void inject(Object target) {
        if (graph == null) {
            throw new IllegalStateException("Injector.init(Context) has not run");
        }
        graph.inject(target);
    }
}
