/*
 * Runs two photo flows, picking from the library and taking a photo with the camera, and each
 * first checks its runtime permissions through PermissionChecks. When a permission is missing, the
 * flow's request code is used for the permission request and later for the activity launch. That
 * lets onRequestPermissionsResult resume the right flow and onActivityResult route the result. The
 * camera flow keeps the target file's path in photoPath and saves it in the instance state,
 * because the camera's result intent is not read for the location. Subclasses override the open
 * hooks to receive the outcome.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.welravia.mainapp.core.utils.PermissionChecks
import com.welravia.mainapp.core.utils.createImageCaptureIntent
import com.welravia.mainapp.core.utils.createImageFile
import com.welravia.mainapp.core.utils.createPickImageChooserIntent
import com.welravia.mainapp.core.utils.getUriForFile
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A fragment that picks a photo from the library or takes one with the camera, asking for the
 * permissions first. A picked photo arrives in [onImageUriSelected], a taken one in [onFilePicked].
 */
abstract class BasePermissionFragment<T : BaseView> : BaseFragment<T>() {

    /**
     * Only the camera flow uses this; it is restored in onCreate so a fragment recreated while the
     * camera was open can still report the file.
     */
    private var photoPath: String? = null

    /** A photo was picked from the library. */
    open fun onImageUriSelected(uri: Uri) {}

    /** The camera saved a photo to this file. */
    open fun onFilePicked(filePath: String) {}

    /** The permissions asked for were granted. */
    open fun onPermissionsGranted() {}

    fun openPhotoLibrary() {
        if (PermissionChecks.hasReadStoragePermission()) {
            startActivityForResult(createPickImageChooserIntent(), REQUEST_PICK_IMAGE)
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PICK_IMAGE)
        }
    }

    fun openCamera() {
        // Both camera and write-storage permission must be held; lacking either one asks for both
        // at once under REQUEST_TAKE_PHOTO.
        if (PermissionChecks.hasCameraPermission() && PermissionChecks.hasWriteStoragePermission()) {
            takePhoto()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_TAKE_PHOTO)
        }
    }

    private fun takePhoto() {
        val file = createImageFile()
        // Stored before launching, because onActivityResult only learns that the capture
        // succeeded, not where the photo went.
        photoPath = file.path
        val intent = createImageCaptureIntent()
                .putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoPath = savedInstanceState?.getString(KEY_PHOTO_PATH)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO_PATH, photoPath)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, meaning the request was interrupted, or any single denial ends the flow
        // silently, and onPermissionsGranted is not called.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        onPermissionsGranted()
        when (requestCode) {
            // Nothing is checked again here: the grant just received is taken as enough to launch
            // the chooser.
            REQUEST_PICK_IMAGE -> startActivityForResult(createPickImageChooserIntent(), REQUEST_PICK_IMAGE)
            REQUEST_TAKE_PHOTO -> takePhoto()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or camera reports nothing to the subclass.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // A result without a URI gives no callback.
            REQUEST_PICK_IMAGE -> data?.data?.let { onImageUriSelected(it) }
            // The result intent is ignored for the camera; the path saved in takePhoto is what
            // gets reported.
            REQUEST_TAKE_PHOTO -> photoPath?.let { onFilePicked(it) }
        }
    }

    /**
     * The when branches in both callbacks route by these codes, so the two must stay distinct.
     */
    private companion object {
        const val REQUEST_PICK_IMAGE = 301
        const val REQUEST_TAKE_PHOTO = 302
        const val KEY_PHOTO_PATH = "base_permission_photo_path"
    }
}
