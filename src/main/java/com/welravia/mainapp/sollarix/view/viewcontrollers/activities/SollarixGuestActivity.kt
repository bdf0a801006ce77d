/*
 * Hosts the guest screens in a single fragment container. On first creation it shows the guest
 * fragment with the guest id taken from the launch intent, which is null when none was passed. As
 * a selection listener it pushes the guest access fragment onto the back stack, so Back returns to
 * the guest screen. As a close listener it finishes the whole activity.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.sollarix.view.GuestCloseListener
import com.welravia.mainapp.sollarix.view.GuestSelectionListener
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixGuestAccessFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixGuestFragment

private const val GUEST_ID_EXTRA = "guest_id_extra"

class SollarixGuestActivity : BaseMvpActivity(), GuestSelectionListener, GuestCloseListener {

    companion object {
        fun newIntent(context: Context, guestId: Long? = null) =
                Intent(context, SollarixGuestActivity::class.java).apply {
                    // The extra is written only for a non-null id, so a missing extra is how
                    // onCreate tells that no guest id was given.
                    guestId?.let { putExtra(GUEST_ID_EXTRA, guestId) }
                }
    }

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            // Both safe calls yield null when the intent has no extras or no such key, and that
            // null is passed on to the fragment.
            changeFragment(
                    SollarixGuestFragment.newInstance(intent?.extras?.get(GUEST_ID_EXTRA) as Long?)
            )
        }
    }

    //endregion Lifecycle

    //region GuestSelectionListener

    override fun openGuestAccess(guestId: Long, storageId: Long) =
            changeFragment(SollarixGuestAccessFragment.newInstance(guestId, storageId), addToBackStack = true, animate = true)

    override fun closeGuest() = finish()

    //endregion GuestSelectionListener

}
