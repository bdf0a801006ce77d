package com.welravia.mainapp.network

import com.google.gson.annotations.SerializedName
import com.google.gson.k_2

data class ODataList(
    @SerializedName("value")
    val list: k_2?,
    @SerializedName("@odata.nextLink")
    val nextLink: String?
) {
    override fun toString(): String {
        return "ODataList(list=$list, nextLink=$nextLink)"
    }
}
