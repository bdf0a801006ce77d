/*
 * Adapts a Kotlin callback taking a nullable value into an RxJava Consumer.
 */
package com.welravia.mainapp.instructions.presenter

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val callback: (T?) -> Unit) : Consumer<T> {
    override fun accept(t: T?) = callback.invoke(t)
}
