package com.welravia.mainapp.core.model

import android.content.Context
import android.content.SharedPreferences
import com.welravia.mainapp.core.utils.getApplicationContext

/**
 * A store kept in the private preferences file "private_storage_name", the file the device id provider shares.
 */
interface PrivateStorage<T> : BaseStorage<T> {

    override val preferences: SharedPreferences
        get() = getApplicationContext().getSharedPreferences("private_storage_name", Context.MODE_PRIVATE)
}
