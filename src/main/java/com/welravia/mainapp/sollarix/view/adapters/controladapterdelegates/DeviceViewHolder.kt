/*
 * Holder for device rows; adds nothing to BaseViewHolder.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class DeviceViewHolder(view: View) : BaseViewHolder(view)
