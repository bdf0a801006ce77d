/*
 * Holds an inflated location switch row and adds nothing beyond BaseViewHolder.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class AccessLocationViewHolder(itemView: View) : BaseViewHolder(itemView) {

}
