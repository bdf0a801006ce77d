/*
 * Holds the inflated powered-by row and adds nothing to BaseViewHolder.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class PoweredByViewHolder(view: View) : BaseViewHolder(view)
