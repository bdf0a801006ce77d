/*
 * Glide setup that sends every GlideUrl load through an OkHttp client whose interceptor adds login
 * credentials for requests to the app's server.
 */
package com.welravia.mainapp.networkold.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream

@GlideModule
class ImageGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)

        val client = OkHttpClient()
            .newBuilder()
            .apply { addInterceptor(CredentialsFormInterceptor()) }
            .build()

        // replace drops Glide's default GlideUrl-to-InputStream loaders, so every such load goes
        // through this client.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(client)
        )
    }

    /**
     * With manifest parsing off, Glide ignores modules declared in AndroidManifest and uses only
     * this annotated module.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
