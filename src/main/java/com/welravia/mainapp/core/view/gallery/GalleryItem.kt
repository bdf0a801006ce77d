package com.welravia.mainapp.core.view.gallery

/**
 * An image shown in the image viewer.
 */
interface GalleryItem {
    val url: String
}
