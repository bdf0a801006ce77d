/*
 * Edits one routine, loaded by id or created empty, and collects its trigger, scene and
 * accessories from picker screens that answer through local broadcasts. handleBroadcast matches
 * each action and writes the picked value into sollarixRoutine, while adapter callbacks clear the
 * trigger, the scene or one accessory. Every change redraws the routine and checks again whether
 * save is allowed. publishRoutine hands the current routine to the view. sollarixRoutine has to be
 * assigned in onFirstViewAttach before any of these run.
 */
package com.welravia.mainapp.sollarix.presenter

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BroadcastPresenter
import com.welravia.mainapp.core.utils.first
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.model.IotaPayload
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.view.SollarixRoutineDetailsView
import com.welravia.mainapp.sollarix.view.adapters.ItemActionListener

class SollarixRoutineDetailsPresenter(
    private val routineId: Long?
) : BroadcastPresenter<SollarixRoutineDetailsView>(), ItemActionListener {
    /**
     * Changed in place by every callback, and the view receives this same instance each time.
     */
    private lateinit var sollarixRoutine: SollarixRoutine

    /**
     * Built once and returned by getIntentFilter, so the same filter instance is reused.
     */
    private val intentFilter = IntentFilter("com.welravia.clancyquay.sollarix_trigger_picked").apply {
        addAction("com.welravia.clancyquay.sollarix_accessories_picked")
        addAction("com.welravia.clancyquay.sollarix_scene_picked")
    }

    // A routine can be saved once it has a trigger and at least one accessory or a scene.
    private fun updateSaveEnabled() {
        // For example, a set trigger with no accessories and a null scene gives false, and adding
        // one accessory makes it true.
        view.setSaveEnabled(
            sollarixRoutine.trigger != null && (sollarixRoutine.accessories.isNotEmpty() || sollarixRoutine.scene != null)
        )
    }

    override fun onRefresh() {
        // Only ids go to the view, in the routine's list order.
        val accessoryIds = sollarixRoutine.accessories.map { it.id }

        // Same LongArray type that SollarixAccessoriesPresenter takes as excludedDevices.
        view.setAccessoryIds(accessoryIds.toLongArray())
    }

    override fun getIntentFilter(): IntentFilter {
        return intentFilter
    }

    override fun handleBroadcast(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.welravia.clancyquay.sollarix_trigger_picked" -> {
                // A missing extra yields null and clears the trigger, the same as onExpand.
                val selectedTrigger =
                    intent?.getParcelableExtra<IotaPayload>("key_selected_trigger")

                sollarixRoutine.apply {
                    trigger = selectedTrigger
                }
            }
            "com.welravia.clancyquay.sollarix_scene_picked" -> {
                val selectedScene =
                    intent?.getParcelableExtra<SollarixScene>("key_selected_scene")

                sollarixRoutine.apply {
                    scene = selectedScene
                }
            }
            "com.welravia.clancyquay.sollarix_accessories_picked" -> {
                val newAccessories =
                    intent?.getParcelableArrayListExtra<IotaItem>("key_selected_accessories")

                // Appends to the accessories already present, and throws through the !! if the
                // extra is absent.
                sollarixRoutine.accessories.addAll(newAccessories!!)
            }
        }

        // Runs for every delivered intent, so an unmatched action only redraws.
        view.showRoutine(sollarixRoutine)
        updateSaveEnabled()
    }

    override fun onItemTapped(accessory: IotaItem) {
        // Removes every entry with that id, so duplicates go together.
        sollarixRoutine.accessories.removeAll { it.id == accessory.id }
        view.showRoutine(sollarixRoutine)
        updateSaveEnabled()
    }

    override fun onDismiss() {
        // Clears only the scene, leaving the trigger and accessories.
        sollarixRoutine.scene = null
        view.showRoutine(sollarixRoutine)
        updateSaveEnabled()
    }

    override fun onExpand() {
        // Clears only the trigger, and save turns off until another trigger is picked because the
        // save rule needs one.
        sollarixRoutine.trigger = null
        view.showRoutine(sollarixRoutine)
        updateSaveEnabled()
    }

    override fun onHide() {
        view.hideDetails()
    }

    override fun onShow() {
        view.showDetails()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        view.setLoading(true)
        view.setTitle(title = (if (routineId == null) R.string.sollarix_new_routine else R.string.sollarix_edit_routine).getString())

        if (routineId != null) {
            // sollarixRoutine is lateinit, so save stays off and any callback that reads it before
            // this load finishes throws.
            view.setSaveEnabled(false)

            SollarixRepository.getRoutine2(routineId).first().observe(this, Observer { routine ->
                routine?.let { view.showRoutine(it) }
                // A null result still leaves a blank routine to edit, but the view is not given it
                // and keeps what it showed before.
                sollarixRoutine = routine ?: SollarixRoutine()
                updateSaveEnabled()
                view.setLoading(false)
            })
        } else {
            // A new routine is built, shown and assigned at once, so callbacks can read it
            // straight away.
            val newRoutine = SollarixRoutine()
            view.showRoutine(newRoutine)
            sollarixRoutine = newRoutine
            updateSaveEnabled()
            view.setLoading(false)
        }
    }

    fun publishRoutine() {
        // Hands over the routine as edited so far, without checking the save rule again.
        view.publish(sollarixRoutine)
    }
}
