/*
 * Holds a scene photo's name and its small and large asset URLs, copied one to one from a
 * ScenePhotoResponse.
 */
package com.sollarix.core.model.scene

import com.sollarix.core.service.response.ScenePhotoResponse

data class ScenePhoto(
    val name: String,
    val smallAssetUrl: String,
    val largeAssetUrl: String,
) {
    constructor(scenePhotoResponse: ScenePhotoResponse) : this(
        name = scenePhotoResponse.name,
        smallAssetUrl = scenePhotoResponse.smallAssetUrl,
        largeAssetUrl = scenePhotoResponse.largeAssetUrl,
    )
}
