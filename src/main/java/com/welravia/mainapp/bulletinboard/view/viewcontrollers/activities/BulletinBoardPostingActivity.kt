/*
 * Hosts the steps of writing a posting in one fragment container, replacing the fragment at each
 * step. An intent with a posting id opens the details fragment at once. Without one, the types
 * fragment calls openCategories and the categories fragment calls openNewPosting, each step going
 * on the back stack so Back returns to the previous step. The details fragment talks back through
 * setSaveEnabled, refresh and close, and the Save menu item exists only while that fragment is
 * shown.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.BulletinBoardPostingDetailsFragment
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.BulletinBoardTypesFragment
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.CategoriesFragment
import com.welravia.mainapp.contracts.bulletinboard.BulletinBoardPostingDetailsViewModel
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity

/**
 * Writes a posting: an existing one is edited at once; a new one first takes its type, then its
 * category. Save sends it; the screen then closes with RESULT_OK.
 */
class BulletinBoardPostingActivity : BaseMvpActivity(), BulletinBoardPostingDetailsViewModel,
        BulletinBoardTypesFragment.Host, CategoriesFragment.Host {

    companion object {
        private const val EXTRA_POSTING_ID = "key_posting"
        private const val EXTRA_QUICK_ADD = "is_from_quick_add_screen_extra"

        fun createIntent(context: Context, postingId: String?, isQuickAdd: Boolean = false): Intent =
                Intent(context, BulletinBoardPostingActivity::class.java)
                        .putExtra(EXTRA_POSTING_ID, postingId)
                        .putExtra(EXTRA_QUICK_ADD, isQuickAdd)
    }

    private var isSaveEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // After recreation the fragment manager restores the shown fragment, so a fragment is
        // added only on first start.
        if (savedInstanceState == null) {
            val postingId = intent.getStringExtra(EXTRA_POSTING_ID)
            show(if (postingId != null) {
                // Editing always passes false for the quick-add flag; only openNewPosting reads it
                // from the intent.
                BulletinBoardPostingDetailsFragment.newInstance(postingId, null, false)
            } else {
                BulletinBoardTypesFragment()
            }, false)
        }
    }

    /**
     * The first screen is shown without the back stack, so Back from it closes the activity.
     */
    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).apply {
            if (addToBackStack) addToBackStack(null)
        }.commit()
    }

    /**
     * Null while the types or categories step is shown.
     */
    private val details: BulletinBoardPostingDetailsFragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment) as? BulletinBoardPostingDetailsFragment

    override fun openCategories(typeId: String) = show(CategoriesFragment.newInstance(typeId), true)

    override fun openNewPosting(categoryId: String) = show(BulletinBoardPostingDetailsFragment.newInstance(
            null, categoryId, intent.getBooleanExtra(EXTRA_QUICK_ADD, false)), true)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (details != null) {
            menuInflater.inflate(R.menu.menu_save, menu)
            // The menu is rebuilt on each invalidateOptionsMenu, so the item follows the latest
            // isSaveEnabled.
            menu.findItem(R.id.menu_item_save)?.isEnabled = isSaveEnabled
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == R.id.menu_item_save) {
        // Save is handed to the details fragment's initializeForm, and nothing happens when that
        // fragment is not shown.
        details?.initializeForm()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    override fun setSaveEnabled(isEnabled: Boolean) {
        isSaveEnabled = isEnabled
        invalidateOptionsMenu()
    }

    override fun refresh() {
        invalidateOptionsMenu()
    }

    override fun close() {
        // The caller gets RESULT_OK whenever the details fragment asks to close.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
