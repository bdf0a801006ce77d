package com.welravia.mainapp.home.model

/** The asset "buildings_images": which drawable shows which building, and the default one. */
class ImageIndex(
    val images: List<ImageMapping>? = null,
    val defaultImage: String? = null
)
