/*
 * Binds a thermostat row: its name, the current temperature formatted with the degrees string, and
 * the active mode text. The mode text is looked up in thermostatModes by thermostatMode, and its
 * colour follows the mode.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class ThermostatViewHolder(view: View) : BaseViewHolder(view) {
    fun bind(item: ThermostatItem) {
        itemView.findViewById<TextView>(R.id.thermostatName).text =
            item.thermostat.name

        itemView.findViewById<TextView>(R.id.currentTemperature).text =
            R.string.sollarix_degrees.getFormattedString(item.thermostat.currentTemperature)

        // modeText may be null, which the colour choice below handles.
        val modeText = item.thermostat.thermostatModes.letIfNotEmpty {
            it[item.thermostat.thermostatMode]
        }

        itemView.findViewById<TextView>(R.id.thermostatMode).text = modeText

        itemView.findViewById<TextView>(R.id.thermostatMode).setTextColor(
            getColor(
                when {
                    // Heat is checked before Cool, ignoring case, so a text containing both, such
                    // as "Heat/Cool", gets the heat colour. Null or any other text falls to gray.
                    modeText?.contains("Heat", ignoreCase = true) == true -> R.color.sollarix_heat_color
                    modeText?.contains("Cool", ignoreCase = true) == true -> R.color.sollarix_cool_color
                    else -> R.color.gray
                }
            )
        )
    }
}
