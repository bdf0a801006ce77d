/*
 * Runs the front desk instruction flow in one activity by swapping fragments in and out. With no
 * instruction id it starts at a type picker; otherwise it opens the form, then a confirmation
 * screen, with an optional waiver step. The extras set by createIntent carry the instruction id
 * and a quick-add flag, and the flag is read again whenever the form or the waiver is built.
 * Fragments call back through the listener interfaces it implements, and confirming finishes the
 * activity.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.interfaces.ActivityView
import com.welravia.mainapp.core.view.interfaces.FormActivityListener
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ConfirmationFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.WaiverFragment
import com.welravia.mainapp.forms.views.DateListener
import com.welravia.mainapp.forms.views.FrontDeskInstructionViewBase
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionConfirmPresenter
import com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionFragment
import com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionTypeFragment
import java.util.Date

class FrontDeskInstructionActivity : BaseMvpActivity(),
    FrontDeskInstructionViewBase,
    DateListener,
    FormActivityListener,
    ActivityView {

    companion object {
        /**
         * instructionId may be null; onCreate treats null or empty as a signal to show the type
         * picker first.
         */
        fun createIntent(context: Context, instructionId: String?, isQuickAdd: Boolean = false): Intent {
            return Intent(context, FrontDeskInstructionActivity::class.java)
                .putExtra("key_instruction_id", instructionId)
                .putExtra("is_from_quick_add_screen_extra", isQuickAdd)
        }
    }

    /**
     * The up arrow is hidden while a fragment tagged ConfirmationFragment.TAG is attached;
     * otherwise the base behaviour applies.
     */
    override fun updateHomeButton() {
        val fragment = supportFragmentManager.findFragmentByTag(ConfirmationFragment.TAG)
        if (fragment != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            super.updateHomeButton()
        }
    }

    override fun showInstructionFragment(instructionId: String) {
        changeFragment(ConfirmationFragment.newInstance(FrontDeskInstructionConfirmPresenter(instructionId)), true, false, ConfirmationFragment.TAG)
    }

    override fun setDateLimits(initialData: Date, minDate: Date) {
        // Not needed on this screen.
    }

    override fun setScheduleDates(followUp: Boolean, startDate: Date, dueDate: Date?, scheduledDate: Date?) {
        // Not needed on this screen.
    }

    /**
     * Unlike showInstructionFragment, this replaces the content directly without a back stack
     * entry, so back does not return to the previous fragment.
     */
    override fun onEntityChosen(entityId: String) {
        val fragment = ConfirmationFragment.newInstance(FrontDeskInstructionConfirmPresenter(entityId))
        val manager = supportFragmentManager
        manager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
            .replace(R.id.fragment, fragment, ConfirmationFragment.TAG)
            .commit()
    }

    /**
     * When selectedType is null, as on first launch, the picker appears without animation and off
     * the back stack; with a type already chosen it animates and is stacked, so back returns to
     * the form.
     */
    override fun showTypePicker(selectedType: String?) {
        changeFragment(
            fragment = FrontDeskInstructionTypeFragment.newInstance(selectedType),
            animate = selectedType != null,
            addToBackStack = selectedType != null,
            tag = "type_picker_fragment")
    }

    /**
     * On success the id received here becomes the typeId of a fresh form with no instructionId, so
     * the form opens for adding another entry; on failure the activity goes back.
     */
    override fun handleFormResult(instructionId: String?, success: Boolean) {
        if (success) {
            showFormFragment(null, instructionId)
        } else {
            onBackPressed()
        }
    }

    override fun showWaiver(instruction: FrontDeskInstruction2, isAlcoholInstruction: Boolean) {
        val extras = intent?.extras
        val isFromQuickAdd = extras?.getBoolean("is_from_quick_add_screen_extra") ?: false
        changeFragment(
            WaiverFragment.FACTORY.newInstance(instruction, isAlcoholInstruction, isFromQuickAdd),
            animate = true,
            addToBackStack = true,
            tag = "waiver_fragment_tag")
    }

    private fun showFormFragment(instructionId: String?, typeId: String?) {
        // For example, typeId "a" gives true and the form is stacked; a null or empty typeId
        // replaces the content without a back stack entry.
        val isAddingAnother = typeId.isNullOrEmpty().not()
        val isFromQuickAdd: Boolean = intent.extras?.getBoolean("is_from_quick_add_screen_extra") ?: false
        changeFragment(FrontDeskInstructionFragment.FACTORY.newInstance(instructionId, typeId, isFromQuickAdd), animate = false, addToBackStack = isAddingAnother, tag = "form_fragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // Runs only on a fresh start; after recreation the fragment manager restores the fragments
        // that were showing.
        if (savedInstanceState == null) {
            val instructionId = intent.extras?.getString("key_instruction_id")
            if (instructionId.isNullOrEmpty()) {
                showTypePicker()
            } else if (supportFragmentManager.findFragmentByTag("form_fragment") == null) {
                showFormFragment(instructionId, null)
            }
        }
    }


    /**
     * Confirmation ends the whole flow by closing the activity.
     */
    override fun onConfirmed() {
        finish()
    }
}
