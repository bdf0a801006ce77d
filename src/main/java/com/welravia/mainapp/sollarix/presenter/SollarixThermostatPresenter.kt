package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.Observer
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.Thermostat
import com.welravia.mainapp.sollarix.view.ThermostatScreen
import com.welravia.mainapp.sollarix.view.ThermostatView

/**
 * One thermostat: shows it with its room, and sends the set points, mode and fan mode the
 * resident picks.
 */
class SollarixThermostatPresenter(private val deviceId: Long) : BasePresenter<ThermostatScreen>() {

    private var thermostat: Thermostat? = null

    /** The mode the resident picked, until a thermostat read from the cloud's answer holds it. */
    private var pickedMode: Int? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setLoading(true)
        SollarixRepository.getThermostat(deviceId).observe(this, Observer { (thermostat, room) ->
            // A thermostat read before the picked mode was stored (on a set point's answer, say) still holds the old mode.
            pickedMode?.let { if (thermostat.thermostatMode == it) pickedMode = null else thermostat.thermostatMode = it }
            this.thermostat = thermostat
            viewState.setLoading(false)
            viewState.showThermostat(thermostat)
            viewState.showThermostatInSection(thermostat, room?.name)
        })
    }

    fun onTemperatureChanged(mode: ThermostatView.Mode, temperature: Int) {
        val value = temperature.toFloat()
        when (mode) {
            ThermostatView.Mode.COOL -> SollarixRepository.setThermostatCoolSetPoint(deviceId, value)
            else -> SollarixRepository.setThermostatHeatSetPoint(deviceId, value)
        }?.observe(this, Observer { })
    }

    fun onThermostatModeSelected(index: Int) {
        if (thermostat?.thermostatMode == index) return
        thermostat?.thermostatMode = index
        pickedMode = index
        SollarixRepository.setThermostatMode(deviceId, index.toFloat())?.observe(this, Observer { stored -> if (!stored) pickedMode = null })
    }

    fun onFanModeSelected(index: Int) {
        if (thermostat?.fanMode == index) return
        thermostat?.fanMode = index
        SollarixRepository.setThermostatFanMode(deviceId, index.toFloat())?.observe(this, Observer { })
    }
}
