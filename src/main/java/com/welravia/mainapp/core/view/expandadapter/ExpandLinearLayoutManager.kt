package com.welravia.mainapp.core.view.expandadapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical layout of an expandable list. Rows change height in place, so item change
 * animations are not run predictively.
 */
class ExpandLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
