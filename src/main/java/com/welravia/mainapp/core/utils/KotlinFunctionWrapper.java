/*
 * Adapts a Kotlin one-argument function to the AndroidX Function interface; apply returns invoke's
 * result unchanged.
 */
package com.welravia.mainapp.core.utils;

final class KotlinFunctionWrapper implements androidx.arch.core.util.Function {

    private final kotlin.jvm.functions.Function1 function;

    KotlinFunctionWrapper(final kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        return function.invoke(t);
    }
}
