/*
 * Shows a posting's photos in a RecyclerView and, in edit mode, an add-photo tile after them.
 * Assigning `photos` refreshes the list. The add tile is view type 1 at position `photos.size`,
 * and every other position is a photo of view type 0. Taps on a photo's delete button and on the
 * add tile go to the optional listener.
 */
package com.welravia.mainapp.bulletinboard.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.observableWithDidSet

class BulletinBoardPhotosAdapter(private var listener: PhotoListener? = null) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * `editable` is read both in `getItemCount` and when holders are created, but `setEditable`
     * does not notify the view. Holders that already exist keep their delete-button setup until
     * the view is refreshed and rebuilt.
     */
    private var editable: Boolean = false

    var photos: List<Photo> by observableWithDidSet(listOf()) { notifyDataSetChanged() }

    // In edit mode an extra "add photo" item is shown while fewer than two photos exist.
    override fun getItemCount(): Int {
        return if (editable && photos.size < 2) photos.size + 1 else photos.size
    }

    fun setEditable(isEditable: Boolean) {
        editable = isEditable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return if (viewType == 0) {
            PhotoViewHolder(parent.inflate(R.layout.list_item_bulletin_board_photo)).also {
                if (!editable) {
                    it.itemView.findViewById<ImageView>(R.id.deletePhotoButton).hide()
                } else {
                    // The photo is looked up by adapterPosition at the moment of the tap, so the
                    // photo currently bound is the one passed to `onPhotoSelected`.
                    it.itemView.findViewById<ImageView>(R.id.deletePhotoButton).setOnClickListener { _ -> listener?.onPhotoSelected(photos[it.adapterPosition]) }
                }
            }
        } else {
            // The add tile passes the clicked view itself to `onPhotoClicked`.
            parent.inflate(R.layout.list_item_bulletin_board_photo_add_new).also { it.setOnClickListener { listener?.onPhotoClicked(it) } }.run (::AddPhotoViewHolder)
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is PhotoViewHolder) {
            // The add tile shows nothing that depends on the data, so only photo holders are
            // bound.
            holder.bind(photos[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Position `photos.size` exists only when `getItemCount` adds the extra item. For
            // example, in edit mode with one photo the positions are 0 and 1, and position 1 is
            // the add tile.
            photos.size -> 1
            else -> 0
        }
    }

    class PhotoViewHolder(itemView: View) : com.welravia.mainapp.core.view.holders.BaseViewHolder(itemView) {
        fun bind(attachment: Photo) {
            itemView.findViewById<ImageView>(R.id.photo).displayImage(attachment.url)
        }
    }

    class AddPhotoViewHolder(itemView: View) : com.welravia.mainapp.core.view.holders.BaseViewHolder(itemView)
}
