/*
 * Shows postings as rows that expand on tap, built on BaseExpandListAdapter, which holds the list
 * and diffs it with PostingDiff. Each holder wires its click listeners once, at creation, and
 * looks up its posting through adapterPosition at tap time, so a recycled holder reports the
 * posting it shows now. bind sets every field and every button's visibility on each call, so
 * nothing is left over from the row the holder showed before.
 */
package com.welravia.mainapp.bulletinboard.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.formatShortDateTime
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.expandadapter.BaseExpandListAdapter

/**
 * The postings list. A tap on a row expands it; its buttons report to the listener: comments
 * (selected), edit, delete, related link (hidden), e-mail (shared), photo and category.
 */
class BulletinBoardPostingsAdapter(private val listener: PostingListener) :
        BaseExpandListAdapter<BulletinBoardPosting2, BulletinBoardPostingsAdapter.PostingViewHolder>(PostingDiff()) {

    fun getPosting(position: Int): BulletinBoardPosting2 = getItem(position)

    fun setPostings(postings: List<BulletinBoardPosting2>) = setItems(postings)

    /**
     * Hands the base adapter localId as the row key, the same field PostingDiff uses to tell rows
     * apart.
     */
    override fun keyOf(item: BulletinBoardPosting2): Any? = item.localId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PostingViewHolder(parent.inflate(R.layout.bulletin_list_item_posting))

    inner class PostingViewHolder(view: View) : BaseExpandViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.postingTitle)
        private val category = view.findViewById<TextView>(R.id.postingCategory)
        private val description = view.findViewById<TextView>(R.id.postingDescription)
        private val postedBy = view.findViewById<TextView>(R.id.postingPostedBy)
        private val price = view.findViewById<TextView>(R.id.postingPrice)
        private val photo = view.findViewById<ImageView>(R.id.postingPhoto)
        private val actions = view.findViewById<View>(R.id.postingActions)

        init {
            // The description goes to toggleExpanded; a null description is passed as an empty
            // string.
            view.setOnClickListener { posting()?.let { toggleExpanded(it.description ?: "") {} } }
            view.findViewById<View>(R.id.postingCommentsButton).setOnClickListener { posting()?.let(listener::onPostingSelected) }
            view.findViewById<View>(R.id.postingEditButton).setOnClickListener { posting()?.let(listener::onPostingEdited) }
            view.findViewById<View>(R.id.postingDeleteButton).setOnClickListener { posting()?.let(listener::onPostingDeleted) }
            // The related-link button reports onPostingHidden, and the e-mail button reports
            // onPostingShared.
            view.findViewById<View>(R.id.postingLinkButton).setOnClickListener { posting()?.let(listener::onPostingHidden) }
            view.findViewById<View>(R.id.postingEmailButton).setOnClickListener { posting()?.let(listener::onPostingShared) }
            photo.setOnClickListener { posting()?.let { listener.onPostingViewClicked(photo, it) } }
            category.setOnClickListener { posting()?.let { listener.onCategorySelected(it.category) } }
        }

        // When the holder has no current position, for instance while its row is being removed,
        // adapterPosition is NO_POSITION (-1), this returns null and the tap is ignored.
        private fun posting() = adapterPosition.takeIf { it >= 0 }?.let(::getItem)

        override fun getDescriptionView(): TextView? = description
        override fun getExpandedView(): View? = actions
        override fun getNonConnectionView(): View? = itemView.findViewById(R.id.nonConnectionBox)
        override fun getTranslucencyView(): View? = itemView.findViewById(R.id.translucency)

        override fun bind(item: BulletinBoardPosting2) {
            // The expanded state is reset before the new item's fields are set and updated after
            // them.
            resetExpandedState()
            title.text = item.title
            category.text = item.category?.name
            description.text = item.description
            // The post date is shown in the building's time zone. A missing date or poster name
            // becomes an empty string in the text.
            postedBy.text = R.string.bulletin_board_posted_by.getFormattedString(
                    item.startDate?.formatShortDateTime(CalendarUtils.getBuildingTimeZone()) ?: "", item.posterName ?: "")
            price.text = item.price
            price.isVisible = !item.price.isNullOrBlank()
            // Only the first photo is shown. With no photos or a null url the image view is hidden
            // and no image is loaded.
            val photoUrl = item.photos?.firstOrNull()?.url
            photo.isVisible = photoUrl != null
            photoUrl?.let { photo.displayImage(it) }
            // Edit and delete appear only on the user's own postings; the link and e-mail buttons
            // appear only when there is a link or address.
            itemView.findViewById<View>(R.id.postingEditButton).isVisible = item.isOwnPosting
            itemView.findViewById<View>(R.id.postingDeleteButton).isVisible = item.isOwnPosting
            itemView.findViewById<View>(R.id.postingLinkButton).isVisible = !item.link.isNullOrBlank()
            itemView.findViewById<View>(R.id.postingEmailButton).isVisible = !item.replyEmail.isNullOrBlank()
            updateExpandedState()
        }
    }

    private class PostingDiff : DiffUtil.ItemCallback<BulletinBoardPosting2>() {
        override fun areItemsTheSame(oldItem: BulletinBoardPosting2, newItem: BulletinBoardPosting2) = oldItem.localId == newItem.localId
        /**
         * Contents compare by data-class equality, so a new comment or photo also redraws the row.
         */
        override fun areContentsTheSame(oldItem: BulletinBoardPosting2, newItem: BulletinBoardPosting2) = oldItem == newItem
    }
}
