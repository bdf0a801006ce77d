/*
 * Shows the instruction types the user can pick from, keeping only active ones and updating as the
 * repository emits new lists. Filtering runs before the switch to the main thread, and the
 * subscription is kept among the presenter's disposables. Selecting a type does two things. It
 * sends a local broadcast carrying the type's localId, and it passes that id to the view.
 */
package com.welravia.mainapp.instructions.presenter

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionTypesView
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import com.welravia.mainapp.instructions.model.FrontDeskRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class FrontDeskInstructionTypesPresenter : BasePresenter<FrontDeskInstructionTypesView>() {

    override fun onStart() {
        super.onStart()

        view().setSelectTypeTitle()
        loadData()
    }

    fun selectType(type: FrontDeskInstructionType) {
        // LocalBroadcastManager keeps the broadcast inside this app's process, and receivers read
        // the id under key_front_desk_type.
        Intent("com.welravia.clancyquay.front_desk_type").putExtra("key_front_desk_type", type.localId)
                .also { LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(it) }
        view().onTypeQueryChanged(type.localId)
    }

    private fun loadData() {
        FrontDeskRepository.instance.observeFrontDeskInstructionTypes()
                .map(listOnlyActiveTypes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TypesLoadConsumer(view()::showTypes))
                .also(::addDisposable)
    }

    /**
     * Builds a new list keeping the input order and dropping inactive types; an empty or
     * all-inactive input gives an empty list.
     */
    private object listOnlyActiveTypes : Function<List<FrontDeskInstructionType>, List<FrontDeskInstructionType>> {
        override fun apply(input: List<FrontDeskInstructionType>): List<FrontDeskInstructionType> = ArrayList<FrontDeskInstructionType>()
                .also { target -> input.forEach { if (it.isActive) target.add(it) } }
    }
}
