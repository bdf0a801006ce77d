/*
 * Builds the rows of an expandable list for a posting's comments: a title row first, then one row
 * per comment, which are handed to `BaseExpandListAdapter` through `setItems`. View types are
 * layout resource ids, so `onCreateViewHolder` inflates the view type directly.
 * `ItemViewHolder.bind` branches on its own subclass and casts the item. That works because
 * `getItemViewType` puts the `PostingTitleItem` at position 0 and the `CommentItem`s after it.
 * Only comment rows supply a non-connection view and a translucency view to the base holder.
 */
package com.welravia.mainapp.bulletinboard.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment2
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.formatShortDateTime
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.expandadapter.BaseExpandListAdapter
import java.util.Date

class BulletinBoardCommentsAdapter : BaseExpandListAdapter<CommentsListItem, BulletinBoardCommentsAdapter.ItemViewHolder>(CommentsExpandDelegate()) {

    fun setComments(comments: List<BulletinBoardComment2>, postingName: String) {
        // The item list is rebuilt from scratch on every call; with no comments it holds only the
        // title row.
        val newDataSource = mutableListOf<CommentsListItem>()
        newDataSource.add(PostingTitleItem(postingName))
        newDataSource.addAll(comments.map(::CommentItem))
        setItems(newDataSource)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            // Because the view type is the layout id itself, no separate mapping from type to
            // layout is needed.
            R.layout.list_item_bulletin_board_comment -> CommentViewHolder(parent.inflate(viewType))
            R.layout.list_item_section -> SectionViewHolder(parent.inflate(viewType))
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 has to match the `PostingTitleItem` that `setComments` adds first; otherwise
        // the casts in `bind` would throw a ClassCastException.
        return if (position == 0) {
            R.layout.list_item_section
        } else {
            R.layout.list_item_bulletin_board_comment
        }
    }

    abstract inner class ItemViewHolder(itemView: View) : BaseExpandViewHolder(itemView) {
        /**
         * For section rows all four views are null; `CommentViewHolder` overrides only the
         * non-connection and translucency views, so its description and expanded views stay null
         * as well.
         */
        override fun getDescriptionView(): TextView? = null

        override fun getExpandedView(): View? = null

        override fun getNonConnectionView(): View? = null

        override fun getTranslucencyView(): View? = null

        override fun bind(item: CommentsListItem) {
            // The casts assume that the item type matches the holder type; a mismatch throws a
            // ClassCastException.
            when (this) {
                is CommentViewHolder -> bindComment((item as CommentItem).comment)
                is SectionViewHolder -> itemView.findViewById<TextView>(R.id.title).text = (item as PostingTitleItem).title
            }
        }
    }

    inner class SectionViewHolder(itemView: View) : ItemViewHolder(itemView)

    inner class CommentViewHolder(itemView: View) : ItemViewHolder(itemView) {

        override fun getNonConnectionView(): View? = itemView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.nonConnectionBox)

        override fun getTranslucencyView(): View? = itemView.findViewById(R.id.translucency)

        fun bindComment(item: BulletinBoardComment2) {
            // The title view is shown and filled only when `letIfNotBlank` runs the block. When it
            // returns null the view is hidden, so a recycled row does not keep an earlier title.
            item.title.letIfNotBlank {
                itemView.findViewById<TextView>(R.id.commentTitle).show()
                itemView.findViewById<TextView>(R.id.commentTitle).text = it
            } ?: itemView.findViewById<TextView>(R.id.commentTitle).hide()

            itemView.findViewById<TextView>(R.id.commentText).text = item.text
            // A missing created date falls back to the current time. The date is formatted in the
            // current building's time zone, or in UTC when there is no building or the building
            // has no zone. A missing author name becomes an empty string.
            itemView.findViewById<TextView>(R.id.postedBy).text = R.string.bulletin_board_posted_by.getFormattedString(
                    (item.createdDate ?: Date()).formatShortDateTime(BuildingRepository.getCurrentBuilding()?.timeZone ?: CalendarUtils.utcTimeZone),
                    item.authorName ?: "")
            // The approval flag picks between the posted and pending labels, and the
            // approve-status view is shown only for comments that are not approved.
            itemView.findViewById<TextView>(R.id.postedLabel).text = (if (item.isApproved) R.string.marketplace_posted_title else R.string.marketplace_pending_title).getString()
            itemView.findViewById<View>(R.id.approveStatus).visibility = if (item.isApproved) View.GONE else View.VISIBLE
        }
    }
}
