/*
 * Gson model of one OData collection response: the raw value array and the nextLink pointing to
 * the following page, both null when absent.
 */
package com.welravia.mainapp.network

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonArray

data class ODataList(
    @SerializedName("value")
    val list: JsonArray?,
    @SerializedName("@odata.nextLink")
    val nextLink: String?
) {
    override fun toString(): String {
        return "ODataList(list=$list, nextLink=$nextLink)"
    }
}
