/*
 * Holder that adds nothing to BaseViewHolder and exposes only the wrapped view.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.View
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class SimpleViewHolder(view: View) : BaseViewHolder(view)
