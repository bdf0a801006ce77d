/*
 * Forwards each lifecycle step to one MvpDelegate, which getMvpDelegate creates on first use.
 * isStateSaved is set when the instance state is written and cleared when the fragment starts or
 * resumes again. onDestroy reads that flag to tell a recreation from a real removal. Presenters
 * are destroyed when the activity is finishing or gone, or when this dialog or any ancestor
 * fragment is being removed, and are kept otherwise.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.arellomobile.mvp.MvpDelegate

/**
 * An androidx DialogFragment that drives Moxy's MvpDelegate: presenters are bound on create, the
 * fragment is attached as their view while started, and they are destroyed with the fragment
 * unless it is only being recreated.
 */
open class MvpAppCompatDialogFragment : DialogFragment() {

    private var isStateSaved = false
    private var mvpDelegate: MvpDelegate<out MvpAppCompatDialogFragment>? = null

    /**
     * Creates the delegate on the first call and returns that same instance afterwards, so every
     * lifecycle method talks to one delegate.
     */
    fun getMvpDelegate(): MvpDelegate<out MvpAppCompatDialogFragment> =
            mvpDelegate ?: MvpDelegate(this).also { mvpDelegate = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getMvpDelegate().onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        isStateSaved = false
        getMvpDelegate().onAttach()
    }

    override fun onResume() {
        super.onResume()
        isStateSaved = false
        // Attaches again on resume, so a view detached by onSaveInstanceState is reattached even
        // when no new onStart comes first.
        getMvpDelegate().onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isStateSaved = true
        getMvpDelegate().onSaveInstanceState(outState)
        // Detaches right after saving state, so the view stops receiving commands until it starts
        // or resumes again.
        getMvpDelegate().onDetach()
    }

    override fun onStop() {
        super.onStop()
        getMvpDelegate().onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMvpDelegate().onDetach()
        getMvpDelegate().onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null activity counts as finishing, because the != false test is true for both null and
        // true.
        if (activity?.isFinishing != false) {
            getMvpDelegate().onDestroy()
            return
        }
        // State was saved and the activity isn't finishing, so this destroy is taken as a
        // recreation: the flag is reset and the presenters survive.
        if (isStateSaved) {
            isStateSaved = false
            return
        }
        var anyParentIsRemoving = false
        var parent = parentFragment
        // Stops at the first ancestor being removed, or at the root. For example, a child whose
        // grandparent is being removed gets its presenters destroyed.
        while (!anyParentIsRemoving && parent != null) {
            anyParentIsRemoving = parent.isRemoving
            parent = parent.parentFragment
        }
        if (isRemoving || anyParentIsRemoving) {
            getMvpDelegate().onDestroy()
        }
    }
}
