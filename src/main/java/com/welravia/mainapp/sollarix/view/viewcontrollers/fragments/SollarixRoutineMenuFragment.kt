/*
 * Builds the trigger menu in code as a vertical list: a progress bar followed by four clickable
 * text rows, each of which calls IotaMainPresenter. The presenter reports back through setLoading
 * and setState, which enable or disable three of the rows. It also calls showTrigger, dismiss and
 * close, which forward to the RoutineTriggerListener host. View references exist only between
 * onCreateView and onDestroyView, so presenter calls outside that span find null fields and change
 * nothing.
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
import com.welravia.mainapp.sollarix.presenter.IotaMainPresenter
import com.welravia.mainapp.sollarix.view.IotaStateView
import com.welravia.mainapp.sollarix.view.RoutineTriggerListener

/**
 * The trigger menu of a routine: arrive home, leave home, a time of day, or a sensor.
 */
class SollarixRoutineMenuFragment : BaseFragment<RoutineTriggerListener>(), IotaStateView {

    override val viewClass = RoutineTriggerListener::class.java

    lateinit var presenter: IotaMainPresenter

    /**
     * Nullable so onDestroyView can clear them; the schedule row has no field because setState
     * never changes it.
     */
    private var progress: ProgressBar? = null
    private var arrive: TextView? = null
    private var leave: TextView? = null
    private var sensors: TextView? = null

    companion object {
        private val TAG = SollarixRoutineMenuFragment::class.java.simpleName

        fun newInstance() = SollarixRoutineMenuFragment()

        fun fragmentTag(): String = TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Local factory for one row; setPadding takes raw pixels, so the 32 on each side is not
        // scaled by screen density.
        fun option(text: Int, onClick: () -> Unit) = TextView(context).apply {
            setText(text)
            setPadding(32, 32, 32, 32)
            setOnClickListener { onClick() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Added first, so it sits above the rows, and a new ProgressBar is visible until
            // setLoading(false) hides it.
            progress = ProgressBar(context).also { addView(it) }
            arrive = option(R.string.sollarix_trigger_arrive_home) { presenter.showArriveHomeTrigger() }.also { addView(it) }
            leave = option(R.string.sollarix_trigger_leave_home) { presenter.showTimeTrigger() }.also { addView(it) }
            addView(option(R.string.sollarix_schedule) { presenter.showSchedule() })
            sensors = option(R.string.sollarix_trigger_any_motion) { presenter.hideDetails() }.also { addView(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so later presenter calls no longer reach the destroyed views.
        progress = null; arrive = null; leave = null; sensors = null
    }

    override fun setLoading(loading: Boolean) {
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setState(sensorsAvailable: Boolean, arrivingAvailable: Boolean, leavingAvailable: Boolean) {
        sensors?.isEnabled = sensorsAvailable
        arrive?.isEnabled = arrivingAvailable
        leave?.isEnabled = leavingAvailable
    }

    override fun showTrigger(trigger: TimeBasedTrigger) {
        hostView?.showTimeTrigger(trigger)
    }

    /** The sensor triggers are on their own menu. */
    override fun dismiss() {
        hostView?.showRoutineTriggers()
    }

    override fun close() {
        hostView?.popTriggerBackStack()
    }
}
