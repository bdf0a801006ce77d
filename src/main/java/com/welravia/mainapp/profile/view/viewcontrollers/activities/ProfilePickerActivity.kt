/*
 * Hosts a profile picker screen: callers build the launch Intent with createIntent, and onCreate
 * reads the same two extras back to create a ProfilePickerFragment in the activity_fragment
 * layout.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.profile.model.ProfilePickerType
import com.welravia.mainapp.profile.view.ProfilePickerMvpView
import com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfilePickerFragment

class ProfilePickerActivity : BaseMvpActivity(), ProfilePickerMvpView {
    /**
     * Ends the activity when the view is asked to close, returning to the previous screen.
     */
    override fun close() {
        finish()
    }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads; the picker type is passed as a
         * Serializable.
         */
        fun createIntent(context: Context, updateItemId: String, type: ProfilePickerType): Intent {
            return Intent(context, ProfilePickerActivity::class.java)
                .putExtra("picker_type_extra", type)
                .putExtra("updated_item_id_extra", updateItemId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            val pickerType = intent.extras?.getSerializable("picker_type_extra") as ProfilePickerType
            val updateItemId = intent.extras?.getString("updated_item_id_extra") ?: ""
            changeFragment(ProfilePickerFragment.newInstance(updateItemId, pickerType), tag = ProfilePickerFragment.getTag())
        }
    }
}
