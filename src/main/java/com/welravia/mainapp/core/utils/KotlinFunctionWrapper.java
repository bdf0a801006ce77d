package com.welravia.mainapp.core.utils;

final class KotlinFunctionWrapper implements d.b.a.c.a {

    private final kotlin.jvm.b.l function;

    KotlinFunctionWrapper(final kotlin.jvm.b.l function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        // Passes t through unchanged; the returned object is neither cast nor checked.
        return function.b(t);
    }
}
