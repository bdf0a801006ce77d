package com.welravia.mainapp.home.model

/** One building's image: the building's remote id and the drawable's name. */
class ImageMapping(
    val buildingId: String? = null,
    val imageName: String? = null
)
