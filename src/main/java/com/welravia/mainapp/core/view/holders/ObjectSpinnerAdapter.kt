package com.welravia.mainapp.core.view.holders

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * A spinner adapter over any objects, each shown by its toString() in [textViewId] of
 * [layoutRes]. It remembers the position the user last selected.
 */
class ObjectSpinnerAdapter<T>(context: Context, @LayoutRes layoutRes: Int, @IdRes textViewId: Int) :
        ArrayAdapter<T>(context, layoutRes, textViewId) {

    var selectedPosition: Int? = null

    fun select(position: Int) {
        selectedPosition = position
    }
}
