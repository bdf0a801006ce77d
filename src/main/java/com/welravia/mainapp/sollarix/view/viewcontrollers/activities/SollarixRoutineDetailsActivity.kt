/*
 * Runs the routine editing flow in one fragment container, starting from the details fragment for
 * an optional routine id. The fragments call back through the implemented interfaces to move
 * between screens. Some screens are pushed with changeFragment onto unnamed back stack entries.
 * The menu, trigger list and time trigger screens go through replaceFragment, which tags every
 * entry with TRIGGER_BACK_STACK so that popTriggerBackStack can unwind them together. Saving from
 * the description screen and closing the routine both finish the activity.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.model.TimeBasedTrigger
import com.welravia.mainapp.sollarix.view.AccessoriesViewModel
import com.welravia.mainapp.sollarix.view.SollarixRoutineDescriptionNavigator
import com.welravia.mainapp.sollarix.view.SollarixRoutineView
import com.welravia.mainapp.sollarix.view.RoutineDescriptionListener
import com.welravia.mainapp.sollarix.view.RoutineDeviceListener
import com.welravia.mainapp.sollarix.view.RoutineSaveListener
import com.welravia.mainapp.sollarix.view.RoutineTriggerListener
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixAccessoriesFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixAutomationFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixMonitorFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineDescriptionFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineDetailsFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineMenuFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixRoutineTimeTriggerFragment

private const val ROUTINE_ID_EXTRA = "routine_id_extra"
/**
 * Shared back stack name for every replaceFragment transaction, which lets a single inclusive pop
 * find these entries by name.
 */
private const val TRIGGER_BACK_STACK = "trigger_back_stack"

class SollarixRoutineDetailsActivity : BaseMvpActivity(), SollarixRoutineView, AccessoriesViewModel, SollarixRoutineDescriptionNavigator, RoutineDescriptionListener, RoutineTriggerListener, RoutineDeviceListener, RoutineSaveListener {

    companion object {

        /**
         * A null id is still stored, but Bundle.getLong falls back to the default for a null
         * value, so onCreate reads -1 and then null.
         */
        fun newIntent(context: Context, routineId: Long? = null): Intent =
                Intent(context, SollarixRoutineDetailsActivity::class.java)
                        .putExtra(ROUTINE_ID_EXTRA, routineId)

    }

    /**
     * onBackPressed pops the top back stack entry first and finishes the activity only when the
     * stack is empty.
     */
    override fun goBack() = onBackPressed()

    // The description screen goes back once the routine is saved: the routine is done.
    override fun navigateBack() = closeRoutine()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // -1 serves as the "no id" sentinel. A missing or null extra gives -1 and then null, which
        // also means a real id of -1 would be treated as absent.
        val id = intent.getLongExtra(ROUTINE_ID_EXTRA, -1L).takeIf { it != -1L }
        // Any non-null id selects the edit title. A null id selects the new routine title.
        setTitle(id?.let { R.string.sollarix_edit_routine } ?: R.string.sollarix_new_routine)
        // The guard skips recreation, when the restored details fragment is already in the
        // container.
        if (savedInstanceState == null) {
            changeFragment(SollarixRoutineDetailsFragment.newInstance(id), tag = SollarixRoutineDetailsFragment.fragmentTag())
        }
    }

    override fun closeRoutine() = finish()

    /**
     * Goes through replaceFragment, so this entry carries TRIGGER_BACK_STACK and is removed by
     * popTriggerBackStack.
     */
    override fun showRoutineMenu() = replaceFragment(SollarixRoutineMenuFragment.newInstance(), SollarixRoutineMenuFragment.fragmentTag())

    override fun showRoutineTriggers() = replaceFragment(SollarixAutomationFragment.newInstance(), SollarixAutomationFragment.fragmentTag())


    /**
     * This entry is unnamed. Back pops it alone, unlike the entries made by replaceFragment.
     */
    override fun showRoutineDevices() {
        changeFragment(SollarixMonitorFragment.newInstance(), addToBackStack = true, animate = true, tag = SollarixMonitorFragment.fragmentTag())
    }

    /**
     * Pushed under TRIGGER_BACK_STACK like the menu and trigger list, so one popTriggerBackStack
     * call can leave this screen together with them.
     */
    override fun showTimeTrigger(trigger: TimeBasedTrigger) = replaceFragment(
            SollarixRoutineTimeTriggerFragment.newInstance(trigger), SollarixRoutineTimeTriggerFragment.getTag())

    override fun showExcludedDevices(excludedDevices: LongArray) =
            changeFragment(SollarixAccessoriesFragment.newInstance(excludedDevices), addToBackStack = true, animate = true, tag = SollarixAccessoriesFragment.getTag())

    override fun showRoutineDescription(sollarixRoutine: SollarixRoutine) =
            changeFragment(SollarixRoutineDescriptionFragment.newInstance(sollarixRoutine), addToBackStack = true, animate = true, tag = SollarixRoutineDescriptionFragment.getLogTag())

    /**
     * With POP_BACK_STACK_INCLUSIVE the search for the name TRIGGER_BACK_STACK pops that entry as
     * well as every entry above it.
     */
    override fun popTriggerBackStack(){
        supportFragmentManager.popBackStack(TRIGGER_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onDevicesUpdated() {

    }

    /**
     * The four animations cover enter, exit, pop enter and pop exit, so Back reverses the
     * transition. commit() schedules the transaction instead of running it at once.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .addToBackStack(TRIGGER_BACK_STACK)
                .replace(R.id.fragment, fragment, tag)
                .commit()
    }
}
