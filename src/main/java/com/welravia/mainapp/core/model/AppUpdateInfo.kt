/*
 * Holds app update details read by Gson, with each property mapped to a capitalised JSON key.
 * Every field is nullable and defaults to null.
 */
package com.welravia.mainapp.core.model

import com.google.gson.annotations.SerializedName

class AppUpdateInfo(@SerializedName("DownloadUrl")
                    var downloadUrl :String? =null,
                    @SerializedName("Version")
                    var version :String? =null,
                    @SerializedName("VersionCode")
                    var versionCode :Int?=null,
                    @SerializedName("UpdateDescription")
                    var updateDescription  :String? =null)
