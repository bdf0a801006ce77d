/*
 * Adapts a callback taking a list of instruction types into an RxJava Consumer, passing each
 * emitted list through unchanged.
 */
package com.welravia.mainapp.instructions.presenter

import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import io.reactivex.functions.Consumer

internal class TypesLoadConsumer(private val callback: (List<FrontDeskInstructionType>) -> Unit) : Consumer<List<FrontDeskInstructionType>> {
    override fun accept(t: List<FrontDeskInstructionType>) = callback.invoke(t)
}
