package com.welravia.mainapp.profile.model

import com.google.gson.annotations.SerializedName

/** The body of the portal's password change. */
class PasswordUpdate(
    @SerializedName("CurrentPassword") val currentPassword: String?,
    @SerializedName("NewPassword") val newPassword: String?
)
