package com.welravia.mainapp.core.view.holders

import com.welravia.mainapp.core.view.gallery.GalleryItem

/**
 * A photo shown in the image viewer: its path or url and an optional caption.
 */
data class AttachmentItem(override val url: String, val caption: Any?) : GalleryItem
