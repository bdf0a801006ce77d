/*
 * Holds a single accessory row, adding nothing to the base holder.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class AccessoryViewHolder(view: View) : BaseViewHolder(view)
