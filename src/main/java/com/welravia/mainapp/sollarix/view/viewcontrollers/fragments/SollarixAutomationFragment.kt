/*
 * Builds its screen in code as a vertical column with a progress bar and two tappable text
 * options, and keeps those views so the presenter can toggle them. Taps go to the presenter, which
 * answers through the view interface: loading state, which options are enabled, and a trigger to
 * pass to the host. The view references are cleared when the view is destroyed, so presenter calls
 * that arrive later do nothing.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.TimeBasedTrigger
import com.welravia.mainapp.sollarix.presenter.IotaFilterPresenter
import com.welravia.mainapp.sollarix.view.IotaToolbarView
import com.welravia.mainapp.sollarix.view.RoutineTriggerListener

/**
 * The sensor trigger menu of a routine: any motion, or the entry door opening.
 */
class SollarixAutomationFragment : BaseFragment<RoutineTriggerListener>(), IotaToolbarView {

    override val viewClass = RoutineTriggerListener::class.java

    /**
     * Must be assigned before the first tap on an option, because the click handlers read it at
     * that moment.
     */
    lateinit var presenter: IotaFilterPresenter

    private var progress: ProgressBar? = null
    private var motion: TextView? = null
    private var door: TextView? = null

    companion object {
        private val TAG = SollarixAutomationFragment::class.java.simpleName

        fun newInstance() = SollarixAutomationFragment()

        fun fragmentTag(): String = TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The padding is 32 pixels on each side, so its size on screen varies with screen density.
        fun option(text: Int, onClick: () -> Unit) = TextView(context).apply {
            setText(text)
            setPadding(32, 32, 32, 32)
            setOnClickListener { onClick() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            progress = ProgressBar(context).also { addView(it) }
            motion = option(R.string.sollarix_trigger_any_motion) { presenter.showMotionTrigger() }.also { addView(it) }
            // The door option calls showTimeRangeTrigger on the presenter.
            door = option(R.string.sollarix_trigger_entryway_door) { presenter.showTimeRangeTrigger() }.also { addView(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        progress = null; motion = null; door = null
    }

    override fun setLoading(loading: Boolean) {
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * A disabled option does not respond to taps, so an unavailable trigger cannot be chosen.
     */
    override fun setActive(motionAvailable: Boolean, doorAvailable: Boolean) {
        motion?.isEnabled = motionAvailable
        door?.isEnabled = doorAvailable
    }

    /**
     * Does nothing if no host is attached.
     */
    override fun showTrigger(trigger: TimeBasedTrigger) {
        hostView?.showTimeTrigger(trigger)
    }
}
