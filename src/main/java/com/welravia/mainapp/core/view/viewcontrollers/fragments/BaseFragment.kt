package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * hostView is the activity, or a parent BaseFragment, that implements viewClass. It stays null
 * when neither does.
 */
abstract class BaseFragment<T : BaseView> : e.b.a.a.c() {

    abstract val viewClass : Class<T>
    protected var hostView : T? = null
        get() {
            return field
        }
        private set

    open fun handleBackPressed(): Boolean {
        // Back is handled here only while child fragments are on the back stack.
        return if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            true
        } else false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val c = viewClass
        // An activity that does not implement viewClass leaves hostView unchanged.
        if (c.isInstance(context)) {
            hostView = c.cast(context)
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        activity?.onAttachFragment(childFragment)
        // The cast is unchecked because generics are erased, so the child's own viewClass is
        // tested before use.
        val childBaseFrag = childFragment as? BaseFragment<T>
        if(childBaseFrag != null) {
            val c = childBaseFrag.viewClass
            if (c.isInstance(this)) {
                childBaseFrag.hostView = c.cast(this)
            }
        }
    }
}
