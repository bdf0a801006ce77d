/*
 * Gives each fragment a typed host, hostView. In onAttach the host is the activity when it is an
 * instance of viewClass, and in onAttachFragment a child gets this fragment as host when this
 * fragment is an instance of the child's viewClass. It also toggles one tagged progress dialog and
 * lets back presses pop child entries first.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.interfaces.BaseView

abstract class BaseFragment<T : BaseView> : MvpAppCompatFragment() {

    abstract val viewClass : Class<T>
    protected var hostView : T? = null
        get() {
            return field
        }
        private set

    /** Shows a progress dialog while loading, and removes it when done. */
    open fun setLoading(loading: Boolean) {
        val manager = childFragmentManager
        val shown = manager.findFragmentByTag(PROGRESS_TAG) as? ProgressDialogFragment
        if (loading && shown == null) {
            // showNow commits at once, so a second setLoading(true) finds the tagged dialog and
            // adds no duplicate.
            ProgressDialogFragment.newInstance(R.string.loading).showNow(manager, PROGRESS_TAG)
        } else if (!loading && shown != null) {
            shown.dismissAllowingStateLoss()
        }
    }

    open fun handleBackPressed(): Boolean {
        return if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            true
        } else false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val c = viewClass
        if (c.isInstance(context)) {
            hostView = c.cast(context)
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        activity?.onAttachFragment(childFragment)
        // The cast is unchecked; the child's own viewClass check below decides whether this
        // fragment becomes its host.
        val childBaseFrag = childFragment as? BaseFragment<T>
        if(childBaseFrag != null) {
            val c = childBaseFrag.viewClass
            if (c.isInstance(this)) {
                childBaseFrag.hostView = c.cast(this)
            }
        }
    }

    private companion object {
        const val PROGRESS_TAG = "base_fragment_progress"
    }
}
