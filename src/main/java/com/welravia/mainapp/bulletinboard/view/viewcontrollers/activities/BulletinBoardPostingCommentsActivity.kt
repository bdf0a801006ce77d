/*
 * Hosts one posting's comments in a single fragment container. It starts with the comments list
 * for the posting id in its intent, then swaps in the editor with a back-stack entry when the list
 * asks for it.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.CommentsFragment
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.DetailFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity

/** A posting's comments; the comment editor opens on top of them. */
class BulletinBoardPostingCommentsActivity : BaseMvpActivity(), CommentsFragment.Host {

    /**
     * The key under which createIntent stores the posting id and onCreate reads it back.
     */
    companion object {
        private const val EXTRA_POSTING_ID = "key_posting"

        fun createIntent(context: Context, postingId: String): Intent =
                Intent(context, BulletinBoardPostingCommentsActivity::class.java).putExtra(EXTRA_POSTING_ID, postingId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        setTitle(R.string.bulletin_comments_title)
        // Only on first creation. After recreation the fragment manager restores the shown
        // fragment, and replacing it here would discard that fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment, CommentsFragment.newInstance(intent.getStringExtra(EXTRA_POSTING_ID) ?: ""))
                    .commit()
        }
    }

    /**
     * CommentsFragment reaches this through its Host interface. The back-stack entry lets Back, or
     * DetailFragment.close popping it, bring the comments list back.
     */
    override fun openCommentEditor(postingId: String) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, DetailFragment.newInstance(postingId))
                .addToBackStack(null)
                .commit()
    }
}
