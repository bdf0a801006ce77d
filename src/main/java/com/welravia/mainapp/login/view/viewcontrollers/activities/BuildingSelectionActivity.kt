/*
 * Hosts the building-selection fragment inside the shared single-fragment layout and handles
 * navigation out of it. onCreate locks the screen to portrait when a resource flag asks for it,
 * shows the up arrow only when another activity sits below this one in the task, and adds the
 * fragment on first creation only. The up arrow and goBack both go through onBackPressed. goHome
 * replaces the whole task with the home screen.
 */
package com.welravia.mainapp.login.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import com.welravia.clancyquay.R
import com.welravia.mainapp.contracts.views.BuildingSelectionView
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.login.view.viewcontrollers.fragments.BuildingSelectionFragment

class BuildingSelectionActivity : BaseMvpActivity(), BuildingSelectionView {


    override fun goBack() {
        onBackPressed()
    }

    override fun shouldAlwaysShowHome(): Boolean = false

    override fun goHome() {
        // CLEAR_TASK together with NEW_TASK starts Home as the root of a fresh task, so pressing
        // back from Home cannot return to building selection or to anything that was below it.
        startActivity(HomeActivity.FACTORY.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //disable landscape
        if (resources.getBoolean(R.bool.portrait_only)) {
            // The flag is a bool resource, so its value can differ between resource
            // configurations. When it is false, orientation is left to the manifest and the
            // system.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_fragment)

        //show back button based on if its top
        supportActionBar?.setDisplayHomeAsUpEnabled(!isTaskRoot);

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate on top.
        if (savedInstanceState == null) {
            changeFragment(BuildingSelectionFragment.newInstance())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow behaves exactly like the hardware back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else
            return super.onOptionsItemSelected(item)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BuildingSelectionActivity::class.java)
        }
    }
}
