/*
 * Shows a thermostat as a compound view with an arc seek bar for setpoints, plus and minus
 * buttons, and spinners for thermostat and fan mode. setThermostat loads the modes and setpoints,
 * and each spinner pick or setThermostat call goes through updateViews to restyle the controls.
 * Drag stops and button taps go through applyMode, which reads the bar back into the fields and
 * reports through onTemperatureChanged. The bar works in offset units: progress 0 means 50
 * degrees, so every read adds 50 and every write subtracts it.
 */
package com.welravia.mainapp.sollarix.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.clamp
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.setOnItemSelectedListener as setItemSelectedCallbacks
import com.welravia.mainapp.core.view.ArcSeekBar
import com.welravia.mainapp.core.view.holders.ObjectSpinnerAdapter
import com.welravia.mainapp.sollarix.model.Thermostat

class ThermostatView constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Receives HEAT or COOL with a temperature in degrees. In AUTO mode it fires twice per change,
     * heat first and then cool.
     */
    var onTemperatureChanged: ((Mode, Int) -> Unit)? = null
    /**
     * Receives the spinner position of the newly picked thermostat mode, before the view restyles
     * itself.
     */
    var onThermostatModeChanged: ((Int) -> Unit)? = null

    /**
     * Called when the fan mode changes. Int is the position of the selected mode.
     */
    var onFanModeChanged: ((Int) -> Unit)? = null
    private val thermostatModeAdapter = ObjectSpinnerAdapter<String>(context, R.layout.sollarix_spinner_item, R.id.modeName)
    private val fanModeAdapter = ObjectSpinnerAdapter<String>(context, R.layout.sollarix_spinner_item, R.id.modeName)
    /**
     * Setpoints are held in whole degrees, not bar units. offTemp holds the current temperature,
     * which is what the bar shows while the mode is OFF.
     */
    private var coolTemp: Int = 0
    private var heatTemp: Int = 0
    private var offTemp: Int = 0
    private var mode = Mode.OFF

    enum class Mode {
        OFF, COOL, HEAT, AUTO;

        companion object ModeParser {
            /**
             * Order matters: only a name equal to "Auto" (ignoring case) is AUTO, and a name
             * containing both "Heat" and "Cool" becomes HEAT because that test runs first. Any
             * unmatched name falls back to OFF.
             */
            fun parse(mode: String): Mode {
                return when {
                    mode.equals("Auto", true) -> AUTO
                    mode.contains("Heat", true) -> HEAT
                    mode.contains("Cool", true) -> COOL
                    else -> OFF
                }
            }
        }
    }

    init {
        FrameLayout.inflate(context, R.layout.thermostat_view, this)
        // The listener labels converted degrees, so a progress of 22 shows as 72.
        findViewById<ArcSeekBar>(R.id.arcSeekBar).onProgressChangedListener = { progress ->
            findViewById<TextView>(R.id.temp).text = R.string.sollarix_degrees.getFormattedString(progress + 50)
            findViewById<TextView>(R.id.temp).setTextColor(findViewById<ArcSeekBar>(R.id.arcSeekBar).progressColor)
        }
        // The colours follow whichever thumb has focus, and the focused label takes its arc
        // colour. When the cool thumb has focus, the heat label is greyed with the inactive thumb
        // colour.
        findViewById<ArcSeekBar>(R.id.arcSeekBar).onRangeChangedListener = { progress, secondaryProgress, isSecondaryFocused ->
            findViewById<TextView>(R.id.temp).text = R.string.sollarix_degrees.getFormattedString(progress + 50)
            findViewById<TextView>(R.id.coolTemp).text = R.string.sollarix_degrees.getFormattedString(secondaryProgress + 50)
            findViewById<TextView>(R.id.temp).setTextColor(if (isSecondaryFocused) findViewById<ArcSeekBar>(R.id.arcSeekBar).inactiveThumbColor else findViewById<ArcSeekBar>(R.id.arcSeekBar).progressColor)
            findViewById<TextView>(R.id.coolTemp).setTextColor(if (isSecondaryFocused) findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgressColor else findViewById<ArcSeekBar>(R.id.arcSeekBar).inactiveThumbColor)
        }
        findViewById<Spinner>(R.id.thermostatMode).setAdapter(thermostatModeAdapter)
        findViewById<Spinner>(R.id.fanMode).setAdapter(fanModeAdapter)
        // Passing false restores the stored selection without animation.
        thermostatModeAdapter.selectedPosition?.let { findViewById<Spinner>(R.id.thermostatMode).setSelection(it, false) }
        fanModeAdapter.selectedPosition?.let { findViewById<Spinner>(R.id.fanMode).setSelection(it, false) }

        // The selection is stored in the adapter first so that a later setThermostat or
        // re-selection stays in sync. The mode is then re-parsed from the item text, and
        // updateViews restyles the controls for it.
        findViewById<Spinner>(R.id.thermostatMode).setItemSelectedCallbacks({ _, _, position, _ ->
            this@ThermostatView.thermostatModeAdapter.selectedPosition = position
            this@ThermostatView.onThermostatModeChanged?.invoke(position)
            mode = Mode.parse(this@ThermostatView.thermostatModeAdapter.getItem(position) as String)
            updateViews()
        })

        findViewById<Spinner>(R.id.fanMode).setItemSelectedCallbacks({ _, _, position, _ ->
            this@ThermostatView.fanModeAdapter.selectedPosition = position
            this@ThermostatView.onFanModeChanged?.invoke(position)
        })
    }

    /**
     * Applies the current mode to the bar and buttons without firing onTemperatureChanged. Values
     * are only pushed out later, through applyMode.
     */
    private fun updateViews() {
        val temp = when (mode) {
            // The first value is the setpoint for the primary thumb, and the second is its upper
            // bound. In AUTO the bound is 87 so a cool setpoint 3 degrees higher still fits under
            // 90. For example, a heat setpoint of 89 becomes 87, and cool is then held at 90.
            Mode.AUTO -> Pair(this.heatTemp, 87)
            Mode.HEAT -> Pair(this.heatTemp, 90)
            Mode.COOL -> this.coolTemp to 90
            else -> this.offTemp to 90
        }
        // Despite its name, this holds the primary thumb's value. That is the cool setpoint in
        // COOL mode and the current temperature in OFF mode.
        val heatTemp = clamp(50, temp.first, temp.second)
        // In auto mode the cool setpoint stays at least 3 degrees above the heat setpoint
        val coolTemp = clamp(if (mode == Mode.AUTO) heatTemp + 3 else 50, this.coolTemp, 90)

        findViewById<ArcSeekBar>(R.id.arcSeekBar).progressColor = (
                when (mode) {
                    Mode.OFF -> getColor(R.color.sollarix_off_color)
                    Mode.COOL -> getColor(R.color.sollarix_cool_color)
                    else -> getColor(R.color.sollarix_heat_color)
                }
        )
        findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgressColor = if (mode == Mode.AUTO) getColor(R.color.sollarix_cool_color) else getColor(R.color.sollarix_off_color)
        findViewById<ArcSeekBar>(R.id.arcSeekBar).setEnabled(mode != Mode.OFF)
        findViewById<ArcSeekBar>(R.id.arcSeekBar).mode = if (mode == Mode.AUTO) 1 else 0
        findViewById<TextView>(R.id.coolTemp).setVisibility(if (mode == Mode.AUTO) View.VISIBLE else View.GONE)
        val showViews = mode != Mode.OFF
        findViewById<ImageView>(R.id.minusButton).isEnabled = showViews
        findViewById<ImageView>(R.id.plusButton).isEnabled = showViews
        // Listeners are attached only while a mode is active, and the buttons are disabled
        // otherwise. Each tap nudges the focused thumb by one degree and then reports the result.
        if (showViews) {
            findViewById<ImageView>(R.id.minusButton).setOnClickListener {
                adjustTemperature(-1)
                applyMode(mode)
            }
            findViewById<ImageView>(R.id.plusButton).setOnClickListener {
                adjustTemperature(1)
                applyMode(mode)
            }
        }
        // Progress is written only when it differs, which avoids redundant listener callbacks.
        if (findViewById<ArcSeekBar>(R.id.arcSeekBar).progress.toInt() != heatTemp - 50) {
            findViewById<ArcSeekBar>(R.id.arcSeekBar).progress = (heatTemp - 50).toFloat()
        }
        if (findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgress.toInt() != coolTemp - 50) {
            findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgress = (coolTemp - 50).toFloat()
        }
        // Set again in case the old secondary value clamped it when both set-points rose.
        if (findViewById<ArcSeekBar>(R.id.arcSeekBar).progress.toInt() != heatTemp - 50) {
            findViewById<ArcSeekBar>(R.id.arcSeekBar).progress = (heatTemp - 50).toFloat()
        }
        // A finished drag is reported once, when the touch stops, rather than on every progress
        // tick.
        findViewById<ArcSeekBar>(R.id.arcSeekBar).onStopTouchListener = {
            applyMode(mode)
        }
    }

    /**
     * Syncs the fields from the bar and reports the active setpoint. In AUTO it first reports the
     * heat setpoint from the primary thumb, then falls through to report cool from the secondary
     * thumb. In HEAT and COOL the primary thumb holds the setpoint. OFF reports nothing.
     */
    private fun applyMode(mode: Mode) {
        this.heatTemp = findViewById<ArcSeekBar>(R.id.arcSeekBar).progress.toInt() + 50
        this.coolTemp = findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgress.toInt() + 50
        var activeTemp: Int
        var activeMode: Mode
        when (mode) {
            Mode.AUTO -> {
                this.heatTemp = findViewById<ArcSeekBar>(R.id.arcSeekBar).progress.toInt() + 50
                activeTemp = heatTemp
                activeMode = Mode.HEAT
                onTemperatureChanged?.invoke(activeMode, activeTemp)
                activeTemp = findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgress.toInt() + 50
                coolTemp = activeTemp
                activeMode = Mode.COOL
            }

            Mode.HEAT -> {
                activeTemp = findViewById<ArcSeekBar>(R.id.arcSeekBar).progress.toInt() + 50
                heatTemp = activeTemp
                activeMode = Mode.HEAT
            }

            Mode.COOL -> {
                activeTemp = findViewById<ArcSeekBar>(R.id.arcSeekBar).progress.toInt() + 50
                coolTemp = activeTemp
                activeMode = Mode.COOL
            }

            else -> return
        }
        onTemperatureChanged?.invoke(activeMode, activeTemp)
    }

    private fun adjustTemperature(adjustment: Int) {
        // Only the thumb that has focus moves, so in AUTO the buttons change whichever setpoint
        // was last touched.
        if (findViewById<ArcSeekBar>(R.id.arcSeekBar).isSecondaryFocused) {
            findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgress = findViewById<ArcSeekBar>(R.id.arcSeekBar).secondaryProgress + adjustment
        } else {
            findViewById<ArcSeekBar>(R.id.arcSeekBar).progress = findViewById<ArcSeekBar>(R.id.arcSeekBar).progress + adjustment
        }
    }

    /**
     * The adapters are cleared and refilled, and the stored selected position is set before the
     * items are added. thermostatMode must be a valid index into thermostatModes, because the name
     * at that index decides the mode.
     */
    fun setThermostat(thermostat: Thermostat) {
        thermostatModeAdapter.clear()
        thermostatModeAdapter.selectedPosition = thermostat.thermostatMode
        thermostatModeAdapter.addAll(thermostat.thermostatModes.toList())
        findViewById<Spinner>(R.id.thermostatMode).setSelection(thermostat.thermostatMode)
        fanModeAdapter.clear()
        fanModeAdapter.selectedPosition = thermostat.fanMode
        fanModeAdapter.addAll(thermostat.fanModes.toList())
        findViewById<Spinner>(R.id.fanMode).setSelection(thermostat.fanMode)
        val newMode = Mode.parse(thermostat.thermostatModes[thermostat.thermostatMode])
        mode = newMode
        heatTemp = thermostat.heatSetValue
        coolTemp = thermostat.coolSetValue
        // The current temperature is kept so that the OFF state can show it on the disabled bar.
        offTemp = thermostat.currentTemperature
        updateViews()
    }
}
