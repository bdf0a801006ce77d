/*
 * Maps a building to a drawable resource id. It reads a JSON asset that pairs building remote ids
 * with image names and falls back to the asset's default image. When nothing usable is found, it
 * returns 0.
 */
package com.welravia.mainapp.home.model

import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getResourceIdByName
import com.google.gson.Gson
import java.io.IOException
import java.nio.charset.Charset

fun getImageIndex(building: Building): Int {
    var index: ImageIndex? = null

    // first i read the json that gives me the mapping of the
    // remote and local images
    try {
        val stream = getApplicationContext().assets.open("buildings_images")
        val buffer = ByteArray(stream.available())
        stream.read(buffer)
        stream.close()

        val gson = Gson()
        index = gson.fromJson(String(buffer, Charset.forName("UTF-8")), ImageIndex::class.java)
    } catch (ex: IOException) {
    }

    // An unreadable asset is swallowed above and leaves index null, which yields 0.
    if (index == null) {
        return 0
    }

    var imageName: String? = null
    if (index.images != null) {
        var image: ImageMapping? = null
        // The first mapping whose buildingId equals the building's remoteId wins. With no match,
        // defaultImage is used.
        for (map in index.images!!) {
            if (map.buildingId == building.remoteId) {
                image = map
                break
            }
        }

        imageName = if (image != null) image.imageName else index.defaultImage
    } else {
        imageName = index.defaultImage
    }

    // A null image name, including a missing defaultImage, returns 0 before any resource lookup.
    return getResourceIdByName(imageName ?: return 0)
}
