/*
 * Models the comments screen as one title row followed by comment rows, and tells DiffUtil how to
 * match them.
 */
package com.welravia.mainapp.bulletinboard.view.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment2

/** A row of the comments list: the posting's title first, then its comments. */
sealed class CommentsListItem

data class PostingTitleItem(val title: String) : CommentsListItem()

data class CommentItem(val comment: BulletinBoardComment2) : CommentsListItem()

class CommentsExpandDelegate : DiffUtil.ItemCallback<CommentsListItem>() {
    /**
     * Any title row matches any other, since the list has only one. Comment rows match by localId,
     * and changed content is found by equality.
     */
    override fun areItemsTheSame(oldItem: CommentsListItem, newItem: CommentsListItem): Boolean = when (oldItem) {
        is PostingTitleItem -> newItem is PostingTitleItem
        is CommentItem -> newItem is CommentItem && oldItem.comment.localId == newItem.comment.localId
    }

    override fun areContentsTheSame(oldItem: CommentsListItem, newItem: CommentsListItem): Boolean = oldItem == newItem
}
