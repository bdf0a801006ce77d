/*
 * Turns the PEM certificate and RSA private key of a certificate response into a PKCS12 key store
 * file in the app's files directory. The same file is later reloaded, checked for or deleted.
 * storeCertificate has to run before getKeyStore, which otherwise fails opening a missing file.
 */
package com.sollarix.core.util.der

import android.content.Context
import android.util.Base64
import com.sollarix.core.service.response.MobileCertificateResponse
import java.io.File
import java.security.KeyFactory
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Keeps the device's live-state (AWS IoT) client certificate and its private key in a key store
 * file of the app. The service hands both out PEM encoded; they are stored DER decoded.
 */
object AwsIotKeystoreManager {
    private const val KEYSTORE_FILE = "aws_iot_keystore.p12"
    private const val KEYSTORE_TYPE = "PKCS12"
    private const val ALIAS = "aws-iot-certificate"
    private val PASSWORD = "aws-iot".toCharArray()

    /**
     * Only checks that the file exists, not that it loads.
     */
    fun hasKeystore(context: Context): Boolean = file(context).exists()

    fun getKeyStore(context: Context): KeyStore = KeyStore.getInstance(KEYSTORE_TYPE).apply {
        file(context).inputStream().use { load(it, PASSWORD) }
    }

    fun storeCertificate(context: Context, certificate: MobileCertificateResponse) {
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(der(certificate.cert).inputStream())
        // PKCS8EncodedKeySpec needs an unencrypted PKCS#8 key; a PKCS#1 RSA key fails here with
        // InvalidKeySpecException.
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(der(certificate.key)))
        val keyStore = KeyStore.getInstance(KEYSTORE_TYPE).apply {
            // Loading with null creates an empty store, and a store must be loaded before
            // setKeyEntry accepts entries.
            load(null, null)
            setKeyEntry(ALIAS, key, PASSWORD, arrayOf(cert))
        }
        // Overwrites any earlier file, so each call replaces the stored certificate and key.
        file(context).outputStream().use { keyStore.store(it, PASSWORD) }
    }

    fun deleteKeystore(context: Context) {
        // The result of delete is ignored, so a missing file is not an error.
        file(context).delete()
    }

    private fun file(context: Context) = File(context.filesDir, KEYSTORE_FILE)

    /**
     * Drops the dash-armoured BEGIN and END lines and joins the remaining lines before decoding.
     * For example, a three-line PEM of header, body and footer decodes only the body line.
     */
    private fun der(pem: String): ByteArray =
        Base64.decode(pem.lines().filterNot { it.startsWith("-----") }.joinToString(""), Base64.DEFAULT)
}
