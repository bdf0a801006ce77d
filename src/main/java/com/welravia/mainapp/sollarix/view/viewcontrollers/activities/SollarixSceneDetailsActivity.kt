/*
 * Hosts the scene details screen in one fragment container. On first creation it reads an optional
 * scene id from the intent and shows the scene details fragment for it. The excluded devices list
 * is pushed onto the back stack with animation. Both goBack and closeScene go through
 * onBackPressed, so each pops a pushed fragment first and finishes only when nothing is left to
 * pop.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.sollarix.view.AccessoriesViewModel
import com.welravia.mainapp.sollarix.view.SceneAccessoriesView
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixAccessoriesFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixSceneDetailsFragment

private const val SCENE_ID_EXTRA = "scene_id_extra"

class SollarixSceneDetailsActivity : BaseMvpActivity(), SceneAccessoriesView, AccessoriesViewModel {

    override fun showExcludedDevices(excludedDevices: LongArray) =
            changeFragment(SollarixAccessoriesFragment.newInstance(excludedDevices), addToBackStack = true, animate = true, tag = SollarixAccessoriesFragment.getTag())

    override fun goBack() = onBackPressed()

    /**
     * Unlike a direct finish, this returns to the details fragment when the accessories fragment
     * is still on the back stack.
     */
    override fun closeScene() = onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        if (savedInstanceState == null) {
            // -1 stands for no id. A missing or null extra becomes -1 and then null, so the
            // fragment gets null for a new scene request.
            val id = intent.getLongExtra(SCENE_ID_EXTRA, -1L).takeIf { it != -1L }
            changeFragment(SollarixSceneDetailsFragment.newInstance(id), tag = SollarixSceneDetailsFragment.fragmentTag())
        }
    }

    companion object {

        /**
         * Passing null stores a null value, which getLongExtra reads back as the -1 default.
         */
        fun newIntent(context: Context, sceneId: Long? = null): Intent =
                Intent(context, SollarixSceneDetailsActivity::class.java)
                        .putExtra(SCENE_ID_EXTRA, sceneId)

    }
}
