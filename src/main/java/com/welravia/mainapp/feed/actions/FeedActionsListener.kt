/*
 * Extends BaseView with four bulletin board callbacks: one takes a title, two take a posting id,
 * and one takes nothing.
 */
package com.welravia.mainapp.feed.actions

import com.welravia.mainapp.core.view.interfaces.BaseView

/** Home's bulletin board actions. */
interface FeedActionsListener : BaseView {
    fun openBulletinBoard(title: String)
    fun openBulletinBoardPosting(postingId: String)
    fun openBulletinBoardComments(postingId: String)
    fun openNewBulletinBoardPosting()
}
