package com.welravia.mainapp.core.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Calls a number, asking for the call permission first when it is not held, as Home's phone module does, and calling
 * once it is granted. Made while its host is created, as a host's result requests must be.
 */
class PhoneCaller(host: ActivityResultCaller, private val context: () -> Context, private val start: (Intent) -> Unit) {

    /** The number to call once the call permission is granted. */
    private var pendingCallNumber: String? = null

    private val callPermission = host.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) pendingCallNumber?.let { call(it) }
    }

    fun call(number: String) {
        if (ContextCompat.checkSelfPermission(context(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            createCallIntent(number).resolveActivity { start(it) }
        } else {
            pendingCallNumber = number
            callPermission.launch(Manifest.permission.CALL_PHONE)
        }
    }
}
