/*
 * View holder that adds no binding logic to BaseViewHolder.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class PlaceholderHolder(view: View) : BaseViewHolder(view)
