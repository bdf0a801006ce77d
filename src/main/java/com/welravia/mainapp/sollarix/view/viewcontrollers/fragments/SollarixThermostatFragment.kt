/*
 * Shows and edits one thermostat, chosen by the device id passed to newInstance. The id travels
 * through the fragment arguments into createPresenter. In onViewCreated, the custom
 * ThermostatView's temperature, thermostat-mode and fan-mode callbacks are bound to presenter
 * method references. User edits therefore flow straight to SollarixThermostatPresenter, and the
 * presenter pushes state back through showThermostat, showThermostatInSection and setLoading.
 * Those methods use view!!, so they may only run while the view exists.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.Thermostat
import com.welravia.mainapp.sollarix.presenter.SollarixThermostatPresenter
import com.welravia.mainapp.sollarix.view.ThermostatScreen
import com.welravia.mainapp.sollarix.view.ThermostatView
import com.welravia.mainapp.sollarix.view.ThermostatViewModel

class SollarixThermostatFragment : BaseFragment<ThermostatViewModel>(), ThermostatScreen {
    companion object Factory {
        private val TAG = SollarixThermostatFragment::class.java.simpleName

        fun newInstance(deviceId: Long) = SollarixThermostatFragment().apply {
            // The key here must match the one read in createPresenter.
            arguments = bundleOf("arg_device_id" to deviceId)
        }

        fun getTag(): String = TAG
    }

    override val viewClass = ThermostatViewModel::class.java
    /**
     * With no arguments the presenter receives 0L as the device id.
     */
    fun createPresenter() = SollarixThermostatPresenter(arguments?.getLong("arg_device_id") ?: 0L)
    lateinit var presenter: SollarixThermostatPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sollarix_thermostat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter must already be assigned, because these method references read the
        // lateinit property when they are created.
        view.findViewById<ThermostatView>(R.id.thermostatView).apply {
            onTemperatureChanged = presenter::onTemperatureChanged
            onThermostatModeChanged = presenter::onThermostatModeSelected
            onFanModeChanged = presenter::onFanModeSelected
        }
    }

    override fun showThermostat(thermostat: Thermostat) {
        view!!.findViewById<ThermostatView>(R.id.thermostatView)
            .setThermostat(thermostat)
    }

    /**
     * Reveals the thermostat group and fills the section name, the thermostat name and the current
     * temperature formatted by a string resource. A null section name leaves that label empty.
     */
    override fun showThermostatInSection(thermostat: Thermostat, sectionName: String?) {
        view!!.findViewById<Group>(R.id.thermostatGroup).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.sectionName).text = sectionName
        view!!.findViewById<TextView>(R.id.thermostatName).text = thermostat.name
        view!!.findViewById<TextView>(R.id.currentTemperature).text =
            getString(R.string.sollarix_current_temperature, thermostat.currentTemperature)
    }

    override fun setLoading(isLoading: Boolean) {
        view!!.findViewById<ProgressBar>(R.id.progress).visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is set here instead of in onCreateView, because it needs the host activity.
        activity?.setTitle(R.string.sollarix_smart_home)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
