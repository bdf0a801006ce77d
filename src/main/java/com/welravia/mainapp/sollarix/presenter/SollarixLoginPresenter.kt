/*
 * Drives an OAuth sign-in inside the view: onStart loads the authorization page, and the view
 * hands each navigated URL to handleAuthRedirect. A redirect that carries a code is exchanged
 * through the repository, and on success a local broadcast announces the changed login and the
 * view closes.
 */
package com.welravia.mainapp.sollarix.presenter

import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.view.SollarixLoginView
import com.sollarix.core.livedata.api.Status

class SollarixLoginPresenter : BasePresenter<SollarixLoginView>() {

    override fun onStart() {
        super.onStart()

        view.loadAuthPage("https://my.iotashome.com?scope=device_write,device_read,lock_write,lock_read,scene_write,scene_read,routine_write,routine_read,profile_write,profile_read&redirect_uri=http://localhost/oauth&response_type=code&client_id=YOUR_CLIENT_ID&access_type=offline")
    }

    fun handleAuthRedirect(url: String): Boolean {
        // Returns true only when the URL is the redirect and carries a non-blank code, so the
        // caller can treat it as handled; any other URL returns false.
        return if (url.startsWith("http://localhost/oauth")) {
            val code = Uri.parse(url).getQueryParameter("code")

            if (code.isNullOrBlank()) {
                false
            } else {
                SollarixRepository.authenticateWithCode(code).observe(this) {
                    // A failed exchange leaves the view open and shows nothing.
                    if (it.status == Status.SUCCESS && it.data == true) {
                        LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(Intent("com.welravia.clancyquay.sollarix_login_info_changed"))

                        view.finish()
                    }
                }

                true
            }
        } else {
            false
        }
    }
}
