/*
 * Opens the thermostat screen for one thermostat id that the caller must supply. newIntent always
 * writes the id as a primitive long. On first creation onCreate hands it to the thermostat
 * fragment, and a recreated activity relies on the restored fragment instead.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.sollarix.view.ThermostatViewModel
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixThermostatFragment

private const val THERMOSTAT_ID_EXTRA = "thermostat_id_extra"

class SollarixThermostatActivity : BaseMvpActivity(), ThermostatViewModel {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        if (savedInstanceState == null) {
            // No null mapping is done here: when the extra is missing, -1 is passed straight to
            // the fragment.
            val thermostatId = intent.getLongExtra(THERMOSTAT_ID_EXTRA, -1L)
            changeFragment(SollarixThermostatFragment.newInstance(thermostatId), tag = SollarixThermostatFragment.getTag())
        }
    }

    companion object {
        /**
         * The id is non-nullable, so every intent built here carries a real long value for
         * onCreate to read.
         */
        fun newIntent(context: Context, thermostatId: Long): Intent =
                Intent(context, SollarixThermostatActivity::class.java)
                        .putExtra(THERMOSTAT_ID_EXTRA, thermostatId)
    }

}
